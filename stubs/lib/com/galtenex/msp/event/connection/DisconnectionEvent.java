/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): DisconnectionEvent, written from its callers. */
package com.galtenex.msp.event.connection;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class DisconnectionEvent extends MspEvent {
    private final EDisconnectionCause cause;

    public DisconnectionEvent(Object source, URL server_url, EDisconnectionCause cause) {
        super(source, server_url);
        this.cause = cause;
    }

    public EDisconnectionCause getCause() {
        return cause;
    }
}
