/**
 * Stand-in for the maker's analytics library class net.daum.mf.tiara.TiaraFragmentBaseActivity, which
 * can't be had: a FragmentActivity that reports its lifecycle to TaskStateManager.
 */
package net.daum.mf.tiara;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TiaraFragmentBaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskStateManager.getInstance().onCreate(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TaskStateManager.getInstance().onNewIntent(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TaskStateManager.getInstance().onResume(getApplicationContext());
	}

	@Override
	protected void onStop() {
		super.onStop();
		TaskStateManager.getInstance().onStop(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			TaskStateManager.getInstance().onDestroy(this);
		}
	}
}
