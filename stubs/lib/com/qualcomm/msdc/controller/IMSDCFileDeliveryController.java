/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCFileDeliveryController, written from its callers. */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.FileDeliveryTerminateParams;

public interface IMSDCFileDeliveryController {
    void initializeFileDeliveryService(FileDeliveryInitParams params);

    void terminateFileDeliveryService(FileDeliveryTerminateParams params);

    void startFileCapture(int serviceHandle);

    void startFileCapture(int serviceHandle, String fileURI);

    void stopFileCapture(int serviceHandle);

    void stopFileCapture(int serviceHandle, String fileURI);

    void deleteFile(int serviceHandle, String fileURI);

    void deleteAllCapturedFiles(int serviceHandle);

    void setStorageLocation(String storageLocationPath);

    void addFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener listener);

    void removeFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener listener);
}
