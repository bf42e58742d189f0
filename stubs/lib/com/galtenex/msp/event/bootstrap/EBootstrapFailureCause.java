package com.galtenex.msp.event.bootstrap;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EBootstrapFailureCause, written from its callers. */
public enum EBootstrapFailureCause {
    DOWNLOAD_ERROR, PARSING_ERROR, UNKNOWN_ERROR
}
