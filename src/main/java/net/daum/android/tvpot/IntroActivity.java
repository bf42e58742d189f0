/*
 * Shows the splash layout, runs the app start check, and once its listener reports completion
 * opens the main screen, waiting if needed so the splash stays up for at least SPLASH_DELAY ms
 * counted from onCreate.
 */
package net.daum.android.tvpot;

import android.os.Bundle;
import android.os.Handler;

import net.daum.android.tvpot.activity.FragmentBaseActivity;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.AppStartCheckUtil;
import net.daum.android.tvpot.utils.TvpotLog;

/**
 * 어플리케이션이 처음 시작할때 Intro 페이지를 보여주는 활동입니다.
 * 
 */
public class IntroActivity extends FragmentBaseActivity {
	
	private long startTime;
	private Handler handler;
	private static final int SPLASH_DELAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		handler = new Handler();
		
		// A RuntimeException while inflating the layout is logged, and startup continues without
		// it.
		try {
			setContentView(R.layout.activity_init);
		} catch (RuntimeException e) {
			TvpotLog.print(e);
		}
		
		
        AppStartCheckUtil.check(this, new AppStartCheckUtil.AppStartCheckListener() {
        	
			@Override
			public void onComplete() {
				TvpotLog.d(Constants.LOG_TAG, "start onComplete");
				
				startMain();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Drops a pending goMain post so it cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void startMain() {
		// 스플래시가 최소 SPLASH_DELAY 동안 보이도록 남은 시간만큼 지연
		long delay = SPLASH_DELAY - (System.currentTimeMillis() - startTime);
		
		// If the check completes 300 ms after onCreate, delay is 700; at 1500 ms it would be -500
		// and is clamped to 0.
		if(delay < 0) {
			delay = 0;
		}
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppRouteUtil.goMain(IntroActivity.this);
			}
		}, delay);
	}
}
