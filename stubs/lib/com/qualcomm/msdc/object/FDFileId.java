/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): FDFileId, written from its callers. */
package com.qualcomm.msdc.object;

public class FDFileId {
    private static final FDFileId instance = new FDFileId();

    private int fileId = 0;

    public static FDFileId getInstance() {
        return instance;
    }

    /** The next file id, from 1. */
    public synchronized int incrementFileId() {
        return ++fileId;
    }
}
