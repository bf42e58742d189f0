/*
 * Fetches a slice of the pot ranking from PotDaoImpl.getPotRanking, using start and end positions
 * carried in a Bundle built by getBundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_pot_ranking_list;

/** 
 * 포트 랭킹 정보 얻기
 * 옵션 : start(no required), end(no required);
 *
 */

public class PotRankingCommand extends Command<Pot_v1_0_get_pot_ranking_list> {
	public final static String PARAM_START = "start";
	public final static String PARAM_END = "end";
	
	public PotRankingCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public Pot_v1_0_get_pot_ranking_list doInBackground(Bundle args)
			throws Exception {
		// Missing keys default to start 1 and end 10. getBundle always writes both keys, so these
		// defaults apply only to Bundles built some other way. args must be non-null.
		int start = args.getInt(PARAM_START, 1);
		int end = args.getInt(PARAM_END, 10);
		
		return new PotDaoImpl().getPotRanking(start, end);
	}
	
	public static Bundle getBundle(int start, int end){
		Bundle args = new Bundle();
		args.putInt(PARAM_START, start);
		args.putInt(PARAM_END, end);
		return args;
	}

}
