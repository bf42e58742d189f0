/*
 * Maps web page paths to actions and to the query key that holds each action's id; one action can
 * own several paths, such as a .do and a .tv form of the same page.
 */
package net.daum.android.tvpot.model.enumeration;

/** 
 * Tvpot web scheme 
 */
public enum SchemeUrlAction {	
	
	CLIP_VIEW("clipid", "clip/ClipView.do", "clip/ClipView.tv"),
	POT("ownerid", "mypot/View.do", "mypot/Top.tv"),
	THEME("", "best/ThemeBest.do"), // no parameter..
	THEME_DETAIL("themeid", "themebest/ThemeClipList.tv"),
	BEST("", "best/Top.do", "best/BestClipList.tv"), // no parameter..
	BEST_CATEGORY("cateid", "best/CategoryClipList.tv"),
	BEST_CLIP("clipid", "best/BestClip.do"),
	NULL("", "");
	
	private String[] paths;
	private String key;
	
	private SchemeUrlAction(String key, String ... paths) {
		this.paths = paths;
		this.key = key;
	}	
	
	public String getKey() {
		return key;
	}
	
	/**
	 * host string to action 
	 * @param host
	 * @return matching action, or NULL
	 */
	public static SchemeUrlAction toAction(String host) {
		for (SchemeUrlAction action : SchemeUrlAction.values()) {
			for (String key : action.paths) {
				if (key.equalsIgnoreCase(host)) {
					return action;
				}
			}
		}
		return NULL;
	}
}
