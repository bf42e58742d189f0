/*
 * Passes each file-casting event from the MSP library to the wrapper's externalFileCastingListener
 * unchanged, after logging its name; these cover FEC decoding, file download and file repair. Each
 * method reads the wrapper field at call time and skips the call when it is null, so events that
 * arrive before a listener is set are only logged. Service availability changes are the exception:
 * they go to the wrapper's externalLiveListener instead.
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.event.service.IServiceFileCastingListener;
import com.galtenex.msp.event.service.ServiceAvailabilityChangeEvent;
import com.galtenex.msp.event.service.ServiceFileCastEvent;
import com.galtenex.msp.event.service.ServiceFileDownloadFailEvent;
import com.galtenex.msp.event.service.ServiceFileDownloadProgressEvent;
import com.galtenex.msp.event.service.ServiceFileDownloadStopEvent;

final class ServiceFileCastingForwarder implements IServiceFileCastingListener
{
	/**
	 * Its externalFileCastingListener and externalLiveListener fields are read on every event, so
	 * replacing them takes effect from the next event.
	 */
	private MspWrapper wrapper;
	
	ServiceFileCastingForwarder(MspWrapper wrapper) {
		this.wrapper = wrapper;
	}
	
	/**
	 * FEC decoding end carries a plain ServiceFileCastEvent, as do start, cancellation, completion
	 * and the repair notifications.
	 */
	@Override
	public final void fecDecodingEnded(ServiceFileCastEvent serviceFileCastEvent) {
		Log.v(MspWrapper.logTag, "fecDecodingEnded");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fecDecodingEnded(serviceFileCastEvent);
		}
	}

	@Override
	public final void fecDecodingStarted(ServiceFileCastEvent serviceFileCastEvent) {
		Log.v(MspWrapper.logTag, "fecDecodingStarted");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fecDecodingStarted(serviceFileCastEvent);
		}
	}

	@Override
	public final void fileDownloadCancelled(ServiceFileCastEvent serviceFileCastEvent) {
		Log.v(MspWrapper.logTag, "fileDownloadCancelled");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fileDownloadCancelled(serviceFileCastEvent);
		}
	}

	@Override
	public final void fileDownloadCompleted(ServiceFileCastEvent serviceFileCastEvent) {
		Log.v(MspWrapper.logTag, "fileDownloadCompleted");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fileDownloadCompleted(serviceFileCastEvent);
		}
	}

	/**
	 * Failure has its own event type, ServiceFileDownloadFailEvent, which is passed as is to the
	 * matching listener method.
	 */
	@Override
	public final void fileDownloadFailed(ServiceFileDownloadFailEvent serviceFileDownloadFailEvent) {
		Log.v(MspWrapper.logTag, "fileDownloadFailed");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fileDownloadFailed(serviceFileDownloadFailEvent);
		}
	}

	@Override
	public final void fileDownloadProgress(ServiceFileDownloadProgressEvent serviceFileDownloadProgressEvent) {
		// The progress value is logged before forwarding; apart from availability changes, the
		// other events here log only their name.
		Log.v(MspWrapper.logTag, "fileDownloadProgress --> " + serviceFileDownloadProgressEvent.getProgress());
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fileDownloadProgress(serviceFileDownloadProgressEvent);
		}
	}

	/**
	 * No state is kept here, so start, progress and completion reach the external listener in the
	 * order they arrive.
	 */
	@Override
	public final void fileDownloadStart(ServiceFileCastEvent serviceFileCastEvent) {
		Log.v(MspWrapper.logTag, "fileDownloadStart");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fileDownloadStart(serviceFileCastEvent);
		}
	}

	/**
	 * Stop uses ServiceFileDownloadStopEvent, a separate type from the cancellation event above.
	 */
	@Override
	public final void fileDownloadStopped(ServiceFileDownloadStopEvent serviceFileDownloadStopEvent) {
		Log.v(MspWrapper.logTag, "fileDownloadStopped");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fileDownloadStopped(serviceFileDownloadStopEvent);
		}
	}

	/**
	 * The repair events, from this one through fileRepairCancelled, are relayed with the same null
	 * check and keep no state of their own.
	 */
	@Override
	public final void fileRepairByApplication(ServiceFileCastEvent serviceFileCastEvent) {
		Log.v(MspWrapper.logTag, "fileRepairByApplication");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fileRepairByApplication(serviceFileCastEvent);
		}
	}

	@Override
	public final void fileRepairExpected(ServiceFileCastEvent serviceFileCastEvent) {
		Log.v(MspWrapper.logTag, "fileRepairExpected");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fileRepairExpected(serviceFileCastEvent);
		}
	}

	@Override
	public final void fileRepairStarted(ServiceFileCastEvent serviceFileCastEvent) {
		Log.v(MspWrapper.logTag, "fileRepairStarted");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fileRepairStarted(serviceFileCastEvent);
		}
	}

	@Override
	public final void fileRepairCancelled(ServiceFileCastEvent serviceFileCastEvent) {
		Log.v(MspWrapper.logTag, "fileRepairCancelled");
		if (wrapper.externalFileCastingListener != null) {
			wrapper.externalFileCastingListener.fileRepairCancelled(serviceFileCastEvent);
		}
	}

	/**
	 * Logged at info level rather than verbose, and sent to the live listener rather than the
	 * file-casting one; the live forwarder's handler for this event only logs it.
	 */
	@Override
	public final void serviceAvailabilityChanged(ServiceAvailabilityChangeEvent serviceAvailabilityChangeEvent) {
		Log.i(MspWrapper.logTag,
					  "Service availability of " 
					  +	serviceAvailabilityChangeEvent.getServiceId() 
					  + " changed to Available: "
					  + serviceAvailabilityChangeEvent.isAvailable());
		if (wrapper.externalLiveListener != null) {
			wrapper.externalLiveListener.serviceAvailabilityChanged(serviceAvailabilityChangeEvent);
		}
	}
}
