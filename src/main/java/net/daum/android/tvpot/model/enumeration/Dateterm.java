/*
 * Ties each search date range to its button id and to the query value sent for it; toDateterm maps
 * a clicked id back to a range.
 */
package net.daum.android.tvpot.model.enumeration;

import net.daum.android.tvpot.R;

public enum Dateterm {
	
	WHOLE(R.id.button_searchTerm0, ""),
	DAY(R.id.button_searchTerm1, "day"),
	WEEK(R.id.button_searchTerm2, "week"),
	MONTH(R.id.button_searchTerm3, "month");

	private int buttonId;
	private String param;
	
	private Dateterm(int buttonId, String param) {
		this.buttonId = buttonId;
		this.param = param;
	}

	public int getButtonId() {
		return buttonId;
	}
	
	public String getParam() {
		return param;
	}
	
	/**
	 * Any id that is not one of the four buttons falls back to WHOLE.
	 */
	public static Dateterm toDateterm(int buttonId) {
		for (Dateterm dateterm : Dateterm.values()) {
			if (dateterm.buttonId == buttonId) {
				return dateterm;
			}
		}
		return WHOLE;
	}
}
