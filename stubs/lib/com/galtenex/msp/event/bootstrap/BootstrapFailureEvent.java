/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): BootstrapFailureEvent, written from its callers. */
package com.galtenex.msp.event.bootstrap;

import java.net.URL;

public class BootstrapFailureEvent extends BootstrapEvent {
    private final EBootstrapFailureCause cause;

    public BootstrapFailureEvent(Object source, URL server_url, EBootstrapFailureCause cause) {
        super(source, server_url, EBootstrapEventType.FAILED);
        this.cause = cause;
    }

    public EBootstrapFailureCause getCause() {
        return cause;
    }
}
