/**
 * Stand-in for the maker's analytics library class net.daum.mf.tiara.TaskStateManager, which can't
 * be had. Activities report their lifecycle here; it counts the started screens and logs when the
 * app comes to the front or goes to the back. Nothing is sent.
 */
package net.daum.mf.tiara;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TaskStateManager {

	private static final String TAG = "TaskStateManager";
	private static final TaskStateManager instance = new TaskStateManager();

	private int resumedCount;

	public static TaskStateManager getInstance() {
		return instance;
	}

	public void onCreate(Activity activity) {
		Log.d(TAG, "onCreate " + activity.getClass().getName());
	}

	public void onNewIntent(Activity activity) {
		Log.d(TAG, "onNewIntent " + activity.getClass().getName());
	}

	public synchronized void onResume(Context context) {
		if (resumedCount++ == 0) {
			Log.d(TAG, "app to foreground");
		}
	}

	public synchronized void onStop(Context context) {
		if (resumedCount > 0 && --resumedCount == 0) {
			Log.d(TAG, "app to background");
		}
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy " + activity.getClass().getName());
	}
}
