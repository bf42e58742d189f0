/*
 * Fetches a count of subscribed clips from PotDaoImpl.getSubscribingClipCnt, keyed by a clip id
 * carried in a Bundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_clip_cnt;

/** 구독 클립 갯수 가져오기 **/
public class SubscribingClipCntCommand extends Command<Pot_v1_0_get_subscribing_clip_cnt>{
	
	public final static String PARAM_CLIPID = "clipid";

	public SubscribingClipCntCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public Pot_v1_0_get_subscribing_clip_cnt doInBackground(Bundle args) throws Exception{
		// A missing clipid key reads as 0.
		return new PotDaoImpl().getSubscribingClipCnt(args.getInt(PARAM_CLIPID, 0));
	}
	
	/**
	 * The Bundle helper is spelled getBundel here, so callers must use that exact name.
	 */
	public static Bundle getBundel(int clipid){
		Bundle args = new Bundle();
		args.putInt(PARAM_CLIPID, clipid);
		return args;
	}
}
