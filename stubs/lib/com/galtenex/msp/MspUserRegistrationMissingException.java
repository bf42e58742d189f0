/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspUserRegistrationMissingException, written from its callers. */
package com.galtenex.msp;

import java.net.URL;

public class MspUserRegistrationMissingException extends MspException {
    public MspUserRegistrationMissingException(String message, URL server_url) {
        super(message, server_url);
    }
}
