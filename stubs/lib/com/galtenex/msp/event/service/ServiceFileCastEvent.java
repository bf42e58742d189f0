/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ServiceFileCastEvent, written from its callers. */
package com.galtenex.msp.event.service;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class ServiceFileCastEvent extends MspEvent {
    private final EServiceFileCastEventType type;
    private final String service_id;
    private final String file;

    public ServiceFileCastEvent(Object source, URL server_url, EServiceFileCastEventType type, String service_id, String file) {
        super(source, server_url);
        this.type = type;
        this.service_id = service_id;
        this.file = file;
    }

    public EServiceFileCastEventType getType() {
        return type;
    }

    public String getServiceId() {
        return service_id;
    }

    public String getFile() {
        return file;
    }
}
