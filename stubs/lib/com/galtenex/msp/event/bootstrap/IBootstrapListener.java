/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IBootstrapListener, written from its callers. */
package com.galtenex.msp.event.bootstrap;

public interface IBootstrapListener {
    void loadStarted(BootstrapEvent bootstrapEvent);

    void loadSuccess(BootstrapEvent bootstrapEvent);

    void loadFailed(BootstrapFailureEvent bootstrapFailureEvent);
}
