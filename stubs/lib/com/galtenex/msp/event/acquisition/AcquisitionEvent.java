/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): AcquisitionEvent, written from its callers. */
package com.galtenex.msp.event.acquisition;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class AcquisitionEvent extends MspEvent {
    private final EAcquisitionEventType type;

    public AcquisitionEvent(Object source, URL server_url, EAcquisitionEventType type) {
        super(source, server_url);
        this.type = type;
    }

    public EAcquisitionEventType getType() {
        return type;
    }
}
