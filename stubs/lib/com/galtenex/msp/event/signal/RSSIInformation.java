/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): RSSIInformation, written from its callers. */
package com.galtenex.msp.event.signal;

public class RSSIInformation extends SignalInformation {
    private final int value;

    public RSSIInformation(int value) {
        super(ESignalInformationType.RSSI);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
