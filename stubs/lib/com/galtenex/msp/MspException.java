/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspException, written from its callers. */
package com.galtenex.msp;

import java.net.URL;

public class MspException extends Exception {
    private final URL server_url;

    public MspException(String message) {
        this(message, null);
    }

    public MspException(String message, URL server_url) {
        super(message);
        this.server_url = server_url;
    }

    public URL getServerUrl() {
        return server_url;
    }
}
