/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ServiceAvailabilityChangeEvent, written from its callers. */
package com.galtenex.msp.event.service;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class ServiceAvailabilityChangeEvent extends MspEvent {
    private final String service_id;
    private final boolean available;

    public ServiceAvailabilityChangeEvent(Object source, URL server_url, String service_id, boolean available) {
        super(source, server_url);
        this.service_id = service_id;
        this.available = available;
    }

    public String getServiceId() {
        return service_id;
    }

    public boolean isAvailable() {
        return available;
    }
}
