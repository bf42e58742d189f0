/*
 * Fetches one page of the subscribed-pot list through PotDaoImpl.getSubscribingPotList, with the
 * page number carried in a Bundle made by getBundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_pot_list;

/** 구독 포트 리스트 가져오기 **/
public class SubscribingPotListCommand extends Command<Pot_v1_0_get_subscribing_pot_list>{
	
	public final static String PARAM_PAGE = "page";

	public SubscribingPotListCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public Pot_v1_0_get_subscribing_pot_list doInBackground(Bundle args) throws Exception{
		// A Bundle without the page key requests page 1. args must be non-null.
		int page = args.getInt(PARAM_PAGE, 1);
		return new PotDaoImpl().getSubscribingPotList(page);
	}
	
	public static Bundle getBundle(int page){
		Bundle args = new Bundle();
		args.putInt(PARAM_PAGE, page);
		return args;
	}
}
