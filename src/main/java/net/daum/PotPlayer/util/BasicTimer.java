/*
 * Counts elapsed time in steps of the delay and reports each step to a listener. The Timer thread
 * calls run, which posts to UiHandler, whose callback runs on the handler's thread. stop makes the
 * next run wait on this object, which blocks the Timer thread until start or release notifies it.
 */
package net.daum.PotPlayer.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BasicTimer extends TimerTask {

	public interface ITimerBaseListener {
		void onTimer(int currentTimeMS);
	}

	private ITimerBaseListener mListener = null;

	private int mTimerDelayMS = 1000;

	private int mCurrentTimeMS = 0;

	private Timer mTimer = null;

	private boolean mStopped = false;

	/**
	 * Created along with the object, so a BasicTimer must be constructed on a thread that has a
	 * Looper; listener calls run on that thread.
	 */
	private UiHandler mUiHandler = new UiHandler(this);

	private boolean mWait = false;

	@Override
	public void run() {
		if (!mStopped) {
			// With a 1000 ms delay the first run fires at once, so the listener sees 1000, then
			// 2000 one second later.
			mCurrentTimeMS += mTimerDelayMS;

			mUiHandler.sendEmptyMessage(0);
		} else {
			try {
				synchronized (this) {
					mWait = true;
					Log.i("BasicTimer", "onTimer : stopped..");
					this.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void callback() {
		Log.i("BasicTimer", String.format("onTimer : %d ms", mCurrentTimeMS));

		if (mListener != null) {
			mListener.onTimer(mCurrentTimeMS);
		}
	}

	public void setListener(ITimerBaseListener listener) {
		mListener = listener;
	}

	/**
	 * The schedule period is fixed at the first start; later calls only change the amount added
	 * per tick.
	 */
	public void setTimerDelay(int delayMS) {
		mTimerDelayMS = delayMS;
	}

	public void start() {
		mStopped = false;
		mCurrentTimeMS = 0;

		synchronized (this) {
			if (mWait) {
				this.notifyAll();
			}
			mWait = false;
		}

		// A TimerTask can be scheduled only once, so later starts reuse the running Timer and just
		// wake a blocked run.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(this, 0, mTimerDelayMS);
		}
	}

	public void stop() {
		mCurrentTimeMS = 0;
		mStopped = true;
	}

	public void reset() {
		mCurrentTimeMS = 0;
	}

	public void release() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		synchronized (this) {
			this.notifyAll();
		}
	}

	private static class UiHandler extends Handler {

		private final WeakReference<BasicTimer> mOwner;

		public UiHandler(BasicTimer me) {
			mOwner = new WeakReference<BasicTimer>(me);
		}

		@Override
		public void handleMessage(Message msg) {
			BasicTimer owner = mOwner.get();
			if (owner != null) {
				owner.callback();
			}
		}
	};

}
