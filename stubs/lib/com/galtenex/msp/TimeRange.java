/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): TimeRange, written from its callers. */
package com.galtenex.msp;

public class TimeRange {
    private final long start_ms;
    private final long end_ms;

    public TimeRange(long start_ms, long end_ms) {
        this.start_ms = start_ms;
        this.end_ms = end_ms;
    }

    public long getTimeStartMs() {
        return start_ms;
    }

    public long getTimeEndMs() {
        return end_ms;
    }
}
