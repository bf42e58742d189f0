/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ERpcCallErrorType, written from its callers. */
package com.galtenex.msp.rpc;

public enum ERpcCallErrorType {
    CONNECTION_ERROR, PROTOCOL_ERROR, CONFIGURATION_ERROR
}
