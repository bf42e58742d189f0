package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ValidateDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Validate_v1_0_check_app_version;

/**
 * 현재 실행중인 어플의 버전과, 서버에 등록되어있는 버전 체크 부분
 * 옵션 : target (서버에 등록되어 있는 앱의 target 명)
 * 
 */

public class VersionCommand extends Command<Validate_v1_0_check_app_version> {
	
	public static final String PARAM_TARGET = "target";

	public VersionCommand(FragmentActivity fActivity) {
		super(fActivity);
	}
	
	@Override
	public Validate_v1_0_check_app_version doInBackground(Bundle args) throws Exception{
		// args must be non-null. A missing target passes null to getVersion.
		return new ValidateDaoImpl().getVersion( args.getString(PARAM_TARGET) );
	}
	
	public static Bundle getBundle(String target){
		Bundle args = new Bundle();
		args.putString(PARAM_TARGET, target);
		return args;
	}
}
