/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): AcquisitionCompletedEvent, written from its callers. */
package com.galtenex.msp.event.acquisition;

import java.net.URL;

public class AcquisitionCompletedEvent extends AcquisitionEvent {

    public AcquisitionCompletedEvent(Object source, URL server_url) {
        super(source, server_url, EAcquisitionEventType.SESSION_COMPLETED);
    }
}
