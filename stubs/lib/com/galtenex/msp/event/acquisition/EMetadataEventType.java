/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EMetadataEventType, written from its callers. */
package com.galtenex.msp.event.acquisition;

public enum EMetadataEventType {
    CHANGED
}
