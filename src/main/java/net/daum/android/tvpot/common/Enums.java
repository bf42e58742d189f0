/*
 * Groups plain status enums with two coded enums. PDGradeType maps names and integer codes back to
 * constants and falls back to NORMAL for anything it does not recognise.
 */
package net.daum.android.tvpot.common;

import android.text.TextUtils;

public class Enums {
	public enum UPLOAD_STATUS{
		INIT, READY, UPLOADING, PAUSE, ENCODING, DONE, FAIL, WAIT_FINISH
	}
	
	public enum DOWNLOAD_STATUS{
		COMPLETE, PROGRESS, CANCEL
	}
	
	public enum UPDATE_STATUS{
		NOT_NEED, MINOR, MAJOR
	}
	
	public static enum PDGradeType {
		NORMAL(0, "NORMAL"), RECOMMEND(1, "RECOMMEND"), BEST(2, "BEST"), PARTNER(3, "PARTNER"), OFFICIAL(4, "OFFICIAL");
		
		private int code;
		private String value;
		
		private PDGradeType(int code, String value){
			this.code = code;
			this.value = value;
		}
		
		public String getValue(){
			return value;
		}
		
		public int getCode(){
			return code;
		}
		
		/**
		 * Returns the same name string that getEnum(String) accepts, so toString and getEnum
		 * round-trip.
		 */
		@Override
		public String toString(){
			return this.getValue();
		}
		
		/**
		 * Matches by exact, case-sensitive TextUtils.equals, so null, "" or "best" all fall
		 * through to NORMAL.
		 */
		public static PDGradeType getEnum(String type){
			return TextUtils.equals(type, "NORMAL") ? NORMAL :
				TextUtils.equals(type, "RECOMMEND") ? RECOMMEND :
				TextUtils.equals(type, "BEST") ? BEST :
				TextUtils.equals(type, "PARTNER") ? PARTNER :
				TextUtils.equals(type, "OFFICIAL") ? OFFICIAL : NORMAL;
		}
		
		/**
		 * Any code outside 0 to 4, for example -1 or 5, yields NORMAL, matching the string
		 * overload's fallback.
		 */
		public static PDGradeType getEnum(int type){
			return type == 0 ? NORMAL :
				type == 1 ? RECOMMEND :
				type == 2 ? BEST :
				type == 3 ? PARTNER :
				type == 4 ? OFFICIAL : NORMAL;
		}
	}

	public static enum SearchType {
		/**
		 * The codes equal the declaration order, but there is no reverse lookup from a code.
		 */
		CLIP(0), LIVE(1), PLAYLIST(2), POT(3), THEME(4), PD(5);
		
		private int code;
		
		private SearchType(int code){
			this.code = code;
		}
		
		public int getCode(){
			return code;
		}
	}
	
	
	
}
