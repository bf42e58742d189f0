/*
 * Gives the wrapper a 25-second countdown with one-second ticks, each logging the remaining
 * milliseconds. On expiry it reports an update error to the live service listener if one is set.
 */
package com.lantalia.embms.exp;

import android.os.CountDownTimer;
import android.util.Log;

final class LiveServiceUpdateTimer extends CountDownTimer {
	private MspWrapper wrapper;

	LiveServiceUpdateTimer(MspWrapper wrapper) {
		super(25000L, 1000L);
		this.wrapper = wrapper;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		Log.d(MspWrapper.logTag, "mLiveServiceUpdateCountDownTimer : " + millisUntilFinished);
	}

	@Override
	public final void onFinish() {

		if (wrapper.liveServiceUpdatedListener != null) {
			wrapper.liveServiceUpdatedListener.onUpdateError();
		}
	}

}
