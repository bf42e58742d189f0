/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): RpcCallException, written from its callers. */
package com.galtenex.msp.rpc;

public class RpcCallException extends Exception {
    private final ERpcCallErrorType error_type;

    public RpcCallException(ERpcCallErrorType error_type, String message) {
        this(error_type, message, null);
    }

    public RpcCallException(ERpcCallErrorType error_type, String message, Throwable cause) {
        super(message, cause);
        this.error_type = error_type;
    }

    public ERpcCallErrorType getErrorType() {
        return error_type;
    }
}
