package net.daum.android.tvpot.player.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A playable video: its address (source), the profile it plays in and the profiles it has. An
 * address from the video server is valid until expireTime (ms); 0 means it does not expire.
 */
public class VideoBean {
	public enum SourceType {
		URL
	}

	private String vid;
	private String source;
	private SourceType sourceType = SourceType.URL;
	private VideoProfileBean profile;
	private List<VideoProfileBean> profileList = new ArrayList<VideoProfileBean>();
	private long expireTime;
	private boolean ad;

	public VideoBean(String url) {
		this.source = url;
	}

	/** A video address; ad: the pre-roll ad played before the clip. */
	public VideoBean(String url, boolean ad) {
		this.source = url;
		this.ad = ad;
	}

	public VideoBean(String vid, String url, long expireTime) {
		this.vid = vid;
		this.source = url;
		this.expireTime = expireTime;
	}

	public String getVid() {
		return vid;
	}

	public String getSource() {
		return source;
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public VideoProfileBean getProfile() {
		return profile;
	}

	public void setProfile(VideoProfileBean profile) {
		this.profile = profile;
	}

	public List<VideoProfileBean> getProfileList() {
		return profileList;
	}

	public boolean isAd() {
		return ad;
	}

	public boolean isExpire() {
		return expireTime > 0 && System.currentTimeMillis() >= expireTime;
	}

	/**
	 * The profile of that name, else the first of the list; null for an empty list.
	 */
	public static VideoProfileBean selectProfile(String name, List<VideoProfileBean> profileList) {
		if (profileList == null || profileList.isEmpty()) {
			return null;
		}
		for (VideoProfileBean profile : profileList) {
			if (profile.getName() != null && profile.getName().equals(name)) {
				return profile;
			}
		}
		return profileList.get(0);
	}
}
