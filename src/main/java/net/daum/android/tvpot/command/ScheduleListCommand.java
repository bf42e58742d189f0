/*
 * Fetches one day's broadcast schedule through LiveDaoImpl.getScheduleList, with the day passed as
 * the String tday in a Bundle built by getBundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_schedule_list;

/** 
 * 일별 편성표 가져오기 
 * 
 * 옵션 : tday(not required)
 */

public class ScheduleListCommand extends Command<Live_v1_0_get_schedule_list> {
	
	public final static String PARAM_TDAY = "tday";

	public ScheduleListCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public Live_v1_0_get_schedule_list doInBackground(Bundle args)
			throws Exception {
		// A Bundle without tday yields null, which is handed to the DAO as is. args itself must be
		// non-null.
		String tday = args.getString(PARAM_TDAY);
		return new LiveDaoImpl().getScheduleList(tday);
	}
	
	public static Bundle getBundle(String tday){
		Bundle args = new Bundle();
		args.putString(PARAM_TDAY, tday);
		return args;
	}
}
