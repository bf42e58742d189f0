/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): RSRQInformation, written from its callers. */
package com.galtenex.msp.event.signal;

public class RSRQInformation extends SignalInformation {
    private final int value;

    public RSRQInformation(int value) {
        super(ESignalInformationType.RSRQ);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
