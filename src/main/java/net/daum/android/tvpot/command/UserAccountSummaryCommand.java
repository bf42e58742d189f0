/*
 * Fetches the user account summary from LiveDaoImpl.getUserAccountSummary. doInBackground ignores
 * its Bundle, so the command takes no arguments and has no getBundle helper.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_user_account_summary;

/** 
 * 사용자의 계정 요약 정보 얻기
 */

public class UserAccountSummaryCommand extends Command<Next_Live_v1_0_get_user_account_summary>{
	
	public UserAccountSummaryCommand(FragmentActivity fActivity){
		super(fActivity);
	}
	
	@Override
	public Next_Live_v1_0_get_user_account_summary doInBackground(Bundle args) throws Exception{
		return new LiveDaoImpl().getUserAccountSummary();
	}
}
