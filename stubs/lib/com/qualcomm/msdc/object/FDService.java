/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): FDService, written from its callers. */
package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import java.util.List;

public class FDService {
    private final ServiceInfo serviceInfo;
    private FDServiceState state;
    private List<FDFile> files;
    private List<RunningFdServiceInfo> runningFdServiceInfo;

    public FDService(ServiceInfo serviceInfo, FDServiceState state, List<FDFile> files) {
        this.serviceInfo = serviceInfo;
        this.state = state;
        this.files = files;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public FDServiceState getState() {
        return state;
    }

    public void setState(FDServiceState state) {
        this.state = state;
    }

    public List<FDFile> getFiles() {
        return files;
    }

    public void setFiles(List<FDFile> files) {
        this.files = files;
    }

    public void addFile(FDFile file) {
        files.add(file);
    }

    /** Removes the file of the same URI. */
    public void deleteFile(FDFile file) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getFileInfo().uri.equals(file.getFileInfo().uri)) {
                files.remove(i);
                break;
            }
        }
    }

    public List<RunningFdServiceInfo> getRunningFdServiceInfo() {
        return runningFdServiceInfo;
    }

    public void setRunningFdServiceInfo(List<RunningFdServiceInfo> runningFdServiceInfo) {
        this.runningFdServiceInfo = runningFdServiceInfo;
    }
}
