/*
 * Pairs each content kind with a short type code, which toString returns, and with the request
 * parameter that names its id; two lookups map a name or a parameter back to a constant.
 */
package net.daum.android.tvpot.model.enumeration;

public enum ContentType {
	
	POT("po", "ownerid"), // owner 
	PLAYLIST("pl", "playlistid"),
	THEME("th", "themeid"),
	CLIP("cl", "clipid"),
	NULL("", "");
	
	private String code;
	private String key;
	
	private ContentType(String code, String key) {
		// 타입 코드 값
		this.code = code;
		this.key = key;
	}	
	
	public String getKey() {
		// request parameter 이름
		return key;
	}
	
	@Override
	public String toString() {
		return code;
	}
	
	/**
	 * The constant name is matched ignoring case, so "clip" gives CLIP; unknown or null input
	 * gives NULL.
	 */
	public static ContentType nameToType(String value) {
		for (ContentType type : ContentType.values()) {
			if (type.name().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return NULL;
	}
	
	public static ContentType keyToType(String value) {
		for (ContentType type : ContentType.values()) {
			if (type.getKey().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return NULL;
	}
	
}
