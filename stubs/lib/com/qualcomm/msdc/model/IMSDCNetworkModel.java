/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCNetworkModel, written from its callers. */
package com.qualcomm.msdc.model;

public interface IMSDCNetworkModel {
    int getSignalLevel();

    int getRoamingState();

    int getBroadcastCoverage();
}
