/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): Schedule, written from its callers. */
package com.galtenex.msp;

public abstract class Schedule {
    private final TimeRange[] times;

    protected Schedule(TimeRange[] times) {
        this.times = times;
    }

    public TimeRange[] getTimes() {
        return times;
    }

    /** From the earliest start to the latest end of the schedule's ranges. */
    public TimeRange getGlobalTimeRange() {
        long start = Long.MAX_VALUE;
        long end = Long.MIN_VALUE;
        for (TimeRange time : times) {
            start = Math.min(start, time.getTimeStartMs());
            end = Math.max(end, time.getTimeEndMs());
        }
        return new TimeRange(start, end);
    }
}
