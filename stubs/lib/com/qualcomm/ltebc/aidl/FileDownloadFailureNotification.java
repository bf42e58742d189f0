/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): FileDownloadFailureNotification, written from its callers. */
package com.qualcomm.ltebc.aidl;

public class FileDownloadFailureNotification {
    private final int serviceHandle;
    private final String uri;

    public FileDownloadFailureNotification(int serviceHandle, String uri) {
        this.serviceHandle = serviceHandle;
        this.uri = uri;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public String getUri() {
        return uri;
    }
}
