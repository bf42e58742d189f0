/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): FDFile, written from its callers. */
package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.FileInfo;

public class FDFile {
    private final int fileId;
    private final FileInfo fileInfo;
    private final int serviceHandle;

    public FDFile(int fileId, FileInfo fileInfo, int serviceHandle) {
        this.fileId = fileId;
        this.fileInfo = fileInfo;
        this.serviceHandle = serviceHandle;
    }

    public int getFileId() {
        return fileId;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }
}
