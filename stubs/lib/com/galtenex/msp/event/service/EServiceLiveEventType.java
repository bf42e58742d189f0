/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EServiceLiveEventType, written from its callers. */
package com.galtenex.msp.event.service;

public enum EServiceLiveEventType {
    OPEN, CLOSE, MPD_READY, QUALITY_INDICATION, BAD_PRESENTATION
}
