/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EngineSoftwareUpdateEvent, written from its callers. */
package com.galtenex.msp.event.engine;

import java.net.URL;
import com.galtenex.msp.event.MspEvent;

public class EngineSoftwareUpdateEvent extends MspEvent {
    private final String release_id;
    private final String description;

    public EngineSoftwareUpdateEvent(Object source, URL server_url, String release_id, String description) {
        super(source, server_url);
        this.release_id = release_id;
        this.description = description;
    }

    public String getReleaseId() {
        return release_id;
    }

    public String getDescription() {
        return description;
    }
}
