/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): ActiveFileDownloadState, written from its callers. */
package com.qualcomm.msdc.object;

public enum ActiveFileDownloadState {
    IN_PROGRESS
}
