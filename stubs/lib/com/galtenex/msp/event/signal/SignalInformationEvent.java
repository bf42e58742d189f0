/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): SignalInformationEvent, written from its callers. */
package com.galtenex.msp.event.signal;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class SignalInformationEvent extends MspEvent {
    private final SignalInformation[] signal_info;

    public SignalInformationEvent(Object source, URL server_url, SignalInformation[] signal_info) {
        super(source, server_url);
        this.signal_info = signal_info;
    }

    public SignalInformation[] getSignalInfo() {
        return signal_info;
    }
}
