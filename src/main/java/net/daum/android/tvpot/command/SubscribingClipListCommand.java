/*
 * Fetches the subscribed-clip list through the PotDao interface. It fetches either the full list
 * or the list relative to a clip id, depending on whether an argument Bundle is supplied.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.PotDao;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_clip_list;

/** 구독 클립 리스트 가져오기 (args가 있으면 clipid 기준) **/
public class SubscribingClipListCommand extends Command<Pot_v1_0_get_subscribing_clip_list>{
	
	public final static String PARAM_CLIPID = "clipid";

	public SubscribingClipListCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public Pot_v1_0_get_subscribing_clip_list doInBackground(Bundle args) throws Exception{

		PotDao dao = new PotDaoImpl();
        Pot_v1_0_get_subscribing_clip_list subscribingClipList;
        // A null Bundle selects the no-argument getSubscribingClipList. Any non-null Bundle
        // selects the clip-id overload, even one without the key, and there clipid defaults to 1
        // rather than the 0 other commands use.
        if (args != null) {
            int clipid = args.getInt(PARAM_CLIPID, 1);
            subscribingClipList = dao.getSubscribingClipList(clipid);
        } else {
            subscribingClipList = dao.getSubscribingClipList();
        }
		return subscribingClipList;
	}
	
	public static Bundle getBundle(int clipid){
		Bundle args = new Bundle();
		args.putInt(PARAM_CLIPID, clipid);
		return args;
	}
}
