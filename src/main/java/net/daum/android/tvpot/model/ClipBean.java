/*
 * Models one video clip for list screens, keeping raw server fields and deriving display values
 * from them. Some getters reshape values: the title falls back from plain_title to title, the
 * thumbnail getter returns a formatted crop address, contents can be stripped of HTML, and the
 * content type is parsed from the recommendation parameter. Static helpers copy some fields into
 * the player module's ClipBean and join clip ids into one string.
 */
package net.daum.android.tvpot.model;

import android.text.Html;

import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_clip_list;
import net.daum.android.tvpot.model.enumeration.ContentType;
import net.daum.android.tvpot.utils.ImageUtil;

@SuppressWarnings("serial")
public class ClipBean extends BaseListBean {
	protected int id;
	protected int play_count;
	protected String vid;
	protected int recommend_count;
	protected int duration;
	protected int cmt_cnt;
	protected boolean has_hd;
	protected String plain_title;
	protected String contents;
	protected String title;
	protected String thumb_url;
	/**
	 * Single-letter status code; the STATUS_ constants below list the letters this class names.
	 */
	protected char status;
	/**
	 * Stored as an int. getAllow_copy treats only 1 as allowed, while getAllowCopy returns the raw
	 * number.
	 */
	protected int allow_copy;
	protected boolean is_registed_dibs_on;
	protected boolean is_sponsor_clip;
	protected boolean is_open;
	protected UserBean user_bean;
	protected PotBean pot_bean;
	protected CategoryBean category;
	protected boolean is_downloaded_image;
	protected boolean is_geo_blocked;
	protected boolean is_youth_pest_clip;
	protected Best_v1_0_get_clip_list.RecommendInfoBean recommend_info;
	
