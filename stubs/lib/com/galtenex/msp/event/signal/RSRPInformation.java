/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): RSRPInformation, written from its callers. */
package com.galtenex.msp.event.signal;

public class RSRPInformation extends SignalInformation {
    private final int value;

    public RSRPInformation(int value) {
        super(ESignalInformationType.RSRP);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
