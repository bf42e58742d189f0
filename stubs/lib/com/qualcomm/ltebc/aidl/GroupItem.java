/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): GroupItem, written from its callers. */
package com.qualcomm.ltebc.aidl;

import java.util.List;

public class GroupItem {
    private final String groupName;
    private final List<Integer> serviceHandleList;

    public GroupItem(String groupName, List<Integer> serviceHandleList) {
        this.groupName = groupName;
        this.serviceHandleList = serviceHandleList;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<Integer> getServiceHandleList() {
        return serviceHandleList;
    }
}
