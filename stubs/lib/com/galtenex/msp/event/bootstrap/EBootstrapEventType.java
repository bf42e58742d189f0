/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EBootstrapEventType, written from its callers. */
package com.galtenex.msp.event.bootstrap;

public enum EBootstrapEventType {
    STARTED, SUCCESS, FAILED
}
