/*
 * Sends a recommendation for one comment on a clip through ClipDaoImpl.riseUpComment. The clip id
 * is an int and the comment id a String, and both travel in a Bundle from getBundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

/**
 * 추천하기
 *
 */
public class RiseUpCommentCommand extends Command<CommonResult> {
	public final static String PARAM_CLIPID = "clipid";
	public final static String PARAM_CMTID = "cmtid";
	
	public RiseUpCommentCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public CommonResult doInBackground(Bundle args) throws Exception {
		// Without these keys, clipid reads as 0 and cmtid as null, and both reach the DAO
		// unchecked.
		int clipid = args.getInt(PARAM_CLIPID);
		String cmtid = args.getString(PARAM_CMTID);
		
		return new ClipDaoImpl().riseUpComment(clipid, cmtid);
	}
	
	public static Bundle getBundle(int clipid, String cmtid){
		Bundle args = new Bundle();
		args.putInt(PARAM_CLIPID, clipid);
		args.putString(PARAM_CMTID, cmtid);
		return args;
	}
}
