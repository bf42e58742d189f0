/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ScheduleFile, written from its callers. */
package com.galtenex.msp;

import java.net.URI;

public class ScheduleFile extends Schedule {
    private final URI file_uri;

    public ScheduleFile(TimeRange[] times, URI file_uri) {
        super(times);
        this.file_uri = file_uri;
    }

    public URI getFileUri() {
        return file_uri;
    }
}
