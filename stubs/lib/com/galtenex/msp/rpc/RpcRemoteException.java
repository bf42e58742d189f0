/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): RpcRemoteException, written from its callers. */
package com.galtenex.msp.rpc;

public class RpcRemoteException extends Exception {
    /** Code of an error the server reports without one of its own. */
    public static final int GENERIC_ERROR = -1;

    private final int error_code;

    public RpcRemoteException(String message) {
        this(GENERIC_ERROR, message);
    }

    public RpcRemoteException(int error_code, String message) {
        super(message);
        this.error_code = error_code;
    }

    public int getErrorCode() {
        return error_code;
    }
}
