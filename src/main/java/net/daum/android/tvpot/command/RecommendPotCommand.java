/*
 * Fetches the recommended pot list from PotDaoImpl.getRecommendPot. No arguments are read, so the
 * class has no getBundle helper and ignores whatever Bundle it is given, even null.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_recommend_pot_list;

/** 추천 포트 리스트 가져오기 */
public class RecommendPotCommand extends Command<Pot_v1_0_get_recommend_pot_list>{
	
	public RecommendPotCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public Pot_v1_0_get_recommend_pot_list doInBackground(Bundle args) throws Exception{
		return new PotDaoImpl().getRecommendPot();
	}
}
