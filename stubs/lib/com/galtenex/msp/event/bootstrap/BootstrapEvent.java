/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): BootstrapEvent, written from its callers. */
package com.galtenex.msp.event.bootstrap;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class BootstrapEvent extends MspEvent {
    private final EBootstrapEventType type;

    public BootstrapEvent(Object source, URL server_url, EBootstrapEventType type) {
        super(source, server_url);
        this.type = type;
    }

    public EBootstrapEventType getType() {
        return type;
    }
}
