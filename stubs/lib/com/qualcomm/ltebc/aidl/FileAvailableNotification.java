/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): FileAvailableNotification, written from its callers. */
package com.qualcomm.ltebc.aidl;

public class FileAvailableNotification {
    private final int serviceHandle;
    private final FileInfo fileInfo;

    public FileAvailableNotification(int serviceHandle, FileInfo fileInfo) {
        this.serviceHandle = serviceHandle;
        this.fileInfo = fileInfo;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }
}
