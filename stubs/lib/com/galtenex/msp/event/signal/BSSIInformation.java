/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): BSSIInformation, written from its callers. */
package com.galtenex.msp.event.signal;

public class BSSIInformation extends SignalInformation {
    private final int value;

    public BSSIInformation(int value) {
        super(ESignalInformationType.BSSI);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
