/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IEngineListener, written from its callers. */
package com.galtenex.msp.event.engine;

public interface IEngineListener {
    void softwareUpdateAvailable(EngineSoftwareUpdateEvent engineSoftwareUpdateEvent);
}
