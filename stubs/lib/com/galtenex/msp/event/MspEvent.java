/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspEvent, written from its callers. */
package com.galtenex.msp.event;

import java.net.URL;
import java.util.EventObject;

public class MspEvent extends EventObject {
    private final URL server_url;

    public MspEvent(Object source, URL server_url) {
        super(source);
        this.server_url = server_url;
    }

    public URL getServerUrl() {
        return server_url;
    }
}
