/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EBootstrapFailureCause, written from its callers. */
package com.galtenex.msp.event.bootstrap;

public enum EBootstrapFailureCause {
    DOWNLOAD_ERROR, PARSING_ERROR, UNKNOWN_ERROR
}
