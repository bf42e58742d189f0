package com.galtenex.msp.event.bootstrap;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EBootstrapEventType, written from its callers. */
public enum EBootstrapEventType {
    STARTED, SUCCESS, FAILED
}
