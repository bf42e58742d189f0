/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCFileDeliveryModel, written from its callers. */
package com.qualcomm.msdc.model;

import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.msdc.object.ActiveFileDownloadState;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.FDServiceState;
import java.util.List;
import java.util.Map;

public interface IMSDCFileDeliveryModel {
    Map<Integer, FDService> getFileDeliveryServiceList();

    List<FDFile> getAvailableFileList(int serviceId);

    FDServiceState getFileDeliveryServiceState(int serviceId);

    List<Integer> getRunningFileDeliveryServices();

    List<GroupItem> getFileDeliveryGroupList();

    GroupItem getCampedGroup();

    Map<Integer, FDService> getFileDeliveryServiceListByGroup(String groupName);

    String getStorageLocation();

    Map<String, Enum<ActiveFileDownloadState>> getActiveFileDownloadInfoList(int serviceHandle, String fileURL);
}
