/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): SignalStrengthEvent, written from its callers. */
package com.galtenex.msp.event.signal;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class SignalStrengthEvent extends MspEvent {
    private final int power_dBm;

    public SignalStrengthEvent(Object source, URL server_url, int power_dBm) {
        super(source, server_url);
        this.power_dBm = power_dBm;
    }

    public int getPower_dBm() {
        return power_dBm;
    }
}
