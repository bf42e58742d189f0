/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): FDServiceState, written from its callers. */
package com.qualcomm.msdc.object;

public enum FDServiceState {
    STATE_STOPPED, STATE_RUNNING
}
