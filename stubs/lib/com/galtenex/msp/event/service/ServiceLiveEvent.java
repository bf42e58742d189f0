/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ServiceLiveEvent, written from its callers. */
package com.galtenex.msp.event.service;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class ServiceLiveEvent extends MspEvent {
    private final EServiceLiveEventType type;
    private final String service_id;

    public ServiceLiveEvent(Object source, URL server_url, EServiceLiveEventType type, String service_id) {
        super(source, server_url);
        this.type = type;
        this.service_id = service_id;
    }

    public EServiceLiveEventType getType() {
        return type;
    }

    public String getServiceId() {
        return service_id;
    }
}
