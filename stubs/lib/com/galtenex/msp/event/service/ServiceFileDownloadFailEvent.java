/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ServiceFileDownloadFailEvent, written from its callers. */
package com.galtenex.msp.event.service;

import java.net.URL;

public class ServiceFileDownloadFailEvent extends ServiceFileCastEvent {
    private final EFileCastingFailCause cause;

    public ServiceFileDownloadFailEvent(Object source, URL server_url, String service_id, String file, EFileCastingFailCause cause) {
        super(source, server_url, EServiceFileCastEventType.DOWNLOAD_FAIL, service_id, file);
        this.cause = cause;
    }

    public EFileCastingFailCause getCause() {
        return cause;
    }
}
