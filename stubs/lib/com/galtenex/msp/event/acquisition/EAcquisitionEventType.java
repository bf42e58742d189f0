package com.galtenex.msp.event.acquisition;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EAcquisitionEventType, written from its callers. */
public enum EAcquisitionEventType {
    STARTED, ENDED, PROGRESS, ERROR, SESSION_COMPLETED
}
