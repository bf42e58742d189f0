/*
 * Wraps one ClipBean with a list of site names and exposes the first name through getSiteName.
 */
package net.daum.android.tvpot.model;

import java.util.List;

public class ExternalPlayClipBean {

	private ClipBean clip_bean;
	private List<String> site_name_list;

	public ClipBean getClip_bean() {
		return clip_bean;
	}

	public void setClip_bean(ClipBean clip_bean) {
		this.clip_bean = clip_bean;
	}
	
	/**
	 * Returns the first list entry, or "" when the list is null or empty, because that exception
	 * is swallowed.
	 */
	public String getSiteName() {
		String site_name = "";
		try {
			site_name = site_name_list.get(0);
		} catch (Exception e) {
		}		
		return site_name;
	}

	public List<String> getSite_name_list() {
		return site_name_list;
	}

	public void setSite_name_list(List<String> site_name_list) {
		this.site_name_list = site_name_list;
	}

}
