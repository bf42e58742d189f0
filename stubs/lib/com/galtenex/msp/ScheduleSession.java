/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ScheduleSession, written from its callers. */
package com.galtenex.msp;

public class ScheduleSession extends Schedule {
    public ScheduleSession(TimeRange[] times) {
        super(times);
    }
}
