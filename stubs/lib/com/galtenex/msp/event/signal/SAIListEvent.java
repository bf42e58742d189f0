/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): SAIListEvent, written from its callers. */
package com.galtenex.msp.event.signal;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class SAIListEvent extends MspEvent {
    private final int[] sai;

    public SAIListEvent(Object source, URL server_url, int[] sai) {
        super(source, server_url);
        this.sai = sai;
    }

    public int[] getSai() {
        return sai;
    }
}
