/*
 * Base activity for fragment screens. It reports each lifecycle step to TaskStateManager,
 * initializes TiaraManager once, and keeps a KinsightSession open while the activity is resumed.
 * It also records the raw screen position of the latest touch-down and gives each instance a
 * creation-time id that subclasses can read.
 */
package net.daum.android.tvpot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;

import com.kakao.kinsight.sdk.android.KinsightSession;

import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.mf.tiara.TaskStateManager;
import net.daum.mf.tiara.TiaraManager;

/**
 * Fragment 를 지원하는 기본 액티비티
 */
public abstract class FragmentBaseActivity extends AppCompatActivity {
	private static final String LOG_TAG = "TiaraFragmentBaseActivity";

    /**
     * Opened in onCreate and again on every onResume, and closed on every onPause.
     */
    KinsightSession kinsightSession;
	/**
	 * 같은 페이지는 같은 값을 가진다
	 */
	protected long pageUniqueId;

	/**
	 * 메인 액티비티 여부
	 */
	protected boolean isMainActivity = false;
	/**
	 * 마지막 클릭시 좌표 점
	 */
	protected int clickRawPosX = -1;
	protected int clickRawPosY = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Millisecond timestamp taken once per instance, so a recreated activity gets a new value.
		pageUniqueId = System.currentTimeMillis();
		TaskStateManager
				.getInstance()
				.onCreate(this);
		// Tiara 초기화
		if (!TiaraManager.getInstance().isInitialized()) {
			// The isInitialized check means only the first activity created performs setup, using
			// the application context.
			TiaraManager.getInstance().initializeTiara(getApplicationContext(), true);
		}

        kinsightSession = new KinsightSession(this.getApplicationContext());
        // Because onResume opens the session as well, the first start calls open twice before any
        // close.
        kinsightSession.open();
    }

	/**
	 * Task 관리용 onNewIntent 수신 전달
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TaskStateManager
				.getInstance()
				.onNewIntent(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TaskStateManager
				.getInstance()
				.onResume(getApplicationContext());

        // cookie에 adid 저장
        TiaraTrackUtil.setTiaraAdidCookie(this);

        kinsightSession.open();
	}

    @Override
    protected void onPause() {
        super.onPause();

        kinsightSession.close();
    }

    @Override
	protected void onStop() {
		super.onStop();
		TaskStateManager
				.getInstance()
				.onStop(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing is false when the system recreates the activity, for example on rotation, so
		// only a real exit is reported as a destroy.
		if (isFinishing()) {
			TaskStateManager
					.getInstance()
					.onDestroy(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN updates the position, so both values stay -1 until the first touch, and
		// the float raw coordinates are truncated to whole pixels.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			clickRawPosX = (int)ev.getRawX();
			clickRawPosY = (int)ev.getRawY();
		}
		boolean result = false;
		try {
			result = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			Log.e("TiaraActivity", "dispatchTouchEvent()", e);
		}
		return result;
	}

	public long getPageUniqueId() {
		return pageUniqueId;
	}

	public int getClickRawPosX() {
		return clickRawPosX;
	}

	public int getClickRawPosY() {
		return clickRawPosY;
	}

}
