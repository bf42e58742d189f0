/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): TypeIdMap, written from its callers. */
package com.qualcomm.ltebc.aidl;

import java.util.HashMap;
import java.util.Map;

public class TypeIdMap {
    private static final String[] TYPES = { "InitializeRoot", "RegisterStreamingApp", "DeregisterStreamingApp",
            "GetStreamingServices", "StartStreamingService", "StopStreamingService", "SetServiceClassFilter", "SetOptIn",
            "RegisterNetwork", "DeregisterNetwork", "EnableSignalLevelMonitoring", "DisableSignalLevelMonitoring",
            "RegisterFdApp", "DeregisterFdApp", "GetFileDeliveryServices", "GetCapturedFileList", "GetRunningFdServices",
            "StartCapture", "StopCapture", "DeleteFile", "SetStorageLocation", "GetFileDownloadState",
            "ServiceStartedNotification", "ServiceStoppedNotification", "ServiceStalledNotification",
            "ServiceInitiatedNotification", "MpdUpdateNotification", "ServiceErrorNotification", "ServiceUpdatesAvailable",
            "BroadcastCoverageNotification", "SignalLevelNotification", "RoamingNotification", "E911Notification",
            "FileDownloadStateUpdatesAvailable", "StreamingServices", "FdServices", "InsufficientStorage",
            "InaccessibleLocation" };

    /** Message type name to its type id, numbered from 1 in the order above. */
    public final Map<String, Integer> IdMap = new HashMap<String, Integer>();

    public TypeIdMap() {
        for (int i = 0; i < TYPES.length; i++) {
            IdMap.put(TYPES[i], i + 1);
        }
    }
}
