/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IServiceLiveListener, written from its callers. */
package com.galtenex.msp.event.service;

public interface IServiceLiveListener {
    void liveOpened(ServiceLiveEvent serviceLiveEvent);

    void liveClosed(ServiceLiveCloseEvent serviceLiveCloseEvent);

    void liveMpdReady(ServiceLiveMpdReadyEvent serviceLiveMpdReadyEvent);

    void liveServiceBadPresentation(ServiceLiveBadPresentationEvent serviceLiveBadPresentationEvent);

    void liveServiceQualityIndication(ServiceLiveServiceQualityIndicationEvent serviceLiveServiceQualityIndicationEvent);

    void serviceAvailabilityChanged(ServiceAvailabilityChangeEvent serviceAvailabilityChangeEvent);
}
