package com.galtenex.msp.rpc;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspAbstractModule, written from its callers. */
abstract class MspAbstractModule {
    /** A listener's exception is logged and the delivery goes on. */
    void handleException(Exception e) {
        e.printStackTrace();
    }
}
