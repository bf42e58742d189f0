/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): AcquisitionProgressEvent, written from its callers. */
package com.galtenex.msp.event.acquisition;

import java.net.URL;

public class AcquisitionProgressEvent extends AcquisitionEvent {
    private final int progress;

    public AcquisitionProgressEvent(Object source, URL server_url, int progress) {
        super(source, server_url, EAcquisitionEventType.PROGRESS);
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
