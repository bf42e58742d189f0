/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ServiceLiveServiceQualityIndicationEvent, written from its callers. */
package com.galtenex.msp.event.service;

import java.net.URL;

public class ServiceLiveServiceQualityIndicationEvent extends ServiceLiveEvent {
    private final boolean success;

    public ServiceLiveServiceQualityIndicationEvent(Object source, URL server_url, String service_id, boolean success) {
        super(source, server_url, EServiceLiveEventType.QUALITY_INDICATION, service_id);
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
