/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCStreamingModel, written from its callers. */
package com.qualcomm.msdc.model;

import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.msdc.object.StreamingService;
import java.util.List;
import java.util.Map;

public interface IMSDCStreamingModel {
    GroupItem getCampedGroup();

    List<GroupItem> getStreamingGroupList();

    Map<Integer, StreamingService> getStreamingServiceList();

    Map<Integer, StreamingService> getStreamingServiceListByGroup(String groupName);
}
