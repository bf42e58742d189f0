/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ProtocolErrorEvent, written from its callers. */
package com.galtenex.msp.event.connection;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class ProtocolErrorEvent extends MspEvent {
    private final String error_type;
    private final String error_message;

    public ProtocolErrorEvent(Object source, URL server_url, String error_type, String error_message) {
        super(source, server_url);
        this.error_type = error_type;
        this.error_message = error_message;
    }

    public String getErrorType() {
        return error_type;
    }

    public String getErrorMessage() {
        return error_message;
    }
}
