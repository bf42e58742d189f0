/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCStreamingControllerEventListener, written from its callers. */
package com.qualcomm.msdc.controller;

public interface IMSDCStreamingControllerEventListener {
    void streamingServiceInitializeConfirmation();

    void streamingServiceListUpdate();

    void streamingServiceStarted(int serviceIndex);

    void streamingServiceStopped(int serviceIndex);

    void streamingServiceStalled(int serviceIndex);

    void streamingServiceError(int errorCode, String errorMessage, Integer mpdIndex);

    void streamingServiceWarning(int warningCode, String warningMessage, Integer mpdIndex);

    void mpdUpdated(int mpdIndex);

    void resetStreamingNotification();
}
