/**
 * Part of the stand-in for the maker's uploader library (see MobileUploaderLibrary): what to upload,
 * where, for which service, with which request headers.
 */
package net.daum.mf.uploader;

import java.util.LinkedHashMap;
import java.util.Map;

public class UploadData {

	private UploadItem uploadItem;
	private String serviceName;
	private String uploadUrl;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void setUploadItem(UploadItem uploadItem) {
		this.uploadItem = uploadItem;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	/** A null value drops the header. */
	public synchronized void setHeader(String name, String value) {
		if (value == null) {
			headers.remove(name);
		} else {
			headers.put(name, value);
		}
	}

	UploadItem getUploadItem() {
		return uploadItem;
	}

	String getServiceName() {
		return serviceName;
	}

	String getUploadUrl() {
		return uploadUrl;
	}

	synchronized Map<String, String> getHeaders() {
		return new LinkedHashMap<String, String>(headers);
	}
}
