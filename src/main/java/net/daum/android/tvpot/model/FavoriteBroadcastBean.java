/*
 * Extends BaseBroadcastBean with one list of BaseBroadcast entries, stored and returned as given
 * by its getter and setter.
 */
package net.daum.android.tvpot.model;

import java.util.List;

public class FavoriteBroadcastBean extends BaseBroadcastBean {

	private List<BaseBroadcast> favoriteBroadcast;

	public List<BaseBroadcast> getFavoriteBroadcast() {
		return favoriteBroadcast;
	}

	public void setFavoriteBroadcast(List<BaseBroadcast> favoriteBroadcast) {
		this.favoriteBroadcast = favoriteBroadcast;
	}

	
	
}
