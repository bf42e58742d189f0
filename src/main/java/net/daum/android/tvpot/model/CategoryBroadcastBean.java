/*
 * Extends the paginated broadcast bean with one list of BaseBroadcast items; the setter's
 * parameter name differs from the field it fills.
 */
package net.daum.android.tvpot.model;

import java.util.List;

public class CategoryBroadcastBean extends BaseBroadcastBean {
	private List<BaseBroadcast> categoryBroadcast; 

	public List<BaseBroadcast> getCategoryBroadcast() {
		return categoryBroadcast;
	}

	public void setCategoryBroadcast(List<BaseBroadcast> tagBroadcast) {
		this.categoryBroadcast = tagBroadcast;
	}
	
}
