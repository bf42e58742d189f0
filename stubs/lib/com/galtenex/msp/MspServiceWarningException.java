/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspServiceWarningException, written from its callers. */
package com.galtenex.msp;

import java.net.URL;

public class MspServiceWarningException extends MspServiceErrorException {
    public MspServiceWarningException(int error_code, String message, URL server_url) {
        super(error_code, message, server_url);
    }
}
