package com.galtenex.msp.event.signal;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ESignalCoverageState, written from its callers. */
public enum ESignalCoverageState {
    NO_COVERAGE, FULL_COVERAGE
}
