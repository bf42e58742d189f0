/*
 * Adds one list of BaseBroadcast entries to BaseBroadcastBean, held through a plain getter and
 * setter.
 */
package net.daum.android.tvpot.model;

import java.util.List;

public class PopularBroadcastBean extends BaseBroadcastBean {

	private List<BaseBroadcast> popularBroadcast;

	public List<BaseBroadcast> getPopularBroadcast() {
		return popularBroadcast;
	}

	public void setPopularBroadcast(List<BaseBroadcast> popularBroadcast) {
		this.popularBroadcast = popularBroadcast;
	}

	
	
}
