package com.qualcomm.msdc.object;

/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): ActiveFileDownloadState, written from its callers. */
public enum ActiveFileDownloadState {
    IN_PROGRESS
}
