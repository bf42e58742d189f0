/*
 * Relays live service events from the MSP library to the wrapper's externalLiveListener, logging
 * each with its service ID: opening, MPD readiness, closing, bad presentation and quality
 * indications. Every forwarding method checks the listener for null at call time and skips the
 * call when none is set. Availability changes are logged here but not passed on.
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.event.service.IServiceLiveListener;
import com.galtenex.msp.event.service.ServiceAvailabilityChangeEvent;
import com.galtenex.msp.event.service.ServiceLiveBadPresentationEvent;
import com.galtenex.msp.event.service.ServiceLiveCloseEvent;
import com.galtenex.msp.event.service.ServiceLiveEvent;
import com.galtenex.msp.event.service.ServiceLiveMpdReadyEvent;
import com.galtenex.msp.event.service.ServiceLiveServiceQualityIndicationEvent;

final class ServiceLiveEventForwarder implements IServiceLiveListener
{
	/**
	 * Shared wrapper read on every event; its externalLiveListener is the only field used.
	 */
	private MspWrapper wrapper;
	
	ServiceLiveEventForwarder(MspWrapper wrapper) {
		this.wrapper = wrapper;
	}


	@Override
	public final void liveClosed(ServiceLiveCloseEvent serviceLiveCloseEvent) {
		Log.v(MspWrapper.logTag, "liveClosed : " + serviceLiveCloseEvent.getServiceId());
		if (wrapper.externalLiveListener != null) {
			wrapper.externalLiveListener.liveClosed(serviceLiveCloseEvent);
		}

	}

	/**
	 * The MPD-ready event is forwarded intact; this class reads only its service ID, for logging.
	 */
	@Override
	public final void liveMpdReady(ServiceLiveMpdReadyEvent serviceLiveMpdReadyEvent) {
		Log.v(MspWrapper.logTag, "liveMpdReady : " + serviceLiveMpdReadyEvent.getServiceId());
		if (wrapper.externalLiveListener != null) {
			wrapper.externalLiveListener.liveMpdReady(serviceLiveMpdReadyEvent);
		}
	}

	@Override
	public final void liveOpened(ServiceLiveEvent serviceLiveEvent) {
		Log.v(MspWrapper.logTag, "liveOpened : " + serviceLiveEvent.getServiceId());
		if (wrapper.externalLiveListener != null) {
			wrapper.externalLiveListener.liveOpened(serviceLiveEvent);
		}

	}
	
	@Override
	public final void liveServiceBadPresentation(ServiceLiveBadPresentationEvent serviceLiveBadPresentationEvent) {
		Log.v(MspWrapper.logTag, "liveServiceBadPresentation : " + serviceLiveBadPresentationEvent.getServiceId());
		
		if (wrapper.externalLiveListener != null) {
			wrapper.externalLiveListener.liveServiceBadPresentation(serviceLiveBadPresentationEvent);
		}
	}

	@Override
	public final void liveServiceQualityIndication(ServiceLiveServiceQualityIndicationEvent serviceLiveServiceQualityIndicationEvent) {
		// The result is logged as SUCCESS or FAILURE from isSuccess; a true result, for example,
		// logs "Service quality indicator is SUCCESS for <id>".
		Log.v(MspWrapper.logTag, "Service quality indicator is " 
				+ (serviceLiveServiceQualityIndicationEvent.isSuccess() ? "SUCCESS" : "FAILURE" ) 
				+ " for " + serviceLiveServiceQualityIndicationEvent.getServiceId());
		if (wrapper.externalLiveListener != null) {
			wrapper.externalLiveListener.liveServiceQualityIndication(serviceLiveServiceQualityIndicationEvent);
		}
	}

	@Override
	public final void serviceAvailabilityChanged(ServiceAvailabilityChangeEvent serviceAvailabilityChangeEvent) {
		// Logged at verbose level with the availability flag and not forwarded, whereas the
		// file-casting forwarder passes the same event type to externalLiveListener.
		Log.v(MspWrapper.logTag,
					  "Service availability of " 
					  +	serviceAvailabilityChangeEvent.getServiceId() 
					  + " changed to Available: "
					  + serviceAvailabilityChangeEvent.isAvailable());
	}
}
