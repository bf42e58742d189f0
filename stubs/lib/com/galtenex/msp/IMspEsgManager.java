/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IMspEsgManager, written from its callers. */
package com.galtenex.msp;

public interface IMspEsgManager {
    Service[] getServices() throws MspException;
}
