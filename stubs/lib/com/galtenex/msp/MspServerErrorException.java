/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspServerErrorException, written from its callers. */
package com.galtenex.msp;

import java.net.URL;

public class MspServerErrorException extends MspException {
    public MspServerErrorException(String message, URL server_url) {
        super(message, server_url);
    }
}
