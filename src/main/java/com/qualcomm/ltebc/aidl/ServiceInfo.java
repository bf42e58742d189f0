/*
 * Plain holder for one service's description with public fields. Both lists start empty and both
 * session times start at the moment of construction.
 */
package com.qualcomm.ltebc.aidl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceInfo {

	public int serviceHandle;
	public String serviceId;
	/**
	 * An inner, non-static class, so each instance needs an enclosing ServiceInfo, as in info.new
	 * ServiceName().
	 */
	public class ServiceName {
		public String name;
		public String lang;
	}
	public List<ServiceName> serviceNameList = new ArrayList<ServiceName>();
	public String serviceLanguage;
	public String serviceClass;
	public String mpdUri;
	public List<String> fileUriList = new ArrayList<String>();
	public Date sessionStartTime = new Date();
	public Date sessionEndTime = new Date();
	public int serviceAvailability;
	
}
