/*
 * Subscribes to another owner's pot through PotDaoImpl.addSubscribe, taking that owner's id from a
 * Bundle built by getBundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

/**
 * 구독하기
 */

public class SubscribeCommand extends Command<CommonResult> {
	
	/**
	 * The key is protected, so code outside this package and its subclasses has to build arguments
	 * through getBundle.
	 */
	protected final static String PARAM_SUBSCRIBINGOWNERID = "subscribingownerid";

	public SubscribeCommand(FragmentActivity fActivity) {
		// true fills the second constructor argument, the one PotClipListCommand's constructor
		// names needLogin. setHandleError(true) is applied before the command is ever run.
		super( fActivity, true );
		setHandleError( true );
	}

	@Override
	public CommonResult doInBackground(Bundle args) throws Exception{
		String subscribingownerid = args.getString(PARAM_SUBSCRIBINGOWNERID);
		
		return new PotDaoImpl().addSubscribe(subscribingownerid);
	}
	
	public static Bundle getBundle(String subscribingownerid){
		Bundle args = new Bundle();
		args.putString(PARAM_SUBSCRIBINGOWNERID, subscribingownerid);
		return args;
	}
}
