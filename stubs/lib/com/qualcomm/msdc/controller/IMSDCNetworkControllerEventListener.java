/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCNetworkControllerEventListener, written from its callers. */
package com.qualcomm.msdc.controller;

public interface IMSDCNetworkControllerEventListener {
    void networkServiceInitializeConfirmation();

    void networkServiceError(int errorCode, String errorMessage);

    void broadcastCoverageNotification(int broadcastCoverage);

    void signalLevelNotification(int level);

    void roamingNotification(int roamingIndication);
}
