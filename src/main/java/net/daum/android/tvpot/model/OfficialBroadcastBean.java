/*
 * Extends BaseBroadcastBean with one list of BaseBroadcast entries, passed in and returned as is
 * by its accessors.
 */
package net.daum.android.tvpot.model;

import java.util.List;

public class OfficialBroadcastBean extends BaseBroadcastBean {

	private List<BaseBroadcast> officialBroadcast;

	public List<BaseBroadcast> getOfficialBroadcast() {
		return officialBroadcast;
	}

	public void setOfficialBroadcast(List<BaseBroadcast> officialBroadcast) {
		this.officialBroadcast = officialBroadcast;
	}

	
}
