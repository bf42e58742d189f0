/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspInvalidConfigurationException, written from its callers. */
package com.galtenex.msp;

public class MspInvalidConfigurationException extends MspException {
    public MspInvalidConfigurationException(String message) {
        super(message);
    }
}
