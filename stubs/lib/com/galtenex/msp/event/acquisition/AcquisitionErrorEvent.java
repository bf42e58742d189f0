/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): AcquisitionErrorEvent, written from its callers. */
package com.galtenex.msp.event.acquisition;

import java.net.URL;

public class AcquisitionErrorEvent extends AcquisitionEvent {
    private final EAcquisitionErrorCause cause;

    public AcquisitionErrorEvent(Object source, URL server_url, EAcquisitionErrorCause cause) {
        super(source, server_url, EAcquisitionEventType.ERROR);
        this.cause = cause;
    }

    public EAcquisitionErrorCause getCause() {
        return cause;
    }
}
