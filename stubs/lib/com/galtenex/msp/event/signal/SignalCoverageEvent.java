/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): SignalCoverageEvent, written from its callers. */
package com.galtenex.msp.event.signal;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class SignalCoverageEvent extends MspEvent {
    private final ESignalCoverageState state;

    public SignalCoverageEvent(Object source, URL server_url, ESignalCoverageState state) {
        super(source, server_url);
        this.state = state;
    }

    public ESignalCoverageState getState() {
        return state;
    }
}
