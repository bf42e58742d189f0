/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ECacheControlDirective, written from its callers. */
package com.galtenex.msp;

public enum ECacheControlDirective {
    NO_CACHE, MAX_STALE, EXPIRES
}
