/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ESignalCoverageState, written from its callers. */
package com.galtenex.msp.event.signal;

public enum ESignalCoverageState {
    NO_COVERAGE, FULL_COVERAGE
}
