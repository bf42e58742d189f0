/*
 * Holds the clip data the player reads through getters: id, vid, titles, thumbnail, dibs state and
 * pot bean. The counts, duration, contents and HD flag only have setters here, so nothing in this
 * class hands them back out.
 */
package net.daum.android.tvpot.player.model;

import net.daum.android.tvpot.model.PotBean;

/** The clip the player shows: its title in the controller, its dibs state, what a download records. */
public class ClipBean {
	/**
	 * The controller enables its recommend button only when id > 0, so the default 0 keeps that
	 * button disabled.
	 */
	private int id;
	private String vid;
	/**
	 * Shown by the controller as the player title, as an empty string when null.
	 */
	private String title;
	private String plain_title;
	private String thumb_url;
	private int duration;
	private int play_count;
	private int recommend_count;
	private int cmt_cnt;
	private String contents;
	private boolean has_hd;
	/**
	 * Read by the controller's setClip to mark the dibs button as selected.
	 */
	private boolean is_registed_dibs_on;
	/** Not filled by the app's conversion, so downloads record no owner for it. */
	private PotBean pot_bean;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlain_title() {
		return plain_title;
	}

	public void setPlain_title(String plain_title) {
		this.plain_title = plain_title;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	/**
	 * From here on, several setters have no matching getter in this class.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}

	public void setRecommend_count(int recommend_count) {
		this.recommend_count = recommend_count;
	}

	public void setCmt_cnt(int cmt_cnt) {
		this.cmt_cnt = cmt_cnt;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setHas_hd(boolean has_hd) {
		this.has_hd = has_hd;
	}

	public boolean isIs_registed_dibs_on() {
		return is_registed_dibs_on;
	}

	public void setIs_registed_dibs_on(boolean is_registed_dibs_on) {
		this.is_registed_dibs_on = is_registed_dibs_on;
	}

	public PotBean getPot_bean() {
		return pot_bean;
	}
}
