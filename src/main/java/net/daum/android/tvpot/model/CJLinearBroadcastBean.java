/*
 * Extends the paginated broadcast bean with a list of BaseBroadcast items, exposed by a getter and
 * setter.
 */
package net.daum.android.tvpot.model;

import java.util.List;

public class CJLinearBroadcastBean extends BaseBroadcastBean {
	private List<BaseBroadcast> linearBroadcast; 

	public List<BaseBroadcast> getLinearBroadcast() {
		return linearBroadcast;
	}

	public void setLinearBroadcast(List<BaseBroadcast> linearBroadcast) {
		this.linearBroadcast = linearBroadcast;
	}
	
}
