package com.qualcomm.msdc.comm;

import com.qualcomm.msdc.object.FDFile;

import java.util.List;

/**
 * Mutable holder of request parameters with no checks of its own. -1 in the int fields and null in
 * the reference fields mean the value was never set.
 */
public class MSDCRequest {

	private List<FDFile> deleteFileList = null;
	private int serviceId = -1;
	private int action = -1;
	private String fileUri = null;
	/**
	 * Boxed so that null can mean no TTL was given, where the int fields use -1 instead.
	 */
	private Integer terminateTTL = null;
	private int periodicity = -1;
	/**
	 * Read and written through getSCList/setSCList, not accessors named after this field.
	 */
	private List<String> serviceClassIDs = null;
	private String storagePath = null;
	private boolean removeFromFileSystem = false;

	/**
	 * @return the deleteFileList
	 */
	public List<FDFile> getDeleteFileList() {
		return deleteFileList;
	}

	/**
	 * @param deleteFileList
	 *            the deleteFileList to set
	 */
	public void setDeleteFileList(List<FDFile> deleteFileList) {
		this.deleteFileList = deleteFileList;
	}

	/**
	 * @return the periodicity
	 */
	public int getPeriodicity() {
		return periodicity;
	}

	/**
	 * @param periodicity
	 *            the periodicity to set
	 */
	public void setPeriodicity(int periodicity) {
		this.periodicity = periodicity;
	}

	/**
	 * @return the terminateTTL
	 */
	public Integer getTerminateTTL() {
		return terminateTTL;
	}

	/**
	 * @param terminateTTL
	 *            the terminateTTL to set
	 */
	public void setTerminateTTL(Integer terminateTTL) {
		this.terminateTTL = terminateTTL;
	}

	/**
	 * @return the serviceId
	 */
	public int getServiceId() {
		return serviceId;
	}

	/**
	 * @param serviceId
	 *            the serviceId to set
	 */
	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * @return the action
	 */
	public int getAction() {
		return action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * @return the fileUri
	 */
	public String getFileUri() {
		return fileUri;
	}

	/**
	 * @param fileUri
	 *            the fileUri to set
	 */
	public void setFileUri(String fileUri) {
		this.fileUri = fileUri;
	}

	/**
	 * @return the SCIDs
	 */
	public List<String> getSCList() {
		return serviceClassIDs;
	}

	/**
	 * @param scList
	 *            the serviceClassIDs List to set
	 */
	public void setSCList(List<String> scList) {
		this.serviceClassIDs = scList;
	}

	/**
	 * @return the storage location path
	 */
	public String getStorageLocationPath() {
		return this.storagePath;
	}

	/**
	 * @param path
	 *            the storage location path to set
	 */
	public void setStorageLocationPath(String path) {
		this.storagePath = path;
	}

	public boolean getRemoveFromFileSystem() {
		return this.removeFromFileSystem;
	}

	public void setRemoveFromFileSystem(boolean fs) {
		this.removeFromFileSystem = fs;
	}

}