	public static final char STATUS_NOT_USED = 'N';
	public static final char STATUS_AVAILABLE = 'A';
	public static final char STATUS_READY_FOR_CHECK = 'R';
	public static final char STATUS_ENCODING = 'E';
	public static final char STATUS_FAIL_ENCODING = 'F';
	
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Integer.parseInt throws NumberFormatException on a null, empty or non-numeric string,
	 * leaving id unchanged.
	 */
	public void setId(String id) {
		this.id = Integer.parseInt(id);
	}
	public int getId() {
		return id;
	}
	/**
	 * Returns plain_title when StringUtils.isNotBlank accepts it, and otherwise falls back to the
	 * title field.
	 */
	public String getTitle() {
		return StringUtils.isNotBlank(plain_title) ? plain_title : title;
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
	public String getContents() {
		return contents;
	}

	/**
	 * Returns "" for blank contents; otherwise Html.fromHtml parses the markup and toString keeps
	 * only the text, dropping tags.
	 */
	public String getPlainContents() {
		return StringUtils.isBlank(contents) ? "" : Html.fromHtml(contents).toString();
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
	/**
	 * Does not return the stored field; it returns the crop address from getDefaultCropThumbUrl.
	 */
	public String getThumb_url() {
		return getDefaultCropThumbUrl();
	}
	
	/**
	 * Passes the raw stored path, not the crop address, to ImageUtil.convertImageUrl.
	 */
	public String getThumbUrl(String imageType) {
		return ImageUtil.convertImageUrl(thumb_url, imageType);
	}
	
	/**
	 * Puts the raw thumb_url into the fname query value without encoding it; a null thumb_url is
	 * formatted as the text "null".
	 */
	public String getDefaultCropThumbUrl() {
		return String.format("http://m1.daumcdn.net/thumb/%s/?fname=%s", "C480x270.q50", thumb_url);
	}
		
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	public void setThumurl(String thumbUrl) {
		this.thumb_url = thumbUrl;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public int getPlay_count() {
		return play_count;
	}
	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}
	public int getRecommend_count() {
		return recommend_count;
	}
	public void setRecommend_count(int recommend_count) {
		this.recommend_count = recommend_count;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public boolean isHas_hd() {
		return has_hd;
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
	
	public UserBean getUser_bean() {
		return user_bean;
	}
	public void setUser_bean(UserBean user_bean) {
		this.user_bean = user_bean;
	}
	
	public PotBean getPot_bean() {
		return pot_bean;
	}
	public void setPot_bean(PotBean pot_bean) {
		this.pot_bean = pot_bean;
	}
	
	/**
	 * Multiplies duration by 1000, so 90 gives 90000; values above 2147483 overflow the int
	 * result.
	 */
	public int getMsDuration() {
		return duration * 1000;
	}
	public boolean isIs_downloaded_image() {
		return is_downloaded_image;
	}
	public void setIs_downloaded_image(boolean is_downloaded_image) {
		this.is_downloaded_image = is_downloaded_image;
	}
	
	public int getCmt_cnt() {
		return cmt_cnt;
	}
	public void setCmt_cnt(int cmt_cnt) {
		this.cmt_cnt = cmt_cnt;
	}
	
	public char getStatus() {
		return status;
	}
	public void setStatus(char status) {
		this.status = status;
	}
	public CategoryBean getCategory() {
		return category;
	}
	public void setCategory(CategoryBean category) {
		this.category = category;
	}
	
	public boolean isIs_open() {
		return is_open;
	}
	public void setIs_open(boolean is_open) {
		this.is_open = is_open;
	}
	
	/**
	 * True only when allow_copy is exactly 1; 0, 2 and -1 all give false.
	 */
	public boolean getAllow_copy() {
		return allow_copy == 1;
	}
	
	public int getAllowCopy() {
		return allow_copy;
	}
	
	public void setAllow_copy(int allow_copy) {
		this.allow_copy = allow_copy;
	}
	
	public Best_v1_0_get_clip_list.RecommendInfoBean getRecommend_info() {
		return recommend_info;
	}
	
	public void setRecommend_info(Best_v1_0_get_clip_list.RecommendInfoBean recommend) {
		this.recommend_info = recommend;
	}
	
	public boolean isIs_sponsor_clip() {
		return is_sponsor_clip;
	}
	
	public void setIs_sponsor_clip(boolean is_sponsor_clip) {
		this.is_sponsor_clip = is_sponsor_clip;
	}
	
	public boolean isIs_geo_blocked() {
		return is_geo_blocked;
	}
	
	public void setIs_geo_blocked(boolean isGeoBlocked) {
		is_geo_blocked = isGeoBlocked;
	}
	
	public boolean isIs_youth_pest_clip() {
		return is_youth_pest_clip;
	}
	
	public void setIs_youth_pest_clip(boolean is_youth_pest_clip) {
		this.is_youth_pest_clip = is_youth_pest_clip;
	}
	
	/**
	 * Takes the text before the first '=' in the recommendation parameter and maps it through
	 * ContentType.keyToType, so "foo=12" gives the key "foo". Any exception on the way, such as a
	 * null recommend_info or parameter, becomes ContentType.NULL.
	 */
	public ContentType getType() {
		ContentType type ;
		
		try {
			String key = recommend_info.getParam().split("=")[0];
			type = ContentType.keyToType(key);
			
			
		} catch(Exception e) {
			type = ContentType.NULL;
		}
		
		return type;
	}
	
	
	/**
	 * Copies some fields into the player's ClipBean. Title and thumbnail go through the getters,
	 * so the copy gets the plain_title fallback and the crop address.
	 */
	public static net.daum.android.tvpot.player.model.ClipBean convertPlayerClipBean(ClipBean clipBean){
		net.daum.android.tvpot.player.model.ClipBean clip = new net.daum.android.tvpot.player.model.ClipBean();
		clip.setId(clipBean.getId());
		clip.setCmt_cnt(clipBean.getCmt_cnt());
		clip.setContents(clipBean.getContents());
		clip.setDuration(clipBean.getDuration());
		clip.setHas_hd(clipBean.has_hd); 
		clip.setPlain_title(clipBean.getPlain_title());
		clip.setPlay_count(clipBean.getPlay_count());
		clip.setRecommend_count(clipBean.getRecommend_count());		
		clip.setThumb_url(clipBean.getThumb_url());
		clip.setTitle(clipBean.getTitle());
		clip.setVid(clipBean.getVid());
		clip.setIs_registed_dibs_on(clipBean.isIs_registed_dibs_on());
		return clip;
	}
	
	/**
	 * Appends each id followed by a comma, so [3, 7] gives "3,7," and an empty list gives "". A
	 * null list throws NullPointerException.
	 */
	public static  String getClipids(List<ClipBean> clipBeans) {	
		String clip_ids = "";
		for (ClipBean bean : clipBeans) {
			clip_ids += bean.id +",";
		}
		return clip_ids;
	}
}
