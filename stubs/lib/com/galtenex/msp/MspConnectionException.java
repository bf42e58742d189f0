/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspConnectionException, written from its callers. */
package com.galtenex.msp;

import java.net.URL;

public class MspConnectionException extends MspException {
    public MspConnectionException(String message, URL server_url) {
        super(message, server_url);
    }
}
