/*
 * Relays acquisition events from the MSP library to the MspWrapper given at construction. When an
 * acquisition ends, the wrapper refreshes its live service list. An error goes to the wrapper's
 * error listener when one is set. Progress, start and session completion are logged and go no
 * further.
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.event.acquisition.AcquisitionCompletedEvent;
import com.galtenex.msp.event.acquisition.AcquisitionErrorEvent;
import com.galtenex.msp.event.acquisition.AcquisitionEvent;
import com.galtenex.msp.event.acquisition.AcquisitionProgressEvent;
import com.galtenex.msp.event.acquisition.IAcquisitionListener;

final class AcquisitionEventForwarder implements IAcquisitionListener
{
	
	/**
	 * Wrapper whose list refresh and error listener this forwarder drives; set once in the
	 * constructor.
	 */
	private MspWrapper wrapper;
		
	AcquisitionEventForwarder(MspWrapper wrapper) 
	{
		this.wrapper = wrapper;
	}


	@Override
	public final void acquisitionEnded(AcquisitionEvent acquisitionEvent) {
		Log.v(MspWrapper.logTag, "acquisitionEnded");
		wrapper.updateLiveServiceList();
	}

	@Override
	public final void acquisitionError(AcquisitionErrorEvent acquisitionErrorEvent) {
		// The error listener receives a fixed label and a null exception, so the cause appears in
		// this log line but is not passed on.
		Log.e(MspWrapper.logTag, "acquisitionError -> " + acquisitionErrorEvent.getCause().toString());
		if (wrapper.mspErrorListener != null) {
			wrapper.mspErrorListener.onError("acquisitionError", null);
		}
	}

	@Override
	public final void acquisitionProgress(AcquisitionProgressEvent acquisitionProgressEvent) {
		Log.v(MspWrapper.logTag, "acquisitionProgress --> " + acquisitionProgressEvent.getProgress());
	}

	@Override
	public final void acquisitionSessionCompleted(AcquisitionCompletedEvent acquisitionCompletedEvent) {
		Log.v(MspWrapper.logTag, "acquisitionSessionCompleted");
	}

	@Override
	public final void acquisitionStarted(AcquisitionEvent acquisitionEvent) {
		Log.v(MspWrapper.logTag, "acquisitionStarted");
	}
	
}
