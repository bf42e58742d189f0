/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): Group, written from its callers. */
package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.GroupItem;
import java.util.ArrayList;
import java.util.List;

public class Group {
    private GroupItem currentGroup;
    private List<GroupItem> groupItemList = new ArrayList<GroupItem>();

    public GroupItem getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(GroupItem currentGroup) {
        this.currentGroup = currentGroup;
    }

    public List<GroupItem> getGroupItemList() {
        return groupItemList;
    }

    public void setGroupItemList(List<GroupItem> groupItemList) {
        this.groupItemList = groupItemList;
    }
}
