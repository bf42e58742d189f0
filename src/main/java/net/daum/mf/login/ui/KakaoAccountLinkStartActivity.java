/*
 * Shows a screen offering to start account linking, with a help link that opens an FAQ page in the
 * embedded browser and a button that starts the link form through LoginApiInternal. A result
 * returned to this activity goes first to the auth Session. Any result the Session does not
 * consume closes this activity, and RESULT_OK is passed through when it was received.
 */
package net.daum.mf.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.kakao.auth.Session;

import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginApiInternal;
import net.daum.mf.login.util.CommonUtils;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;

/**
 * 카카오계정이 없는 다음계정에 대해 카카오계정 합치기화면으로 넘어가는 Activity
 */
public class KakaoAccountLinkStartActivity extends TiaraFragmentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		
		setContentView(R.layout.view_kakao_account_startlink);

		findViewById(R.id.mf_mlex_customer_help_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String customerHelpUrl = "http://cs.portal.example/m/faq/site/297";
				CommonUtils.startEmbeddedBrowserActivity(KakaoAccountLinkStartActivity.this, customerHelpUrl);
			}
		});

		findViewById(R.id.button_kakao_account_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginApiInternal.startKakaoLinkForm(KakaoAccountLinkStartActivity.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// An exception from Session handling is printed, and the result is then treated as not
			// consumed.
			if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
