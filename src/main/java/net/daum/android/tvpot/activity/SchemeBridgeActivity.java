/*
 * Opens the main app from a deep link once the start-up checks in AppStartCheckUtil have
 * completed. If the link carries a daumid, the user must be logged in as that account before
 * routing: a logged-out user is sent to simple login, and a different logged-in account is logged
 * out first and then asked to log in. Every login or logout outcome, success or failure, ends by
 * routing the same URI through AppRouteUtil.goMain.
 */
package net.daum.android.tvpot.activity;

import android.net.Uri;
import android.os.Bundle;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.AppStartCheckUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.SimpleLoginListener;
import net.daum.mf.report.MobileReportLibrary;
import net.daum.mf.tiara.TiaraManager;

// 다음 동영상을 실행하기 위한 Activity
public class SchemeBridgeActivity extends FragmentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			if (!TiaraManager.getInstance().isInitialized()) {
				TiaraManager.getInstance().initializeTiara(getApplicationContext(), true);
			}

			// Routing waits for the start-up check; go() runs only from its onComplete callback.
			AppStartCheckUtil.check(SchemeBridgeActivity.this, new AppStartCheckUtil.AppStartCheckListener() {
				@Override
				public void onComplete() {
					go();
				}
			});

		} catch (Exception e) {
			MobileReportLibrary.getInstance().sendCrashReport(e);
		}
	}

	private void go() {
		try {
			final Uri data = getIntent().getData();

			// Tracking has its own try so that a failure is reported without stopping the routing
			// below.
			try {
				String action = data.getHost();
				TiaraTrackUtil.trackSchemeEvent(action);
			} catch (Exception e) {
				MobileReportLibrary.getInstance().sendCrashReport(e);
			}

			if (data != null) {
				String daumId = data.getQueryParameter("daumid");
				if (StringUtils.isNotBlank(daumId)) {
					// Routing continues even when login fails, so the link opens whether or not
					// the account switch succeeded.
					if (!LoginManager.getInstance().isLoggedIn()) {
						MobileLoginLibrary.getInstance().startSimpleLoginActivity(this, new SimpleLoginListener() {
							@Override
							public void onLoginSuccess(LoginStatus loginStatus) {
								go(data);
							}

							@Override
							public void onLoginFail(int errorCode, String message) {
								go(data);
							}
						});
						return;
					}

					// 다른 계정으로 로그인되어 있으면 로그아웃 후 다시 로그인
					if (!daumId.equals(LoginManager.getInstance().getLogdinId())) {
						MobileLoginLibrary.getInstance().startLogout(this, false);
						MobileLoginLibrary.getInstance().startLogout(this, new SimpleLoginListener() {
							@Override
							public void onLogoutSuccess(LoginStatus loginStatus) {
								LoginManager.getInstance().startSimpleLoginActivity(SchemeBridgeActivity.this,
									new SimpleLoginListener() {
										@Override
										public void onLoginSuccess(LoginStatus loginStatus) {
											go(data);
										}

										@Override
										public void onLoginFail(int errorCode, String message) {
											go(data);
										}
									});
							}

							@Override
							public void onLogoutFail(int errorCode, String message) {
								go(data);
							}
						}, false);
						return;
					}
				}
			}
			go(data);

		} catch (Exception ignored) {

		}
	}

	/**
	 * A null URI is ignored here, so goMain only ever receives a non-null URI.
	 */
	private void go(Uri data) {
		if (data != null) {
			AppRouteUtil.goMain(SchemeBridgeActivity.this, data);
		}
	}

}
