/*
 * Groups a favorited PD's profile, held in the nested FavoritePd, with that entry's last broadcast
 * and a notification flag. The broadcast and grade types come from BaseBroadcastBean. Every member
 * is a plain field accessor with no checks, so any field may be null until set.
 */
package net.daum.android.tvpot.model;

public class FavoriteBean {

	private FavoritePd favoritePd;
	/**
	 * The same BaseBroadcast type that list beans such as FavoriteBroadcastBean hold in their
	 * lists.
	 */
	private BaseBroadcastBean.BaseBroadcast lastBroadcast;
	/**
	 * Defaults to false. It is separate from FavoritePd.allowRefundNoti, and nothing here keeps
	 * the two in step.
	 */
	private boolean allowNoti;

	public FavoritePd getFavoritePd() {
		return favoritePd;
	}

	public void setFavoritePd(FavoritePd favoritePd) {
		this.favoritePd = favoritePd;
	}

	public BaseBroadcastBean.BaseBroadcast getLastBroadcast() {
		return lastBroadcast;
	}

	public void setLastBroadcast(BaseBroadcastBean.BaseBroadcast lastBroadcast) {
		this.lastBroadcast = lastBroadcast;
	}

	public boolean isAllowNoti() {
		return allowNoti;
	}

	public void setAllowNoti(boolean allowNoti) {
		this.allowNoti = allowNoti;
	}

	/**
	 * Static nested, so it can be created and filled on its own, without a FavoriteBean instance.
	 */
	public static class FavoritePd {

		private BaseBroadcastBean.Grade grade;
		private String daumId;
		private String nickname;
		private String profileImage;
		private String homeUrl;
		private int recommentCnt;
		private String ownerId;		
		private String fsUserId;
		/**
		 * Defaults to false until setAllowRefundNoti is called.
		 */
		private boolean allowRefundNoti;
		
		
		
		public int getRecommentCnt() {
			return recommentCnt;
		}

		public void setRecommentCnt(int recommentCnt) {
			this.recommentCnt = recommentCnt;
		}
		
		public String getHomeUrl() {
			return homeUrl;
		}

		public void setHomeUrl(String homeUrl) {
			this.homeUrl = homeUrl;
		}

		public String getDaumId() {
			return daumId;
		}

		public void setDaumId(String daumId) {
			this.daumId = daumId;
		}

		public boolean isAllowRefundNoti() {
			return allowRefundNoti;
		}

		public void setAllowRefundNoti(boolean allowRefundNoti) {
			this.allowRefundNoti = allowRefundNoti;
		}

		public BaseBroadcastBean.Grade getGrade() {
			return grade;
		}

		public void setGrade(BaseBroadcastBean.Grade grade) {
			this.grade = grade;
		}

		public String getFsUserId() {
			return fsUserId;
		}

		public void setFsUserId(String fsUserId) {
			this.fsUserId = fsUserId;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getProfileImage() {
			return profileImage;
		}

		public void setProfileImage(String profileImage) {
			this.profileImage = profileImage;
		}

		public String getOwnerId() {
			return ownerId;
		}

		public void setOwnerId(String ownerId) {
			this.ownerId = ownerId;
		}

		

		

	}

}
