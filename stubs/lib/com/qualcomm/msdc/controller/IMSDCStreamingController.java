/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCStreamingController, written from its callers. */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.object.StreamingInitParams;

public interface IMSDCStreamingController {
    void initializeStreamingService(StreamingInitParams params);

    void terminateStreamingService();

    void startStreamingService(int serviceHandle);

    void switchStreamingService(int fromServiceHandle, int toServiceHandle);

    void stopStreamingService(int serviceHandle);

    void addStreamingEventListener(IMSDCStreamingControllerEventListener listener);

    void removeStreamingEventListener(IMSDCStreamingControllerEventListener listener);
}
