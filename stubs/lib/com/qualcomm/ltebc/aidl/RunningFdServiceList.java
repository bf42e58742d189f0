/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): RunningFdServiceList, written from its callers. */
package com.qualcomm.ltebc.aidl;

import java.util.List;
import java.util.Map;

public class RunningFdServiceList {
    private final Map<Integer, List<RunningFdServiceInfo>> runningFdServiceList;

    public RunningFdServiceList(Map<Integer, List<RunningFdServiceInfo>> runningFdServiceList) {
        this.runningFdServiceList = runningFdServiceList;
    }

    public Map<Integer, List<RunningFdServiceInfo>> getRunningFdServiceList() {
        return runningFdServiceList;
    }
}
