package net.daum.android.tvpot.eMBMS;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import net.daum.PotPlayer.eMBMS.eMBMSManager;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.event.KTeMBMSCoverageEvent;
import net.daum.android.tvpot.utils.TvpotLog;

/**
 * Singleton around the eMBMSManager library. Init and finalize requests run 500 ms later through
 * managerHandler.
 */
public class KTeMBMSManager{
	private Activity mActivity;
	private static KTeMBMSManager instance; // 싱글톤 인스턴스

	private OnViewStateChangeListener viewStateChangeListener;

	/**
	 * 메시지 상수
	 */
	private final int MSG_INIT_LIBRARY = 0;
	private final int MSG_FINALIZE_LIBRARY = 1;
	/**
	 * 지연 시간 값
	 */
	private final long MSG_DELAY = 500;
	/**
	 * 초기화 완료 여부
	 */
	private boolean isInitialize;
	/**
	 * 마지막 커버리지 상태를 저장한다.
	 */
	private int lastStatus;

	/**
	 * 싱글톤 클래스의 인스턴스 리턴
	 */
	public static KTeMBMSManager getInstance() {
		// Checked again inside the lock so two threads can't both create an instance.
		if(instance == null) {
			synchronized(KTeMBMSManager.class) {
				if(instance == null) {
					KTeMBMSManager tempObj = new KTeMBMSManager();
					instance = tempObj;
				}
			}
		}
		return instance;
	}
	/**
	 * 생성자
	 * @hide
	 * @category CONSTRUCTOR
	 */
	public KTeMBMSManager() {
	}

	/**
	 * 라이브러리 초기화
	 * 내부적으로 핸들러를 사용해서 500ms Delay후 초기화 및 서비스 체크를 한다.
	 * @param activity context는 뷰 관련 된 것들을 나타내고 있는중이다
	 */
	public void initializeLibrary(Activity activity) {
		// Keeps the listener from the previous call, which is null if none was ever set.
		initializeLibrary(activity, viewStateChangeListener);
	}
	public void initializeLibrary(Activity activity, OnViewStateChangeListener viewStateChangeListener) {
		mActivity = activity;
		this.viewStateChangeListener = viewStateChangeListener;

		// Both pending requests are dropped so only the latest within the delay runs. Init
		// followed by finalize within 500 ms never initializes.
		managerHandler.removeMessages(MSG_INIT_LIBRARY);
		managerHandler.removeMessages(MSG_FINALIZE_LIBRARY);
		Message msg = managerHandler.obtainMessage();
		msg.what = MSG_INIT_LIBRARY;
		managerHandler.sendMessageDelayed(msg, MSG_DELAY);;
	}

	/**
	 * Registered only after initialization succeeds.
	 */
	private eMBMSManager.IPoteMBMSAPI listener = new eMBMSManager.IPoteMBMSAPI() {
		// int state
		// 0: Coverage In
		// 1: Coverage Out
		@Override
		public void OnCoverageNotification(int state) {
			sendCallback(state);
		}

		@Override
		public void OnStreamServiceState(int state) {
		}
	};

	// 라이브러리 상태변경 콜백을 이벤트버스와 리스너에 전달한다
	private void sendCallback(int state) {
		// Notifications before a successful init or after finalize are dropped, and lastStatus is
		// left unchanged.
		if (isInitialize) {
			lastStatus = state;
			if (state == 0) {
				TvpotLog.d("tvpot", "KTeMBMSManager OnCoverageNotification - inCoverage");
				// Only the coverage-in event carries the service list, a copy: the screens clear theirs
				// on coverage-out, and the manager's own list must stay for coverage coming back.
				EventBus.getInstance().post(KTeMBMSCoverageEvent.newInstance(state, new ArrayList<eMBMSManager.Servicelist>(eMBMSManager.getInstance().GetServiceInfo())));

				if (viewStateChangeListener != null){
					viewStateChangeListener.visibility(View.VISIBLE);
				}
			}else {
				TvpotLog.d("tvpot", "KTeMBMSManager OnCoverageNotification - outCoverage");
				EventBus.getInstance().post(KTeMBMSCoverageEvent.newInstance(state, null));

				if (viewStateChangeListener != null){
					viewStateChangeListener.visibility(View.GONE);
				}
			}
		}
	}


	/**
	 * 핸들러
	 * @hide
	 */
	private Handler managerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_INIT_LIBRARY:
					// isInitialize holds the library's result, so a failed init keeps callbacks
					// ignored.
					isInitialize = eMBMSManager.getInstance().initializeLibrary(TvpotApplication.getInstance().getApplicationContext(), mActivity);
					if (isInitialize) {
						TvpotLog.d("tvpot", "KTeMBMSManager initializeLibrary addEventListener");

						eMBMSManager.getInstance().addEventListener(listener);
					}
					break;

				case MSG_FINALIZE_LIBRARY:
					// Cleared before teardown so sendCallback ignores any later notification.
					isInitialize = false;
					eMBMSManager.getInstance().removeEventListener(listener);
					eMBMSManager.getInstance().finalizeLibrary();
					mActivity = null;
					TvpotLog.d("tvpot", "KTeMBMSManager removeEventListener finalizeLibrary");
					break;
			}
		}
	};


	/**
	 * Also cancels a pending init, so the library is not started after being finalized.
	 */
	public void finalizeLibrary() {
		managerHandler.removeMessages(MSG_INIT_LIBRARY);
		managerHandler.removeMessages(MSG_FINALIZE_LIBRARY);
		Message msg = managerHandler.obtainMessage();
		msg.what = MSG_FINALIZE_LIBRARY;
		managerHandler.sendMessageDelayed(msg, MSG_DELAY);
	}

}
