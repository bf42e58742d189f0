/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): RootServiceState, written from its callers. */
package com.qualcomm.msdc.object;

public enum RootServiceState {
    IDLE, CONNECTED, DISCONNECTED
}
