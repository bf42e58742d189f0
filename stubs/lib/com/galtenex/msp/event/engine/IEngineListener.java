package com.galtenex.msp.event.engine;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IEngineListener, written from its callers. */
public interface IEngineListener {
    void softwareUpdateAvailable(EngineSoftwareUpdateEvent engineSoftwareUpdateEvent);
}
