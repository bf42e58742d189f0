package com.galtenex.msp.event.acquisition;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EMetadataEventType, written from its callers. */
public enum EMetadataEventType {
    CHANGED
}
