/*
 * Describes one recommendation block: a type string, a parameter, a title, a clip count and its
 * ClipBean list. The nested Type enum maps type strings to constants.
 */
package net.daum.android.tvpot.model;

import java.util.List;

public class RecommendViewBean {
	private String type;
	private String param;
	private String title;
	private int clip_cnt;
	private List<ClipBean> clip_bean_list;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getClip_cnt() {
		return clip_cnt;
	}

	public void setClip_cnt(int clip_cnt) {
		this.clip_cnt = clip_cnt;
	}

	public List<ClipBean> getClip_bean_list() {
		return clip_bean_list;
	}

	public void setClip_bean_list(List<ClipBean> clip_bean_list) {
		this.clip_bean_list = clip_bean_list;
	}

	public enum Type {
		BEST, POT, THEME, EXTERNAL;

		/**
		 * Lower-cases the constant name, so POT prints as pot.
		 */
		public String toString() {
			return name().toLowerCase();
		}

		/**
		 * Matches constant names ignoring case, so "Theme" gives THEME. A null or any unknown
		 * string falls back to EXTERNAL.
		 */
		public static Type toType(String type) {
			for (Type t : values()) {
				if (t.name().equalsIgnoreCase(type))
					return t;
			}
			return EXTERNAL;
		}
	}

}
