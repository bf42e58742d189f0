/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): SignalInformation, written from its callers. */
package com.galtenex.msp.event.signal;

public abstract class SignalInformation {
    private final ESignalInformationType type;

    protected SignalInformation(ESignalInformationType type) {
        this.type = type;
    }

    public ESignalInformationType getType() {
        return type;
    }
}
