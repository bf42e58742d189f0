package com.qualcomm.msdc.object;

/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): RootServiceState, written from its callers. */
public enum RootServiceState {
    IDLE, CONNECTED, DISCONNECTED
}
