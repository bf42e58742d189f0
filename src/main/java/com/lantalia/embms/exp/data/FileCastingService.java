/*
 * Models a file-casting service: its id, name, the files it carries and a download state coded as
 * one of three negative values. The state starts at STATE_DOWNLOAD_START unless a constructor sets
 * it. Attaching a non-null Service through setService marks the download finished. Callers read
 * and change state through the setters, and nothing here checks the order of transitions.
 */
package com.lantalia.embms.exp.data;

import com.galtenex.msp.Service;

import java.util.List;

public class FileCastingService {
    public static final int STATE_DOWNLOAD_START = -1;
    public static final int STATE_DOWNLOADING = -2;
    public static final int STATE_DOWNLOAD_END = -3;

    private String name;
    private String serviceId;
    /**
     * Stored as passed in, and getFileContentList returns this same list, so changes made through
     * either reference are shared.
     */
    private List<FileContent> fileContentList;
    private Service service;
    private int state;

    public FileCastingService(String serviceId, String name,
            List<FileContent> fileContentList) {
        this.name = name;
        this.serviceId = serviceId;
        this.fileContentList = fileContentList;
        this.state = STATE_DOWNLOAD_START;
        this.service = null;
    }

    public FileCastingService(String serviceId, String name,
            List<FileContent> fileContentList, int state) {
        this.name = name;
        this.serviceId = serviceId;
        this.fileContentList = fileContentList;
        this.state = state;
        this.service = null;
    }

    /**
     * Unlike setService, a non-null service passed here leaves the given state as it is.
     */
    public FileCastingService(String serviceId, String name,
            List<FileContent> fileContentList, int state, Service service) {
        this.name = name;
        this.serviceId = serviceId;
        this.fileContentList = fileContentList;
        this.state = state;
        this.service = service;
    }

    public String getName() {
        return name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public List<FileContent> getFileContentList() {
        return fileContentList;
    }

    public void setService(Service service) {
        this.service = service;

        // A null service clears the field but keeps the current state.
        if (service != null) {
            this.state = FileCastingService.STATE_DOWNLOAD_END;
        }
    }

    public Service getService() {
        return service;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
