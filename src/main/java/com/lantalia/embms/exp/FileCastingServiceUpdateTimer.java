/*
 * Counts down 25 seconds in one-second ticks for the wrapper, logging the remaining milliseconds
 * on each tick. When it runs out, it reports an update error to the wrapper's file-casting
 * listener if one is set.
 */
package com.lantalia.embms.exp;

import android.os.CountDownTimer;
import android.util.Log;

final class FileCastingServiceUpdateTimer extends CountDownTimer {
	
	private MspWrapper wrapper;
	
	FileCastingServiceUpdateTimer(MspWrapper wrapper) {
		super(25000L, 1000L);
		this.wrapper = wrapper;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		Log.d(MspWrapper.logTag, "mFileCastingServiceUpdateCountDownTimer : " + millisUntilFinished);
	}

	@Override
	public final void onFinish() 
	{
		Log.d(MspWrapper.logTag, "mFileCastingServiceUpdateCountDownTimer : onFinish");
		if (wrapper.fileCastingServiceUpdatedListener != null) 
		{
			Log.d(MspWrapper.logTag, "mFileCastingServiceUpdateCountDownTimer : onUpdateError");
			wrapper.fileCastingServiceUpdatedListener.onUpdateError();
		}

	}

}
