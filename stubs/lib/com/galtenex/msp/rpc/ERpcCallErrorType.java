package com.galtenex.msp.rpc;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ERpcCallErrorType, written from its callers. */
public enum ERpcCallErrorType {
    CONNECTION_ERROR, PROTOCOL_ERROR, CONFIGURATION_ERROR
}
