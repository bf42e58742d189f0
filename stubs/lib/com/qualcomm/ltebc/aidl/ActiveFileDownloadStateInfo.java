/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ActiveFileDownloadStateInfo, written from its callers. */
package com.qualcomm.ltebc.aidl;

public class ActiveFileDownloadStateInfo {
    public int serviceHandle;
    public String uri;
    /** 1 while the download is in progress. */
    public int state;
}
