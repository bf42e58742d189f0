/*
 * Turns update notifications for a favorite on or off through LiveDaoImpl.putFavoriteNoti. It
 * takes a daum id and a boolean from a Bundle that getBundle fills.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

/**
 * 즐겨 찾기에 대한 업데이트 알림 설정 
 * 
 * 옵션 : daumId(required)
 * 		receiveId : false일 경우 업데이트 알림 받지 않음, true일 경우 알림 받음. (required)
 */

public class PutFavoriteProgramNotiCommand  extends Command<CommonResult> {

	public final static String PARAM_DAUMID = "daumId";
	/**
	 * Despite the key text "receiveId", the value stored under it is the boolean notification
	 * switch, not an id.
	 */
	public final static String PARAM_RECEIVENOTI = "receiveId";	
	
	public PutFavoriteProgramNotiCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public CommonResult doInBackground(Bundle args) throws Exception {
		String daumid = args.getString(PARAM_DAUMID);
		// A missing switch key reads as false, and a missing daumId reads as null; both go to the
		// DAO as they are.
		boolean receiveNoti = args.getBoolean(PARAM_RECEIVENOTI);
		return new LiveDaoImpl().putFavoriteNoti(daumid, receiveNoti);
	}

	public static Bundle getBundle(String daumid, boolean receiveNoti){
		Bundle args = new Bundle();
		args.putString(PARAM_DAUMID, daumid);
		args.putBoolean(PARAM_RECEIVENOTI, receiveNoti);
		return args;
	}
}
