/*
 * Keeps the in-memory record of file delivery services, their files, group membership and active
 * downloads, and answers queries about them. Update methods take maps and lists from the service
 * layer. updateFileDeliveryServiceList replaces the service map but keeps each surviving service's
 * state and files. updateRunningFdServicesList and updateServiceState change states, and the add
 * and remove methods edit a service's file list. Queries such as getAvailableFileList,
 * getRunningFileDeliveryServices and getFileDeliveryServiceListByGroup read that same map, keyed
 * by service handle, plus the group record set by updateGroupInfoList. Download progress lives in
 * a separate list that is replaced whole and then announced through the application message
 * handler.
 */
package com.qualcomm.msdc.model;

import android.annotation.SuppressLint;

import com.qualcomm.ltebc.aidl.ActiveFileDownloadStateInfo;
import com.qualcomm.ltebc.aidl.ActiveFileDownloadStateInfoList;
import com.qualcomm.ltebc.aidl.FileInfo;
import com.qualcomm.ltebc.aidl.GroupInfo;
import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.controller.MSDCFileDeliveryController;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.ActiveFileDownloadState;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSDCFileDeliveryModelImpl implements IMSDCFileDeliveryModel {

    /**
     * Single shared model, created lazily by getInstance.
     */
    private static IMSDCFileDeliveryModel sFdServiceModel = null;

    /**
     * Keyed by service handle. The synchronized wrapper makes single calls atomic, but iteration
     * still needs a block on the map, as getRunningFileDeliveryServices does.
     * updateFileDeliveryServiceList replaces this field with a new map rather than clearing it.
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, FDService> serviceMap = Collections.synchronizedMap(new HashMap<Integer, FDService>());
    /**
     * Holds the latest current group and group list; each part is overwritten only when an update
     * supplies a non-null value for it.
     */
    private Group groupInfo = new Group();
    /**
     * Only touched inside the two synchronized methods, so a reader never sees the list while it
     * is being refilled.
     */
    private List<ActiveFileDownloadStateInfo> activeFileDownloadStateInfoList = new ArrayList<ActiveFileDownloadStateInfo>();

    /**
     * Creates the model on the first call and returns the same instance afterwards.
     */
    public static IMSDCFileDeliveryModel getInstance() {
        if (sFdServiceModel == null) {
            sFdServiceModel = new MSDCFileDeliveryModelImpl();
        }
        return sFdServiceModel;

    }

    /**
     * @see com.qualcomm.msdc.model.IMSDCFileDeliveryModel#getFileDeliveryServiceList()
     */
    @Override
    public Map<Integer, FDService> getFileDeliveryServiceList() {
        MSDCLog.i("FileDeliveryServiceModel getFileDeliveryServiceList");
        // Returns the model's map itself, so callers see later changes to its entries until
        // updateFileDeliveryServiceList swaps in a new map.
        return serviceMap;
    }

    /**
     * Validates ServiceId.
     *
     * @param serviceId
     *            Service Id.
     */
    boolean validateServiceId(final int serviceId) {
        boolean validServiceId = true;
        // Ids below 1 fail even if such a key exists; for example 0 and -3 fail, and 5 passes only
        // when the map holds key 5.
        if (serviceId < 1 || !serviceMap.containsKey(serviceId)) {
            MSDCLog.i("StreamingServiceModel validateServiceId() : serviceId is invalid");
            validServiceId = false;
        }
        return validServiceId;
    }

    @Override
    public List<FDFile> getAvailableFileList(int serviceId) {
        MSDCLog.i("FileDeliveryServiceModel getAvailableFileList");
        // An invalid id skips the branch below and returns this empty list.
        List<FDFile> availableFileList = new ArrayList<FDFile>();
        if (validateServiceId(serviceId)) {
            FDService fdService = serviceMap.get(serviceId);
            if (fdService != null) {
                availableFileList = fdService.getFiles();
                // This loop only logs each file's details; null files or files without a FileInfo
                // are skipped rather than failing the call.
                for (int i = 0; i < availableFileList.size(); i++) {
                    FDFile fdFileInfo = availableFileList.get(i);
                    if (fdFileInfo == null) {
                        MSDCLog.i(" FileDeliveryServiceModel  fdFileInfo is null ");
                        continue;
                    }
                    FileInfo fileInfo = fdFileInfo.getFileInfo();
                    if (fileInfo == null) {
                        MSDCLog.i(" FileDeliveryServiceModel  fileInfo is null ");
                        continue;
                    }
                    MSDCLog.i(" ServiceId :  " + fdFileInfo.getServiceHandle());
                    MSDCLog.i(" DownloadLocation : " + fileInfo.downloadedLocation);
                    if (fileInfo.cacheControlExpires != null) {
                        MSDCLog.i(" Expiry Time :" + fileInfo.cacheControlExpires.format3339(false));
                    }
                    MSDCLog.i(" Cache Maximum Stale " + fileInfo.cacheControlMaxStale);
                    MSDCLog.i(" Cache :" + fileInfo.cacheControlNoCache);
                    MSDCLog.i(" File Content Type :" + fileInfo.contentType);
                }
                if (availableFileList != null) {
                    MSDCLog.i(" FileDeliveryServiceModel  getAvailableFileList size =  " + availableFileList.size());
                }
                // The result is the list held by the service, read again after logging.
                availableFileList = fdService.getFiles();
            } else {
                MSDCLog.i(" FileDeliveryServiceModel  getAvailableFileList size empty ArrayList<FDFile>() ");
                availableFileList = new ArrayList<FDFile>();
            }
        }
        return availableFileList;
    }

    /**
     * @see com.qualcomm.msdc.model.IMSDCFileDeliveryModel#getFileDeliveryServiceState(int)
     */
    @Override
    public FDServiceState getFileDeliveryServiceState(final int serviceId) {
        MSDCLog.i("FileDeliveryServiceModel getServiceState for id: " + serviceId);
        FDServiceState serviceState = null;

        // Unknown or invalid ids report STATE_STOPPED rather than null, so callers always receive
        // a state.
        if (!validateServiceId(serviceId)) {
            serviceState = FDServiceState.STATE_STOPPED;
        } else {
            final FDService fDService = serviceMap.get(serviceId);
            if (fDService != null) {
                serviceState = fDService.getState();
            } else {
                serviceState = FDServiceState.STATE_STOPPED;
            }
        }
        return serviceState;
    }

    /**
     * get Running Services Id's.
     *
     * @return List<Integer> runningServices.
     */
    @Override
    public List<Integer> getRunningFileDeliveryServices() {
        MSDCLog.i("FdServiceModel getRunningFileDeliveryServices");
        final List<Integer> runningServices = new ArrayList<Integer>();
        // Iterating a synchronized map must hold its lock, otherwise a concurrent put could
        // disturb the iteration.
        synchronized (serviceMap) {
            for (final Map.Entry<Integer, FDService> entry : serviceMap.entrySet()) {
                if (entry.getValue().getState() == FDServiceState.STATE_RUNNING) {
                    runningServices.add(entry.getKey());
                }
            }
        }
        MSDCLog.i("FdServiceModel getRunningFileDeliveryServices " + runningServices.size());
        return runningServices;
    }

    /**
     * Checks whether a known service id now comes with a different service handle.
     *
     * @return true if the service map needs to be reset.
     */
    public boolean validateFdCorruption(final List<ServiceInfo> serviceUpdateList) {
        boolean reset = false;
        final Map<String, FDService> modelServicesMap = new HashMap<String, FDService>();
        // When either side is empty there is nothing to compare, so no reset is reported.
        if (serviceUpdateList == null || serviceUpdateList.size() == 0 || serviceMap == null || serviceMap.size() == 0) {
            return reset;
        }
        MSDCLog.i("validateFdCorruption serviceUpdateList size" + serviceUpdateList.size());
        MSDCLog.i("validateFdCorruption serviceMap size" + serviceMap.size());

        // Re-indexes the stored services by their service id string; if two stored entries share
        // an id, the one iterated later wins.
        for (Map.Entry<Integer, FDService> entry : serviceMap.entrySet()) {
            modelServicesMap.put(entry.getValue().getServiceInfo().serviceId, entry.getValue());
        }
        MSDCLog.i("validateFdCorruption modelServicesMap size" + modelServicesMap.size());
        // Stops at the first update whose id is known but whose handle differs. For example,
        // stored id "A" with handle 5 and an update "A" with handle 7 gives true; "A" with handle
        // 5, or an unknown "B", leaves the result false.
        for (int i = 0; i < serviceUpdateList.size(); i++) {
            final ServiceInfo serviceInfo = serviceUpdateList.get(i);
            if (modelServicesMap.containsKey(serviceInfo.serviceId)) {
                final FDService val = modelServicesMap.get(serviceInfo.serviceId);
                if (val != null) {
                    if (serviceInfo.serviceId.equals(val.getServiceInfo().serviceId)) {
                        if (serviceInfo.serviceHandle != val.getServiceInfo().serviceHandle) {
                            reset = true;
                            break;
                        }
                    }
                }
            }
        }
        return reset;
    }

    /**
     * Replaces the whole service set with the given map. Services missing from it disappear, new
     * ones are added as supplied, and services present in both keep their old state and file list
     * rather than the new object's. Afterwards a toast is shown and listeners are told that the
     * list changed.
     */
    public void updateFileDeliveryServiceList(final Map<Integer, FDService> fdServiceMap) {
        MSDCLog.i("updateFileDeliveryServiceList fdServiceMap size " + fdServiceMap.size());
        // This is the caller's own map, so the puts below write into it; they only reuse existing
        // keys, so the loop over it continues normally.
        final Map<Integer, FDService> tempFdServiceMap = fdServiceMap;
        final StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Id: ");

        // This pass only logs; each non-null service must carry a ServiceInfo with a fileUriList
        // here.
        for (final Map.Entry<Integer, FDService> entry : fdServiceMap.entrySet()) {
            final FDService fdService = entry.getValue();
            if (fdService != null) {
                MSDCLog.d("updateFileDeliveryServiceList fileUriList size : " + fdService.getServiceInfo().fileUriList.size());
            }
        }
        // When the model starts empty, the new services keep their own state and files, and the
        // toast lists no ids.
        if (!serviceMap.isEmpty()) {
            for (final Map.Entry<Integer, FDService> entry : tempFdServiceMap.entrySet()) {
                strBuilder.append(String.valueOf(entry.getKey()) + ", ");
                if (serviceMap.containsKey(entry.getKey())) {
                    final FDService fdService = entry.getValue();
                    // Example: if the old handle 4 was RUNNING with two files, the new object for
                    // handle 4 takes RUNNING and those two files.
                    fdService.setState(serviceMap.get(entry.getKey()).getState());
                    fdService.setFiles(serviceMap.get(entry.getKey()).getFiles());
                    tempFdServiceMap.put(entry.getKey(), fdService);
                }
            }
        }
        // From here on the model holds a synchronized copy of the caller's map, so later changes
        // by the caller do not reach the model.
        serviceMap = Collections.synchronizedMap(new HashMap<Integer, FDService>(tempFdServiceMap));
        MSDCInternalApplication.makeToast("FD_MODEL_UPDATED: " + strBuilder);
        MSDCFileDeliveryController.getInstance().getsMsdcEventSender().fileDeliveryServiceListUpdate();
    }

    /**
     * Keys are service handles. Listed handles become STATE_RUNNING with the given running info,
     * and services not listed keep whatever state they had. A null map only logs.
     */
    public void updateRunningFdServicesList(final Map<Integer, List<RunningFdServiceInfo>> runningFdServicesMap) {
        if (runningFdServicesMap != null) {
            MSDCLog.i("updateRunningFdServicesList runningFdServices size " + runningFdServicesMap.size());
            for (final Map.Entry<Integer, List<RunningFdServiceInfo>> entry : runningFdServicesMap.entrySet()) {
                final Integer serviceHandle = entry.getKey();
                final List<RunningFdServiceInfo> runningFdServiceInfoList = entry.getValue();
                final FDService fdService;
                if (serviceMap.containsKey(serviceHandle)) {
                    fdService = serviceMap.get(serviceHandle);
                    fdService.setState(FDServiceState.STATE_RUNNING);
                    fdService.setRunningFdServiceInfo(runningFdServiceInfoList);
                } else {
                    // For an unknown handle, a placeholder service is built whose ServiceInfo
                    // carries only the handle, with no files.
                    final ServiceInfo serviceInfo = new ServiceInfo();
                    serviceInfo.serviceHandle = serviceHandle;
                    fdService = new FDService(serviceInfo, FDServiceState.STATE_RUNNING, new ArrayList<FDFile>());
                    fdService.setRunningFdServiceInfo(runningFdServiceInfoList);
                }
                serviceMap.put(serviceHandle, fdService);
            }
        } else {
            MSDCLog.i("updateRunningFdServicesList runningFdServicesMap is NULL ");
        }

    }

    /**
     * Appends each non-empty list to the service with the same key and skips empty lists. The key
     * must already be in the map, because the service is used without a null check.
     */
    public void addFileForFileDeliveryService(final Map<Integer, List<FDFile>> fdFileMap) {
        for (final Map.Entry<Integer, List<FDFile>> entry : fdFileMap.entrySet()) {
            final List<FDFile> _tmpFdFileList = entry.getValue();
            if (_tmpFdFileList.size() > 0) {
                final FDService fdService = serviceMap.get(entry.getKey());
                for (final FDFile _fdFile : _tmpFdFileList) {
                    MSDCLog.d("addFileForFileDeliveryService fdFile uri: " + _fdFile.getFileInfo().uri);
                    fdService.addFile(_fdFile);
                }
                serviceMap.put(entry.getKey(), fdService);
            }
        }
    }

    /**
     * The service for serviceId must exist, and fdFile and its FileInfo must be non-null for the
     * log line.
     */
    public void removeFileForFileDeliveryService(final int serviceId, final FDFile fdFile) {
        MSDCLog.i("removeFileForFileDeliveryService fdFile uri: " + fdFile.getFileInfo().uri);
        final FDService fdService = serviceMap.get(serviceId);
        fdService.deleteFile(fdFile);
        serviceMap.put(serviceId, fdService);
    }

    /**
     * Unknown ids are ignored. state must not be null, because its name is logged first.
     */
    public void updateServiceState(final int serviceId, final FDServiceState state) {
        MSDCLog.i("updateServiceState FDServiceState name: " + state.name());
        final FDService fdService = serviceMap.get(serviceId);
        if (fdService != null) {
            fdService.setState(state);
            serviceMap.put(serviceId, fdService);
        }
    }

    /**
     * Appends one new running-info entry carrying fileURI (left unset when null) to the service's
     * list, creating the list when it is absent; unknown ids only log. Each call adds another
     * entry, even for a URI already present.
     */
    public void updateServiceFileURI(final int serviceId, final String fileURI) {
        MSDCLog.i("updateServiceFileURI serviceId : " + serviceId);

        List<RunningFdServiceInfo> runningServiceList;
        RunningFdServiceInfo serviceInfo;
        final FDService fdService = serviceMap.get(serviceId);
        if (fdService == null) {
            MSDCLog.i("updateServiceFileURI fdService is NULL ");
        } else {
            runningServiceList = fdService.getRunningFdServiceInfo();
            if (runningServiceList == null) {
                MSDCLog.i("updateServiceFileURI runningServiceList is NULL ");
                runningServiceList = new ArrayList<RunningFdServiceInfo>();
            }
            serviceInfo = new RunningFdServiceInfo();
            if (fileURI != null) {
                MSDCLog.i("updateServiceFileURI fileURI : " + fileURI);
                serviceInfo.setUri(fileURI);
            }
            runningServiceList.add(serviceInfo);

            fdService.setRunningFdServiceInfo(runningServiceList);
            serviceMap.put(serviceId, fdService);
        }
    }

    /**
     * Empties the current map in place, so references obtained from getFileDeliveryServiceList see
     * it empty too.
     */
    public void cleanServiceListFileDelivery() {
        serviceMap.clear();
        MSDCLog.i("cleanServiceListFileDelivery : serviceMap size = " + serviceMap.size());
    }

    /**
     * group must be non-null. The current group and the list are updated independently, and a null
     * part leaves the previous value in place instead of clearing it.
     */
    public void updateGroupInfoList(final GroupInfo group) {
        MSDCLog.i(" updateGroupInfoList () ");
        if (group.getCurrentGroup() != null) {
            groupInfo.setCurrentGroup(group.getCurrentGroup());
            MSDCLog.i(" updateGroupInfoList () :group.getCurrentGroup() groupname : " + group.getCurrentGroup().getGroupName());
        } else {
            MSDCLog.i(" updateGroupInfoList () :group.getCurrentGroup() is NULL ");
        }
        if (group.getGroupItemList() != null) {
            groupInfo.setGroupItemList(group.getGroupItemList());
            MSDCLog.i(" updateGroupInfoList () :group.getGroupItemList() size : " + group.getGroupItemList().size());
        } else {
            MSDCLog.i(" updateGroupInfoList () : roup.getGroupItemList() is NULL ");
        }
    }

    @Override
    public List<GroupItem> getFileDeliveryGroupList() {
        MSDCLog.i(" getFileDeliveryGroupList() ");
        return groupInfo.getGroupItemList();
    }

    @Override
    public GroupItem getCampedGroup() {
        MSDCLog.i(" getCampedGroup() ");
        return groupInfo.getCurrentGroup();
    }

    /**
     * Returns the known services of the named group, or null if no group has that name.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public Map<Integer, FDService> getFileDeliveryServiceListByGroup(final String groupName) {
        GroupItem tempGroup;
        List<Integer> tempServHandleList;
        Map<Integer, FDService> tempFdServiceList;
        MSDCLog.i(" getFileDeliveryServiceListByGroup() ");
        boolean groudfound = false;
        // Null or empty names give an empty map. A name found in neither the group list nor the
        // current group leaves the result null.
        if (groupName != null && groupName.length() > 0) {
            tempFdServiceList = null;

            MSDCLog.i(" GroupInfo Other Group List size  " + groupInfo.getGroupItemList().size());
            // The group list is searched first, and the current group is tried only if no listed
            // group matches. A group list must have been stored before this call, since its size
            // is read without a check.
            for (int i = 0; i < groupInfo.getGroupItemList().size(); i++) {
                if (groupName.equals(groupInfo.getGroupItemList().get(i).getGroupName())) {
                    groudfound = true;
                    MSDCLog.i(" Other List Group found ");
                    tempGroup = groupInfo.getGroupItemList().get(i);
                    tempServHandleList = tempGroup.getServiceHandleList();
                    tempFdServiceList = new HashMap<Integer, FDService>();
                    // Only handles present in the service map are copied. For example, group
                    // handles [3, 9] with only 3 known give {3 → service 3}.
                    for (int j = 0; j < tempServHandleList.size(); j++) {
                        final FDService fdService = serviceMap.get(tempServHandleList.get(j));
                        if (fdService != null) {
                            MSDCLog.i(" Atleast one serviceHandle found in Other Group List");
                            tempFdServiceList.put(tempServHandleList.get(j), fdService);
                        }
                    }
                    break;
                }
            }

            // Fallback to the current group, which must be set by the time this line is reached.
            if (!groudfound && groupName.equals(groupInfo.getCurrentGroup().getGroupName())) {
                MSDCLog.i("Current Group found ");
                tempGroup = groupInfo.getCurrentGroup();
                tempServHandleList = tempGroup.getServiceHandleList();
                MSDCLog.i(" serviceHandleIdList.size() " + tempServHandleList.size());
                tempFdServiceList = new HashMap<Integer, FDService>();
                for (int j = 0; j < tempServHandleList.size(); j++) {
                    final FDService fdService = serviceMap.get(tempServHandleList.get(j));
                    if (fdService != null) {
                        MSDCLog.i("Atleast one serviceHandle found in Current Group");
                        tempFdServiceList.put(tempServHandleList.get(j), fdService);
                    }
                }
            }
        } else {

            MSDCLog.i(" getStreamingServiceListByGroup() groupName is Invalid ");
            tempFdServiceList = new HashMap<Integer, FDService>();
        }
        return tempFdServiceList;
    }

    /**
     * @see com.qualcomm.msdc.model.IMSDCFileDeliveryModel#getStorageLocation()
     */
    @Override
    public String getStorageLocation() {
        // The path comes from the application's file delivery init params; this model keeps no
        // copy of it.
        MSDCLog.d("getStorageLocation:  " + MSDCInternalApplication.fileDeliveryInitParams.storageLocation);
        return MSDCInternalApplication.fileDeliveryInitParams.storageLocation;
    }

    /**
     * Replaces the list contents with the new entries, then posts a message to the application's
     * handler.
     */
    public synchronized void updateActiveFileDownloadStateInfoList(ActiveFileDownloadStateInfoList infoList) {
        MSDCLog.d("processActiveFileDownloadStateInfoList()");
        activeFileDownloadStateInfoList.clear();
        for (ActiveFileDownloadStateInfo activeFileDownloadStateInfo : infoList.getActiveFileDownloadStateInfoList()) {
            activeFileDownloadStateInfoList.add(activeFileDownloadStateInfo);
        }

        // Sent only after the list is refilled, so the message follows the complete new contents.
        MSDCApplication.getMSDCMessageHandler().sendMessage(
                MSDCApplication.getMSDCMessageHandler().obtainMessage(1032));

    }

    @Override
    public synchronized Map<String, Enum<ActiveFileDownloadState>> getActiveFileDownloadInfoList(int serviceHandle, String fileURL) {
        MSDCLog.d("getActiveFileDownloadInfoList() request for serviceHandle = " + serviceHandle + " File URI = " + fileURL);
        // Maps each matching URI to IN_PROGRESS. Duplicate URIs collapse into one key, and no
        // match gives an empty map.
        HashMap<String, Enum<ActiveFileDownloadState>> uriStateMap = new HashMap<String, Enum<ActiveFileDownloadState>>();
        for (ActiveFileDownloadStateInfo actvServInfo : activeFileDownloadStateInfoList) {
            if (isFileDownloadActive(actvServInfo, serviceHandle, fileURL)) {
                uriStateMap.put(actvServInfo.uri, ActiveFileDownloadState.IN_PROGRESS);
            }
        }
        return uriStateMap;
    }

    /**
     * Matches entries with the given handle and a state value of 1. A null or empty fileURL
     * matches every such entry; otherwise the entry URI must contain fileURL as a substring, so
     * "clip" matches ".../clip1.mp4".
     */
    private boolean isFileDownloadActive(ActiveFileDownloadStateInfo activeService, int serviceHandle, String fileURL) {
        return activeService.serviceHandle == serviceHandle
                && activeService.state == 1
                && (((fileURL != null && !fileURL.isEmpty() && activeService.uri.contains(fileURL)) || fileURL == null || fileURL
                        .isEmpty()));
    }

}
