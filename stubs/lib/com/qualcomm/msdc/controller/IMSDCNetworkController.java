/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCNetworkController, written from its callers. */
package com.qualcomm.msdc.controller;

public interface IMSDCNetworkController {
    void initializeNetworkService();

    void terminateNetworkService();

    void enableSignalLevelMonitoring(int periodicity);

    void disableSignalLevelMonitoring();

    void addNetworkEventListener(IMSDCNetworkControllerEventListener listener);

    void removeNetworkEventListener(IMSDCNetworkControllerEventListener listener);
}
