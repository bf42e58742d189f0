/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MetadataEvent, written from its callers. */
package com.galtenex.msp.event.acquisition;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class MetadataEvent extends MspEvent {
    private final EMetadataEventType type;

    public MetadataEvent(Object source, URL server_url, EMetadataEventType type) {
        super(source, server_url);
        this.type = type;
    }

    public EMetadataEventType getType() {
        return type;
    }
}
