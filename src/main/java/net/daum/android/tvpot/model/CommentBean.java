/*
 * Holds one comment's fields; getRegdttm and isChild derive values rather than returning a field
 * as stored, and the rest are plain accessors.
 */
package net.daum.android.tvpot.model;

import net.daum.android.tvpot.utils.DateUtils;

public class CommentBean {

	private String id;
	private String daum_name; 
	private boolean is_owner;
	private String contents;	
	private String regdttm;
	private int recommend_cnt;	
	private boolean is_best;
	/**
	 * Explicitly starts false and changes only through setIs_last.
	 */
	private boolean is_last = false;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isIs_owner() {
		return is_owner;
	}
	public void setIs_owner(boolean is_owner) {
		this.is_owner = is_owner;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	/**
	 * If regdttm, parsed with pattern yyyy-MM-dd HH:mm:ss through DateUtils, falls on today, only
	 * the part after the first space (the time) is returned. Otherwise, or when any exception is
	 * thrown, regdttm comes back unchanged.
	 */
	public String getRegdttm() {
		try {
			String date = "yyyy-MM-dd HH:mm:ss";
			if(DateUtils.isToday(DateUtils.toDate(date, regdttm))) {
				return regdttm.split(" ")[1];
			}
			
		} catch(Exception e) {
		}
		return regdttm;
		
	}
	public void setRegdttm(String regdttm) {
		this.regdttm = regdttm;
	}
	public String getDaum_name() {
		return daum_name;
	}
	public void setDaum_name(String daum_name) {
		this.daum_name = daum_name;
	}
	public int getRecommend_cnt() {
		return recommend_cnt;
	}
	public void setRecommend_cnt(int recommend_cnt) {
		this.recommend_cnt = recommend_cnt;
	}
	public boolean isIs_best() {
		return is_best;
	}
	public void setIs_best(boolean is_best) {
		this.is_best = is_best;
	}
	public boolean isIs_last() {
		return is_last;
	}
	public void setIs_last(boolean is_last) {
		this.is_last = is_last;
	}	
	
	/**
	 * False only when the id from index 5 onward is exactly "00000". Needs a non-null id of at
	 * least five characters; an id of exactly five gives an empty tail and so true.
	 */
	public boolean isChild() {
		return !"00000".equals(id.substring(5));
	}
}
