/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ModemEvent, written from its callers. */
package com.galtenex.msp.event.modem;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class ModemEvent extends MspEvent {
    private final EModemEventType type;

    public ModemEvent(Object source, URL server_url, EModemEventType type) {
        super(source, server_url);
        this.type = type;
    }

    public EModemEventType getType() {
        return type;
    }
}
