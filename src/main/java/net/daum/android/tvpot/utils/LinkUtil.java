/*
 * Turns a link parameter of the form key=value, or a screen name, into navigation in MainActivity.
 * Keys are matched case-insensitively against ContentType keys, and screen names against
 * SelectType values. An unknown one maps to NULL, which each switch treats as not handled. Each go
 * method returns true when it acted, so the caller can try another route on false.
 */
package net.daum.android.tvpot.utils;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.activity.MainActivity;

public class LinkUtil {
	private static enum ContentType {
		POT("po", "ownerid"),
		PLAYLIST("pl", "playlistid"),
		THEME("th", "themeid"),
		CLIP("cl", "clipid"),
		PROGRAM("pr", "programid"),
		DAUMID("di", "daumid"),
		DAUMIDANDPROGRAM("dipr", "daumidandprogramid"),
		NULL("", "");

		public String getKey() {
			return key;
		}

		private String key, code;
		private ContentType(String code, String key){
			this.code= code;
			this.key = key;
		}
		
		@Override
		public String toString() {
			return code;
		}		

		/**
		 * Matches the long key, such as "clipid", not the short code that toString returns.
		 */
		public static ContentType keyToType(String key){
			for (ContentType type : ContentType.values())
				if(type.getKey().equalsIgnoreCase(key))
					return type;

			return NULL;
		}
	}

	public static enum SelectType {
		MY("my"),
		LIVE("live"),
		BEST("main_best"),
		SIDEMENU("side"),
		SETTING("setting"),
		UPLOAD("upload"),
		RECOMMEND("recommend"),
		NULL("");

		private String value;

		private SelectType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
		
		/**
		 * This is an overload, not an override of Object.equals. It is true only for a non-blank
		 * string equal to the value, ignoring case.
		 */
		public boolean equals(String value){
			return StringUtils.isNotBlank(value) && value.equalsIgnoreCase(this.value);
		}

		public static SelectType valueToType(String value){
			for(SelectType type : SelectType.values())
				if(type.getValue().equalsIgnoreCase(value))
					return type;

			return NULL;
		}
	}

	public static boolean goByLinkParamAndSelectType(MainActivity activity, String param, String selectTypeValue){
		// The link parameter wins; the select type is tried only when the link was not applied.
		boolean result = goByLinkParam(activity, param);

		if(!result)
			result = goBySelectType(activity, selectTypeValue);

		return result;
	}

	/**
	 * @return 적용되면 true, 아니면 false.
	 */
	public static boolean goBySelectType(MainActivity activity, String selectTypeValue){
		if(StringUtils.isBlank(selectTypeValue))
			return false;

		SelectType selectType = SelectType.valueToType(selectTypeValue);
		return goBySelectType(activity, selectType);
	}
	private static boolean goBySelectType(MainActivity activity, SelectType selectType){
		boolean result;

		if(selectType != null){
			result = true;

			switch (selectType) {
			case MY:
				AppRouteUtil.goMyTopView(activity);
				break;
			case LIVE:
				activity.changeTab(2);
				break;
			case SIDEMENU:
				activity.openRightMenu();
				break;
			case SETTING:
				AppRouteUtil.goSetting(activity);
				break;
			case UPLOAD:
				activity.openUploadSelectDialog();
				break;
			case RECOMMEND:
				activity.changeTab(1);
				break;
			// BEST counts as handled even though it navigates nowhere, so the caller still sees
			// true.
			case BEST:
				break;
			default:
				result = false;
			}
		}else{
			result = false;
		}

		return result;
	}

	public static boolean goByLinkParam(MainActivity activity, String param){
		if(StringUtils.isBlank(param))
			return false;

		// split drops trailing empty parts, so "clipid=" gives one part and returns false. For
		// "a=b=c" only "b" is used as the value.
		String[] keyAndValue = param.split("=");
		if(keyAndValue.length <= 1)
			return false;

		String key = keyAndValue[0];
		String value = keyAndValue[1];
		// For example, "clipid=123" maps to CLIP and opens clip 123. "=5" maps to NULL through its
		// empty key and returns false.
		ContentType type = ContentType.keyToType(key);
		return goByLinkParam(activity, type, value);
	}
	private static boolean goByLinkParam(MainActivity activity, ContentType type, String value){
		boolean result = true;

		if(type != null && !StringUtils.isBlank(value)){
			result = true;
			
			try {
			switch (type) {
			case POT:
				AppRouteUtil.goPotView(activity, value);
				break;

			case PLAYLIST:
				// PLAYLIST, THEME, CLIP and PROGRAM need a decimal value that fits in an int, or
				// the link is refused.
				AppRouteUtil.goPlaylistDatailView(activity, Integer.parseInt(value), null);
				break;

			case THEME:
				AppRouteUtil.goThemeDatailView(activity, Integer.parseInt(value));
				break;

			case CLIP:
				AppRouteUtil.goClipView(activity, Integer.parseInt(value));
				break;

			// Live links switch to tab 2 before routing, the same tab goBySelectType uses for
			// LIVE.
			case PROGRAM:
				activity.changeTab(2);
				AppRouteUtil.goLiveViewByProgramid(activity, Integer.parseInt(value));
				break;

			case DAUMID:
				activity.changeTab(2);
				AppRouteUtil.goLiveViewByDaumid(activity, value);
				break;

			case DAUMIDANDPROGRAM:
				activity.changeTab(2);
				AppRouteUtil.goLiveViewByDaumidAndProgramid(activity, value);
				break;
			default:
				result = false;
				break;
			}
			} catch (NumberFormatException e) {
				result = false;
			}
		}else
			result = false;

		return result;
	}
}
