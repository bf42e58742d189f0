/*
 * Base activity that forwards lifecycle events to the TaskStateManager singleton and stamps each
 * instance with its creation time. On every resume it calls TiaraTrackUtil.setTiaraAdidCookie, and
 * it records the screen position where each touch starts. If touch dispatch throws an exception,
 * the exception is logged and the event is reported as unconsumed.
 */
package net.daum.PotPlayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;

import net.daum.PotPlayer.util.TiaraTrackUtil;
import net.daum.mf.tiara.TaskStateManager;

public abstract class FragmentBaseActivity extends AppCompatActivity {

    private static final String LOG_TAG = "TiaraFragmentBaseActivity";

    protected long pageUniqueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Milliseconds at creation, so two activities created in the same millisecond share a
        // value.
        pageUniqueId = System.currentTimeMillis();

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

        TiaraTrackUtil.setTiaraAdidCookie(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TaskStateManager.getInstance().onStop(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the system destroys the activity only to recreate it, as on
        // rotation, so the manager gets onDestroy only for a real finish.
        if (isFinishing()) {
            TaskStateManager.getInstance().onDestroy(this);
        }
    }

	/**
	 * Stays -1 until the first ACTION_DOWN.
	 */
	protected int clickRawPosX = -1;
	protected int clickRawPosY = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			clickRawPosX = (int) ev.getRawX();
			clickRawPosY = (int) ev.getRawY();
		}

        boolean result;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Log.e("TiaraActivity", "dispatchTouchEvent()", e);
            result = false;
        }

        return result;
    }

}
