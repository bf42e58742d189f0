/*
 * Carries file-delivery start-up options in public fields, all starting null except
 * serviceClassNames, which starts as an empty list that callers can add to directly.
 */
package com.qualcomm.msdc.object;

import java.util.ArrayList;
import java.util.List;

public class FileDeliveryInitParams {
    public List<String> serviceClassNames = null;
    public Integer regTimeToLive = null;
    public Boolean cancelCaptureHistory = null;
    public Boolean enableWakeupNotification = null;
    public String storageLocation = null;

    public FileDeliveryInitParams() {
        regTimeToLive = null;
        cancelCaptureHistory = null;
        serviceClassNames = new ArrayList<String>();
        enableWakeupNotification = null;
        storageLocation = null;
    }
}
