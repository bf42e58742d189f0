/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): StreamingServiceState, written from its callers. */
package com.qualcomm.msdc.object;

public enum StreamingServiceState {
    STATE_STOPPED, STATE_STARTED, STATE_STALLED, STATE_SENT_START_SERVICE, STATE_SENT_STOP_SERVICE
}
