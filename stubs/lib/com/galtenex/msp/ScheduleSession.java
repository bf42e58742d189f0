package com.galtenex.msp;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ScheduleSession, written from its callers. */
public class ScheduleSession extends Schedule {
    public ScheduleSession(TimeRange[] times) {
        super(times);
    }
}
