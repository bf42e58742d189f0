/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ServiceLiveBadPresentationEvent, written from its callers. */
package com.galtenex.msp.event.service;

import java.net.URL;

public class ServiceLiveBadPresentationEvent extends ServiceLiveEvent {
    private final boolean bad_presentation;

    public ServiceLiveBadPresentationEvent(Object source, URL server_url, String service_id, boolean bad_presentation) {
        super(source, server_url, EServiceLiveEventType.BAD_PRESENTATION, service_id);
        this.bad_presentation = bad_presentation;
    }

    public boolean isBadPresentation() {
        return bad_presentation;
    }
}
