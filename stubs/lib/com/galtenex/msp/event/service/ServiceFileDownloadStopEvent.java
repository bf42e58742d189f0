/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ServiceFileDownloadStopEvent, written from its callers. */
package com.galtenex.msp.event.service;

import java.net.URL;

public class ServiceFileDownloadStopEvent extends ServiceFileCastEvent {
    private final ESessionStopCause cause;

    public ServiceFileDownloadStopEvent(Object source, URL server_url, String service_id, String file, ESessionStopCause cause) {
        super(source, server_url, EServiceFileCastEventType.DOWNLOAD_STOP, service_id, file);
        this.cause = cause;
    }

    public ESessionStopCause getCause() {
        return cause;
    }
}
