package net.daum.android.tvpot.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 앱 종료 시에 발생하는 Dummy 액티비티
 *
 */
public class AppFinishActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity finishes inside onCreate, so it never shows anything. Launching it has no
		// effect beyond the launch itself.
		finish();
	}

}
