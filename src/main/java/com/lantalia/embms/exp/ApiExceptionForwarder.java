/*
 * Routes exceptions raised by MSP calls to the wrapper, logging each one at verbose level first.
 * Warning-type exceptions are logged again as warnings and stop there. Any other exception,
 * service error or not, goes to the wrapper's error listener with the calling method's name when
 * that listener is set.
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.MspException;
import com.galtenex.msp.MspServiceErrorException;
import com.galtenex.msp.MspServiceWarningException;
import com.lantalia.embms.exp.listener.IApiExceptionListener;

final class ApiExceptionForwarder implements IApiExceptionListener {
	
	private MspWrapper wrapper;
	
	ApiExceptionForwarder(MspWrapper wrapper) {
		this.wrapper = wrapper;
	}
	
	@Override
	public final void callExceptionOccurred(String method, MspException e) {
		Log.v(MspWrapper.logTag, "EXCEPTION when calling "+ method + ": " + e.getMessage());

		if (e instanceof MspServiceWarningException) {
			Log.w(MspWrapper.logTag, "EXCEPTION when calling "+ method + ": " + e.getMessage());
		} else if (e instanceof MspServiceErrorException) {
			if (wrapper.mspErrorListener != null) {
				wrapper.mspErrorListener.onError(method, e);
			}
		} else {
			if (wrapper.mspErrorListener != null) {
				wrapper.mspErrorListener.onError(method, e);
			}
		}
	}

}
