/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCFileDeliveryControllerEventListener, written from its callers. */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.object.FDFile;

public interface IMSDCFileDeliveryControllerEventListener {
    void fileDeliveryServiceInitializeConfirmation();

    void fileDeliveryServiceListUpdate();

    void fileDeliveryServiceError(int errorCode, String errorMessage, Integer serviceId);

    void fileDeliveryServiceWarning(int warningCode, String warningMessage, Integer serviceId);

    void fileAvailable(int serviceId, FDFile file);

    void fileListAvailable(int serviceHandle);

    void fileDownloadFailure(int serviceHandle, String fileUri);

    void resetFileDeliveryNotification();

    void insufficientStorage(int serviceHandle, String uri, String mountPoint, Long totalStorageNeeded);

    void inaccessibleLocation(String errorMsg, String location);

    void activeFileDownloadStateInfoListUpdate();
}
