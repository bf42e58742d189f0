/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EAcquisitionEventType, written from its callers. */
package com.galtenex.msp.event.acquisition;

public enum EAcquisitionEventType {
    STARTED, ENDED, PROGRESS, ERROR, SESSION_COMPLETED
}
