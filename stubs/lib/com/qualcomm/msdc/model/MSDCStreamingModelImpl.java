/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): MSDCStreamingModelImpl, written from its callers. */
package com.qualcomm.msdc.model;

import com.qualcomm.ltebc.aidl.GroupInfo;
import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.object.Group;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc.object.StreamingServiceState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSDCStreamingModelImpl implements IMSDCStreamingModel {
    private static IMSDCStreamingModel sStreamingModel = null;

    protected Map<Integer, StreamingService> serviceMap = Collections.synchronizedMap(new HashMap<Integer, StreamingService>());

    private Group groupInfo = new Group();

    public static IMSDCStreamingModel getInstance() {
        if (sStreamingModel == null) {
            sStreamingModel = new MSDCStreamingModelImpl();
        }
        return sStreamingModel;
    }

    @Override
    public Map<Integer, StreamingService> getStreamingServiceList() {
        return serviceMap;
    }

    public boolean validateServiceId(int serviceId) {
        return serviceId >= 1 && serviceMap.containsKey(serviceId);
    }

    /** An unknown service counts as stopped. */
    public StreamingServiceState getStreamingServiceState(int serviceId) {
        StreamingService service = serviceMap.get(serviceId);
        return service != null ? service.getState() : StreamingServiceState.STATE_STOPPED;
    }

    public void updateServiceState(int serviceId, StreamingServiceState state) {
        StreamingService service = serviceMap.get(serviceId);
        if (service != null) {
            service.setState(state);
        }
    }

    public List<Integer> getRunningOrStalledStreamingServices() {
        List<Integer> running = new ArrayList<Integer>();
        synchronized (serviceMap) {
            for (Map.Entry<Integer, StreamingService> entry : serviceMap.entrySet()) {
                StreamingServiceState state = entry.getValue().getState();
                if (state == StreamingServiceState.STATE_STARTED || state == StreamingServiceState.STATE_STALLED) {
                    running.add(entry.getKey());
                }
            }
        }
        return running;
    }

    /**
     * True when a service known to the model comes back under another handle: the middleware
     * restarted and the handles the app holds are no longer valid.
     */
    public boolean validateStreamingCorruption(List<ServiceInfo> serviceUpdateList) {
        if (serviceUpdateList == null) {
            return false;
        }
        synchronized (serviceMap) {
            for (ServiceInfo update : serviceUpdateList) {
                for (StreamingService known : serviceMap.values()) {
                    ServiceInfo info = known.getServiceInfo();
                    if (info.serviceId != null && info.serviceId.equals(update.serviceId) && info.serviceHandle != update.serviceHandle) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replaces the list, keeping the state of the services already known, then tells the app
     * through the message handler (STREAMING_MODEL_UPDATED_MSG).
     */
    public void updateStreamingServiceList(Map<Integer, StreamingService> streamingServiceMap) {
        StringBuilder ids = new StringBuilder("Id: ");
        for (Map.Entry<Integer, StreamingService> entry : streamingServiceMap.entrySet()) {
            ids.append(entry.getKey()).append(", ");
            StreamingService known = serviceMap.get(entry.getKey());
            if (known != null) {
                entry.getValue().setState(known.getState());
            }
        }
        serviceMap = Collections.synchronizedMap(streamingServiceMap);
        if (MSDCApplication.getMSDCMessageHandler() != null) {
            MSDCApplication.getMSDCMessageHandler().sendMessage(MSDCApplication.getMSDCMessageHandler().obtainMessage(7, ids));
        }
    }

    public void cleanServiceListStreaming() {
        serviceMap.clear();
    }

    /** True when the service is outside the camped group. */
    public boolean isGroupChange(int serviceHandle) {
        GroupItem camped = groupInfo.getCurrentGroup();
        return camped != null && !camped.getServiceHandleList().contains(serviceHandle);
    }

    public void updateGroupInfoList(GroupInfo group) {
        if (group.getCurrentGroup() != null) {
            groupInfo.setCurrentGroup(group.getCurrentGroup());
        }
        if (group.getGroupItemList() != null) {
            groupInfo.setGroupItemList(group.getGroupItemList());
        }
    }

    @Override
    public List<GroupItem> getStreamingGroupList() {
        return groupInfo.getGroupItemList();
    }

    @Override
    public GroupItem getCampedGroup() {
        return groupInfo.getCurrentGroup();
    }

    /** The known services of the named group, or null when no group has that name. */
    @Override
    public Map<Integer, StreamingService> getStreamingServiceListByGroup(String groupName) {
        List<GroupItem> groups = new ArrayList<GroupItem>(groupInfo.getGroupItemList());
        if (groupInfo.getCurrentGroup() != null) {
            groups.add(groupInfo.getCurrentGroup());
        }
        for (GroupItem group : groups) {
            if (group.getGroupName().equals(groupName)) {
                Map<Integer, StreamingService> services = new HashMap<Integer, StreamingService>();
                for (Integer handle : group.getServiceHandleList()) {
                    if (serviceMap.get(handle) != null) {
                        services.put(handle, serviceMap.get(handle));
                    }
                }
                return services;
            }
        }
        return null;
    }
}
