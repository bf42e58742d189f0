/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ServiceFileDownloadProgressEvent, written from its callers. */
package com.galtenex.msp.event.service;

import java.net.URL;

public class ServiceFileDownloadProgressEvent extends ServiceFileCastEvent {
    private final long max_byte;
    private final long byte_received;

    public ServiceFileDownloadProgressEvent(Object source, URL server_url, String service_id, String file, long max_byte, long byte_received) {
        super(source, server_url, EServiceFileCastEventType.DOWNLOAD_PROGRESS, service_id, file);
        this.max_byte = max_byte;
        this.byte_received = byte_received;
    }

    public long getMaxByte() {
        return max_byte;
    }

    public long getByteReceived() {
        return byte_received;
    }

    /** Percent received, 0 while the size is unknown. */
    public int getProgress() {
        return max_byte > 0 ? (int) (100 * byte_received / max_byte) : 0;
    }
}
