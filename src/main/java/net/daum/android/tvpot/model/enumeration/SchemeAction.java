/*
 * Lists the actions a scheme link can ask for, each with the host string that names it and the
 * query key that holds its target id, plus the names of further query parameters; toAction turns a
 * link's host into the action to run.
 */
package net.daum.android.tvpot.model.enumeration;

/** tvpot Scheme definition 
 * 
 */
public enum SchemeAction {
	
	PLAY_CLIP("playClip", "clipid"),
	/**
	 * PLAY_LIVE through PLAY_LIVE3 share the prgmid key, so only the host tells them apart.
	 */
	PLAY_LIVE("playLive", "prgmid"),
	PLAY_LIVE2("playLive2", "prgmid"),
	PLAY_LIVE3("playLive3", "prgmid"),
	PLAY_LIVE4("playLive4", "broadcastid"),
	OPEN_POT_VIEW("openPotView", "ownerid"),
	OPEN_PLAYLIST_VIEW("openPlaylistView", "playlistid"),
	OPEN_THEME("openTheme", "themeid"),
	OPEN_URL("openUrl", "url"),
	PLAY_MOVIE("playMovie", ""),
	RESERVE_LIVE_SCHEDULE("reserveLiveSchedule", ""),
	EDIT_MY_POT("editMyPot", ""),
	EDIT_DIBSON("editDibsOn", ""),
	EDIT_SUBSC_POT("editSubscPot", ""),
	NULL("", "");
	
	// common
	public static final String PARAM_DAUMID = "daumid"; // PARAM_LIVE_DAUMID 도 동일하게 사용
	
	// clip
	public static final String PARAM_CLIP_CLIPID = "clipid";
	public static final String PARAM_CLIP_PROFILE = "profile";
	public static final String PARAM_CLIP_DOWNLOAD = "download";
	
	// live 
	public static final String PARAM_LIVE_PROGRAMID = "prgmid";
	public static final String PARAM_LIVE_BROADCASTID = "broadcastid";	
	/**
	 * Same string as PARAM_DAUMID, so live links and other links read the user id from one
	 * parameter name.
	 */
	public static final String PARAM_LIVE_DAUMID = PARAM_DAUMID;
	public static final String PARAM_LIVE_CASTURL = "casturl";
	public static final String PARAM_LIVE_EXTRASELECTED = "extraselected";
	
	// epg
	public static final String PARAM_DATE = "date";
	public static final String PARAM_TITLE = "title";
	
	// My Pot 정보
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_PDDAUMID = "pddaumid";
	public static final String PARAM_PROGRAMID = "programid";
	
	private String host;
	private String key;
	
	private SchemeAction(String host, String key) {
		this.host = host;
		this.key = key;
	}

	public String getKey() {
		return key;
	}
	
	/**
	 * Hosts are compared ignoring case, so "PLAYCLIP" gives PLAY_CLIP; a null or unknown host
	 * gives NULL.
	 */
	public static SchemeAction toAction(String host) {
		for (SchemeAction action : SchemeAction.values()) {
			if (action.host.equalsIgnoreCase(host)) {
				return action;
			}
		}
		return NULL;
	}
}
