/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ActiveFileDownloadStateInfoList, written from its callers. */
package com.qualcomm.ltebc.aidl;

import java.util.List;

public class ActiveFileDownloadStateInfoList {
    private final List<ActiveFileDownloadStateInfo> activeFileDownloadStateInfoList;

    public ActiveFileDownloadStateInfoList(List<ActiveFileDownloadStateInfo> activeFileDownloadStateInfoList) {
        this.activeFileDownloadStateInfoList = activeFileDownloadStateInfoList;
    }

    public List<ActiveFileDownloadStateInfo> getActiveFileDownloadStateInfoList() {
        return activeFileDownloadStateInfoList;
    }
}
