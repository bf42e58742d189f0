/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): SNRInformation, written from its callers. */
package com.galtenex.msp.event.signal;

public class SNRInformation extends SignalInformation {
    private final int value;

    public SNRInformation(int value) {
        super(ESignalInformationType.SNR);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
