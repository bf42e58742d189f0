/*
 * Sort orders for lists, each with a position number equal to its declaration order, a query
 * value, and a Korean label that toString returns.
 */
package net.daum.android.tvpot.model.enumeration;

public enum Sort {
	
	VIEWER(0, "viewer", "인기순"),
	RECENT(1, "recent", "최신순"),
	RECOMMEND(2, "recommend", "추천순");
	
	private int position;
	private String param;
	private String text;
	
	private Sort(int position, String param, String text) {
		this.position = position;
		this.param = param;
		this.text = text;
	}

	public int getPosition() {
		return position;
	}
	
	public String getParam() {
		return param;
	}
	
	@Override
	public String toString() {
		return text;
	}
	
	/**
	 * The label must match exactly, including case; an unknown label falls back to VIEWER.
	 */
	public static Sort textToSort(String text) {
		for (Sort sort : Sort.values()) {
			if (sort.toString().equals(text)) {
				return sort;
			}
		}
		return VIEWER;
	}
}
