/* Shared part of the stand-ins for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available) that list services with their groups: StreamingServices and FdServices. */
package com.qualcomm.ltebc.aidl;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonServiceList extends JsonParcelable {
    List<ServiceInfo> serviceinfoList = new ArrayList<ServiceInfo>();
    GroupInfo groupInfo;

    private static JSONObject groupToJson(GroupItem item) throws JSONException {
        JSONObject group = new JSONObject();
        group.put("groupName", item.getGroupName());
        group.put("serviceHandleList", new JSONArray(item.getServiceHandleList()));
        return group;
    }

    private static GroupItem groupFromJson(JSONObject group) throws JSONException {
        List<Integer> handles = new ArrayList<Integer>();
        JSONArray arr = group.getJSONArray("serviceHandleList");
        for (int i = 0; i < arr.length(); i++) {
            handles.add(arr.getInt(i));
        }
        return new GroupItem(group.getString("groupName"), handles);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        JSONArray services = new JSONArray();
        for (ServiceInfo info : serviceinfoList) {
            JSONObject service = new JSONObject();
            service.put("serviceHandle", info.serviceHandle);
            service.put("serviceId", info.serviceId);
            service.put("serviceClass", info.serviceClass);
            service.put("serviceLanguage", info.serviceLanguage);
            service.put("mpdUri", info.mpdUri);
            service.put("fileUriList", new JSONArray(info.fileUriList));
            service.put("serviceAvailability", info.serviceAvailability);
            services.put(service);
        }
        body.put("serviceInfoList", services);
        if (groupInfo != null) {
            JSONArray groups = new JSONArray();
            for (GroupItem item : groupInfo.getGroupItemList()) {
                groups.put(groupToJson(item));
            }
            body.put("groupItemList", groups);
            body.put("currentGroup", groupToJson(groupInfo.getCurrentGroup()));
        }
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        JSONArray services = body.getJSONArray("serviceInfoList");
        for (int i = 0; i < services.length(); i++) {
            JSONObject service = services.getJSONObject(i);
            ServiceInfo info = new ServiceInfo();
            info.serviceHandle = service.getInt("serviceHandle");
            info.serviceId = service.optString("serviceId", null);
            info.serviceClass = service.optString("serviceClass", null);
            info.serviceLanguage = service.optString("serviceLanguage", null);
            info.mpdUri = service.optString("mpdUri", null);
            JSONArray files = service.optJSONArray("fileUriList");
            for (int j = 0; files != null && j < files.length(); j++) {
                info.fileUriList.add(files.getString(j));
            }
            info.serviceAvailability = service.optInt("serviceAvailability");
            serviceinfoList.add(info);
        }
        if (body.has("currentGroup")) {
            List<GroupItem> items = new ArrayList<GroupItem>();
            JSONArray groups = body.getJSONArray("groupItemList");
            for (int i = 0; i < groups.length(); i++) {
                items.add(groupFromJson(groups.getJSONObject(i)));
            }
            groupInfo = new GroupInfo(groupFromJson(body.getJSONObject("currentGroup")), items);
        }
    }

    public List<ServiceInfo> getServiceinfoList() {
        return serviceinfoList;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }
}
