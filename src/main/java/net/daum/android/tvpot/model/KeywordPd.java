/*
 * Pairs a Pd from BaseBroadcastBean with one broadcast entry.
 */
package net.daum.android.tvpot.model;

public class KeywordPd {

	private BaseBroadcastBean.Pd pd;
	private BaseBroadcastBean.BaseBroadcast recentBroadcast;
	
	public BaseBroadcastBean.Pd getPd() {
		return pd;
	}
	public void setPd(BaseBroadcastBean.Pd pd) {
		this.pd = pd;
	}
	/**
	 * Named getBroadcast, but it returns the recentBroadcast field; setBroadcast writes that same
	 * field.
	 */
	public BaseBroadcastBean.BaseBroadcast getBroadcast() {
		return recentBroadcast;
	}
	public void setBroadcast(BaseBroadcastBean.BaseBroadcast recentBroadcast) {
		this.recentBroadcast = recentBroadcast;
	}
	
}
