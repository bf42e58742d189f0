/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): GroupInfo, written from its callers. */
package com.qualcomm.ltebc.aidl;

import java.util.List;

public class GroupInfo {
    private final GroupItem currentGroup;
    private final List<GroupItem> groupItemList;

    public GroupInfo(GroupItem currentGroup, List<GroupItem> groupItemList) {
        this.currentGroup = currentGroup;
        this.groupItemList = groupItemList;
    }

    public GroupItem getCurrentGroup() {
        return currentGroup;
    }

    public List<GroupItem> getGroupItemList() {
        return groupItemList;
    }
}
