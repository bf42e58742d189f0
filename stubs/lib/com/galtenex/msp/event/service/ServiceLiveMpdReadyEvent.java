/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ServiceLiveMpdReadyEvent, written from its callers. */
package com.galtenex.msp.event.service;

import java.net.URL;

public class ServiceLiveMpdReadyEvent extends ServiceLiveEvent {
    private final URL mpd_url;

    public ServiceLiveMpdReadyEvent(Object source, URL server_url, String service_id, URL mpd_url) {
        super(source, server_url, EServiceLiveEventType.MPD_READY, service_id);
        this.mpd_url = mpd_url;
    }

    public URL getMpdUrl() {
        return mpd_url;
    }
}
