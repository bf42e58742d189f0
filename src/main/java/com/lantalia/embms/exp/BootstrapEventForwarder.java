/*
 * Logs each bootstrap loading event. A successful load calls back into the wrapper's
 * onBootstrapLoaded, while a failed load is logged without notifying any listener.
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.event.bootstrap.BootstrapEvent;
import com.galtenex.msp.event.bootstrap.BootstrapFailureEvent;
import com.galtenex.msp.event.bootstrap.IBootstrapListener;

final class BootstrapEventForwarder implements IBootstrapListener {
	
	private MspWrapper wrapper;
	
	BootstrapEventForwarder(MspWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public final void loadFailed(BootstrapFailureEvent bootstrapFailureEvent) {
		Log.v(MspWrapper.logTag, "loadFailed");
	}

	@Override
	public final void loadStarted(BootstrapEvent bootstrapEvent) {
		Log.v(MspWrapper.logTag, "bootstrap loadStarted");
	}

	@Override
	public final void loadSuccess(BootstrapEvent bootstrapEvent) {
		Log.v(MspWrapper.logTag, "bootstrap loadSuccess");
		// The wrapper hears only about success; start and failure stop at the log.
		wrapper.onBootstrapLoaded();
	}

}
