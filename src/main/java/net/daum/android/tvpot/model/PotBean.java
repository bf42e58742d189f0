/*
 * Describes a pot: owner id, name, counters, timestamps kept as strings, flags and an
 * AdditionalInfo. Besides the plain accessors, it derives a dot-separated date from updttm and
 * checks AdditionalInfo's mobile top image. A static helper joins the owner ids of a list into one
 * comma-terminated string.
 */
package net.daum.android.tvpot.model;

import java.util.List;

import net.daum.PotPlayer.util.StringUtils;

public class PotBean extends BaseListBean {

    private String ownerid;
    private String name;
    private int subscribing_cnt;
    private int subscriber_cnt;
    private boolean is_subscribing;
    private String profile_img_url;
    private int total_clip_cnt;
    private int total_play_cnt;
    /**
     * Kept as text; getUpdt expects a date part, then a space, then the rest.
     */
    private String updttm;
    private int open_clip_cnt;
    private String recent_clip_updttm;
    private boolean has_new_clip;
    private boolean is_brand;
    private String introduce;
    /**
     * May be null until set, and hasTopImg dereferences it without a check.
     */
    private AdditionalInfo additional_info;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;    	
    }

    public String getOwnerid() {
        return ownerid;
    }
    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getProfile_img_url() {
        return profile_img_url;
    }
    public void setProfile_img_url(String profile_img_url) {
        this.profile_img_url = profile_img_url;
    }
    public int getTotal_clip_cnt() {
        return total_clip_cnt;
    }
    public void setTotal_clip_cnt(int total_clip_cnt) {
        this.total_clip_cnt = total_clip_cnt;
    }
    public int getSubscribing_cnt() {
        return subscribing_cnt;
    }
    public void setSubscribing_cnt(int subscribing_cnt) {
        this.subscribing_cnt = subscribing_cnt;
    }
    public int getSubscriber_cnt() {
        return subscriber_cnt;
    }
    public void setSubscriber_cnt(int subscriber_cnt) {
        this.subscriber_cnt = subscriber_cnt;
    }
    public boolean isIs_subscribing() {
        return is_subscribing;
    }
    public void setIs_subscribing(boolean is_subscribing) {
        this.is_subscribing = is_subscribing;
    }
    public int getTotal_play_cnt() {
        return total_play_cnt;
    }
    public void setTotal_play_cnt(int total_play_cnt) {
        this.total_play_cnt = total_play_cnt;
    }
    /**
     * Takes the text before the first space and turns each hyphen into a dot, so a value shaped
     * "A-B-C 10:00:00" becomes "A.B.C". With no space the whole string is used, and a null updttm
     * throws NullPointerException.
     */
    public String getUpdt() {
        return updttm.split(" ")[0].replaceAll("-", ".");
    }
    public String getUpdttm() {
        return updttm;
    }
    public void setUpdttm(String updttm) {
        this.updttm = updttm;
    }
    public int getOpen_clip_cnt() {
        return open_clip_cnt;
    }
    public void setOpen_clip_cnt(int open_clip_cnt) {
        this.open_clip_cnt = open_clip_cnt;
    }
    public String getRecent_clip_updttm() {
        return recent_clip_updttm;
    }
    public void setRecent_clip_updttm(String recent_clip_updttm) {
        this.recent_clip_updttm = recent_clip_updttm;
    }
    public boolean isHas_new_clip() {
        return has_new_clip;
    }
    public void setHas_new_clip(boolean has_new_clip) {
        this.has_new_clip = has_new_clip;
    }
    public boolean isIs_brand() {
        return is_brand;
    }
    public void setIs_brand(boolean is_brand) {
        this.is_brand = is_brand;
    }
    public String getIntroduce() {
        return introduce;
    }
    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
	
	public AdditionalInfo getAdditional_info() {
		return additional_info;
	}

	public void setAdditional_info(AdditionalInfo additional_info) {
		this.additional_info = additional_info;
	}

	/**
	 * Delegates the emptiness test of additional_info's mobile top image to
	 * StringUtils.isNotEmpty. Throws NullPointerException when additional_info is null.
	 */
	public boolean hasTopImg() {
		return StringUtils.isNotEmpty(additional_info.getMobile_top_img());
	}
	
	/**
	 * Appends each owner id followed by a comma, so ids a and b give "a,b," with a trailing comma,
	 * and an empty list gives "". A null id is appended as the text null, and a null list throws
	 * NullPointerException.
	 */
	public static String getPotids(List<PotBean> potList) {
		String ownerids = "";
		for(PotBean pot : potList) {
			ownerids = ownerids + pot.getOwnerid() +",";
		}	
		return ownerids;
	}
}
