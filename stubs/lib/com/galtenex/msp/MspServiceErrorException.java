/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspServiceErrorException, written from its callers. */
package com.galtenex.msp;

import java.net.URL;

public class MspServiceErrorException extends MspException {
    private final int error_code;

    public MspServiceErrorException(int error_code, String message, URL server_url) {
        super(message, server_url);
        this.error_code = error_code;
    }

    public int getErrorCode() {
        return error_code;
    }
}
