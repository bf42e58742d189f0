/*
 * Loads one pot's information through PotDaoImpl, choosing between the owner-specific lookup and
 * the default lookup from an optional ownerid in the argument Bundle built by getBundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get;

/**
 * 개인 포트 정보 가져오기 
 * 
 * 옵션 : ownerid (not required)
 */
public class PotCommand extends Command<Pot_v1_0_get> {
	public final static String PARAM_OWNERID = "ownerid";

	public PotCommand(FragmentActivity fActivity) {
		super(fActivity);
	}
	
	@Override
	public void onStartLoading(){
		super.onStartLoading();
	}

	@Override
	public Pot_v1_0_get doInBackground(Bundle args) throws Exception{
		// Starts as "" so a null Bundle falls through to the default lookup, while a Bundle
		// without the key yields null instead.
		String ownerid = "";
		if( args != null ){
			ownerid = args.getString(PARAM_OWNERID);
		}
		
		Pot_v1_0_get result = null;
		
		// A blank ownerid, as StringUtils.isBlank judges it, calls getPot() with no owner; any
		// other value calls getPot(ownerid).
		if( StringUtils.isBlank(ownerid) ){
			result = new PotDaoImpl().getPot();
		}else{
			result = new PotDaoImpl().getPot(ownerid);
		}
		
		return result;
	}
	
	public static Bundle getBundle(String ownerid){
		Bundle args = new Bundle();
		args.putString(PARAM_OWNERID, ownerid);
		return args;
	}
}
