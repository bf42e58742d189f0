/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ConnectionEvent, written from its callers. */
package com.galtenex.msp.event.connection;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class ConnectionEvent extends MspEvent {

    public ConnectionEvent(Object source, URL server_url) {
        super(source, server_url);
    }
}
