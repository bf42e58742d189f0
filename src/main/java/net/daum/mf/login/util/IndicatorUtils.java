package net.daum.mf.login.util;

import android.app.Activity;
import android.content.DialogInterface;

import net.daum.mf.login.ui.LoadingIndicator;

/**
 * Thin wrappers over the LoadingIndicator singleton, passing the activity through.
 */
public class IndicatorUtils {
	/**
	 * 로딩 인디케이터 활성화 함수.
	 * @param activity		로딩 인디케이터 호출한 액티비티.
	 * @param errorResId	로딩 메시지 텍스트 리소스 아이디.
	 * @param cancelListener Cancel Listener
	 */
	public static void startLoadingIndicator(Activity activity, int errorResId, DialogInterface.OnCancelListener cancelListener) {
		LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
		// errorResId must name a string resource; getString throws for an unknown id.
		loadingIndicator.startLoadingIndicator(activity, null, activity.getResources().getString(errorResId), true, cancelListener);
	}

	/**
	 * 로딩 인디케이터 비활성화 함수.
	 * @param activity	로딩 인디케이터를 호출한 액티비티.
	 */
	public static void stopLoadingIndicator(Activity activity) {
		LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
		loadingIndicator.stopLoadingIndicator(activity);
	}
}
