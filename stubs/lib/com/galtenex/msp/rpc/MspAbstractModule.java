/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspAbstractModule, written from its callers. */
package com.galtenex.msp.rpc;

abstract class MspAbstractModule {
    /** A listener's exception is logged and the delivery goes on. */
    void handleException(Exception e) {
        e.printStackTrace();
    }
}
