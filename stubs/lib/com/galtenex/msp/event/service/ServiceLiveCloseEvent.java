/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ServiceLiveCloseEvent, written from its callers. */
package com.galtenex.msp.event.service;

import java.net.URL;

public class ServiceLiveCloseEvent extends ServiceLiveEvent {
    private final ESessionStopCause cause;

    public ServiceLiveCloseEvent(Object source, URL server_url, String service_id, ESessionStopCause cause) {
        super(source, server_url, EServiceLiveEventType.CLOSE, service_id);
        this.cause = cause;
    }

    public ESessionStopCause getCause() {
        return cause;
    }
}
