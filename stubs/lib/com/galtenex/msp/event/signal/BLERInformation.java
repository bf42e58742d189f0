/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): BLERInformation, written from its callers. */
package com.galtenex.msp.event.signal;

public class BLERInformation extends SignalInformation {
    private final double value;

    public BLERInformation(double value) {
        super(ESignalInformationType.BLER);
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
