/*
 * Models one page of broadcast list data. The outer bean keeps page counters, and subclasses such
 * as CategoryBroadcastBean and CJLinearBroadcastBean add the list of BaseBroadcast items. The
 * nested types describe a broadcast, its producer (Pd) with a Grade, its Category and its snapshot
 * image addresses, and each implements Parcelable so it can pass through a Parcel. BaseBroadcast
 * nests Pd, SnapshotUrlList and Category inside its own parcel, and Pd nests Grade. Each Parcel
 * constructor must read values in exactly the order its writeToParcel wrote them.
 */
package net.daum.android.tvpot.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The paging counters are stored exactly as set; nothing here checks that curPageNum stays within
 * lastPageNum or that curPageSize agrees with maxPageSize or totalItemSize.
 */
public class BaseBroadcastBean {
	private int curPageNum;
	private int gradeTypeId;
	private int lastPageNum;
	private int maxPageSize;
	private int totalItemSize;
	private int curPageSize;

	public int getCurPageNum() {
		return curPageNum;
	}

	public void setCurPageNum(int curPageNum) {
		this.curPageNum = curPageNum;
	}

	public int getMaxPageSize() {
		return maxPageSize;
	}

	public void setMaxPageSize(int maxPageSize) {
		this.maxPageSize = maxPageSize;
	}

	public int getGradeTypeId() {
		return gradeTypeId;
	}

	public void setGradeTypeId(int gradeTypeId) {
		this.gradeTypeId = gradeTypeId;
	}

	public int getLastPageNum() {
		return lastPageNum;
	}

	public void setLastPageNum(int lastPageNum) {
		this.lastPageNum = lastPageNum;
	}

	public int getTotalItemSize() {
		return totalItemSize;
	}

	public void setTotalItemSize(int totalItemSize) {
		this.totalItemSize = totalItemSize;
	}

	public int getCurPageSize() {
		return curPageSize;
	}

	public void setCurPageSize(int curPageSize) {
		this.curPageSize = curPageSize;
	}

	/**
	 * Name and id pair that is written to the parcel as a string and then an int; the constructor
	 * below must read them in that same order.
	 */
	public static class Category implements Parcelable {
		private String name;
		private int categoryId;
		
		/**
		 * This is the only constructor, so the class has no no-argument constructor and new
		 * instances can only be built from a Parcel.
		 */
		public Category(Parcel in) {
			name = in.readString();
			categoryId = in.readInt();
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
		}


		/**
		 * Parcel.readParcelable uses this creator to rebuild the object: createFromParcel hands
		 * the parcel to the constructor, which consumes exactly the values writeToParcel produced.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

			@Override
			public Object createFromParcel(Parcel in) {
				return new Category(in);
			}

			@Override
			public Object[] newArray(int size) {
				return new Object[0];
			}
		};

		/**
		 * Returning 0 declares that the flattened form holds no file descriptors; the other nested
		 * types and BaseBroadcast return the same.
		 */
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeString(name);
			out.writeInt(categoryId);
		}
	}

	/**
	 * Producer data whose parcel layout is: int, string, nested Grade, string, string. The Grade
	 * sits between daumId and userId, so both the constructor and writeToParcel must keep it in
	 * that slot.
	 */
	public static class Pd implements Parcelable {
		private int recommendCnt;
		private String daumId;
		private Grade grade;
		private String userId;
		private String nickname;
		
		public Pd(Parcel in) {
			recommendCnt = in.readInt();
			daumId = in.readString();
			// Passes Grade's class loader so readParcelable can find Grade.CREATOR. If the grade
			// was written as null, this read returns null.
			grade = in.readParcelable(Grade.class.getClassLoader());
			userId = in.readString();
			nickname = in.readString();
		}		

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getRecommendCnt() {
			return recommendCnt;
		}

		public void setRecommendCnt(int recommendCnt) {
			this.recommendCnt = recommendCnt;
		}

		public String getDaumId() {
			return daumId;
		}

		public void setDaumId(String daumId) {
			this.daumId = daumId;
		}

		public Grade getGrade() {
			return grade;
		}

		public void setGrade(Grade grade) {
			this.grade = grade;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}


		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

			@Override
			public Object createFromParcel(Parcel in) {
				return new Pd(in);
			}

			@Override
			public Object[] newArray(int size) {
				return new Object[0];
			}
		};

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(recommendCnt);
			out.writeString(daumId);
			// The caller's flags are passed on to Grade's own writeToParcel. A null grade is
			// written as a null marker, so it comes back as null rather than breaking the read.
			out.writeParcelable(grade, flags);
			out.writeString(userId);
			out.writeString(nickname);
		}
	}

	/**
	 * Grade id and name, written as an int and then a string; like the other nested types, it can
	 * only be built from a Parcel.
	 */
	public static class Grade implements Parcelable {
		private int gradeId;
		private String name;

		public Grade(Parcel in) {
			gradeId = in.readInt();
			name = in.readString();
		}
		
		public int getGradeId() {
			return gradeId;
		}

		public void setGradeId(int gradeId) {
			this.gradeId = gradeId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}


		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

			@Override
			public Object createFromParcel(Parcel in) {
				return new Grade(in);
			}

			@Override
			public Object[] newArray(int size) {
				return new Object[0];
			}
		};

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(gradeId);
			out.writeString(name);
		}
	}

	/**
	 * One broadcast entry. It holds counts, text, many boolean flags and three nested Parcelable
	 * objects, and it is built only from a Parcel because its Parcel constructor is its only one.
	 */
	public static class BaseBroadcast extends BaseListBean implements Parcelable {

		private String startDttm;
		private int viewerCnt;
		private boolean needLogin;
		private boolean shouldGeoBlock;
		private String description;
		private boolean isPrivate;
		private String title;
		private boolean isManaged;
		private int recommentCnt;
		/**
		 * pd, snapshotUrlList and category may each be null; writeParcelable and readParcelable
		 * carry a null through a parcel as a null marker.
		 */
		private Pd pd;
		private int broadcastId;
		private int bitrate_kbps;
		private String snapshotUrl;
		private SnapshotUrlList snapshotUrlList;
		private Category category;
		private boolean isAdult;
		private boolean isKTeMBMS;
		private boolean hasHd;
		private boolean isOfficial;
		private boolean isOnAir;
		private boolean isTough;
		private boolean isEmptyType;
		private boolean isHot;
		private String broadcastType;
		/**
		 * Text counterpart of viewerCnt; in the parcel it is placed directly after the integer
		 * count.
		 */
		private String viewerCntLabel;
		

		public boolean isHot() {
			return isHot;
		}

		public void setIsHot(boolean isHot) {
			this.isHot = isHot;
		}

		public SnapshotUrlList getSnapshotUrlList() {
			return snapshotUrlList;
		}

		public void setSnapshotUrlList(SnapshotUrlList snapshotUrlList) {
			this.snapshotUrlList = snapshotUrlList;
		}

		public boolean isEmptyType() {
			return isEmptyType;
		}

		public void setIsEmptyType(boolean isEmptyType) {
			this.isEmptyType = isEmptyType;
		}
		
		public String getViewerCntLabel() {
			return viewerCntLabel;
		}

		public void setViewerCntLabel(String viewerCntLabel) {
			this.viewerCntLabel = viewerCntLabel;
		}

		public boolean isTough() {
			return isTough;
		}


		public void setIsTough(boolean isTough) {
			this.isTough = isTough;
		}


		public boolean isShouldGeoBlock() {
			return shouldGeoBlock;
		}


		public void setShouldGeoBlock(boolean shouldGeoBlock) {
			this.shouldGeoBlock = shouldGeoBlock;
		}


		public boolean isOfficial() {
			return isOfficial;
		}


		public void setIsOfficial(boolean isOfficial) {
			this.isOfficial = isOfficial;
		}


		public boolean isOnAir() {
			return isOnAir;
		}


		public void setIsOnAir(boolean isOnAir) {
			this.isOnAir = isOnAir;
		}


		public String getStartDttm() {
			return startDttm;
		}

		public void setStartDttm(String startDttm) {
			this.startDttm = startDttm;
		}

		public int getViewerCnt() {
			return viewerCnt;
		}

		public void setViewerCnt(int viewerCnt) {
			this.viewerCnt = viewerCnt;
		}

		public boolean isNeedLogin() {
			return needLogin;
		}

		public void setNeedLogin(boolean needLogin) {
			this.needLogin = needLogin;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public boolean isPrivate() {
			return isPrivate;
		}

		public void setIsPrivate(boolean isPrivate) {
			this.isPrivate = isPrivate;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public boolean isManaged() {
			return isManaged;
		}

		public void setIsManaged(boolean isManaged) {
			this.isManaged = isManaged;
		}

		public int getRecommentCnt() {
			return recommentCnt;
		}

		public void setRecommentCnt(int recommentCnt) {
			this.recommentCnt = recommentCnt;
		}

		public Pd getPd() {
			return pd;
		}

		public void setPd(Pd pd) {
			this.pd = pd;
		}

		public int getBroadcastId() {
			return broadcastId;
		}

		public void setBroadcastId(int broadcastId) {
			this.broadcastId = broadcastId;
		}

		public int getBitrate_kbps() {
			return bitrate_kbps;
		}

		public void setBitrate_kbps(int bitrate_kbps) {
			this.bitrate_kbps = bitrate_kbps;
		}

		public String getSnapshotUrl() {
			return snapshotUrl;
		}

		public void setSnapshotUrl(String snapshotUrl) {
			this.snapshotUrl = snapshotUrl;
		}

		public Category getCategory() {
			return category;
		}

		public void setCategory(Category category) {
			this.category = category;
		}

		public boolean isAdult() {
			return isAdult;
		}

		public void setIsAdult(boolean isAdult) {
			this.isAdult = isAdult;
		}

		public boolean isHasHd() {
			return hasHd;
		}

		public void setHasHd(boolean hasHd) {
			this.hasHd = hasHd;
		}
		
		/**
		 * Rebuilds a BaseBroadcast by calling the Parcel constructor defined below.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

			@Override
			public Object createFromParcel(Parcel in) {
				return new BaseBroadcast(in);
			}

			@Override
			public Object[] newArray(int size) {
				return new Object[0];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(startDttm);
			out.writeInt(viewerCnt);
			out.writeString(viewerCntLabel);
			out.writeByte((byte) (needLogin ? 1 : 0));
			out.writeByte((byte) (shouldGeoBlock ? 1 : 0)); 
			out.writeString(description);
			out.writeByte((byte) (isPrivate ? 1 : 0)); 
			out.writeString(title);
			out.writeByte((byte) (isOfficial ? 1 : 0)); 
			out.writeByte((byte) (isOnAir ? 1 : 0)); 
			out.writeByte((byte) (isManaged ? 1 : 0)); 
			out.writeInt(recommentCnt);
			// Each nested object writes its own fields at this point using the same flags. pd's
			// output in turn contains its Grade.
			out.writeParcelable(pd, flags);
			out.writeInt(broadcastId);
			out.writeInt(bitrate_kbps);
			out.writeString(snapshotUrl);
			out.writeParcelable(snapshotUrlList, flags);
			out.writeParcelable(category, flags);
			out.writeByte((byte) (isAdult ? 1 : 0)); 
			out.writeByte((byte) (hasHd ? 1 : 0)); 
			out.writeByte((byte) (isTough ? 1 : 0)); 
			out.writeByte((byte) (isEmptyType ? 1 : 0)); 
			out.writeByte((byte) (isHot ? 1 : 0));
			out.writeString(broadcastType);
			
		}
		
		/**
		 * Reads values strictly in write order. A single read out of step shifts every later
		 * field; for example, reading viewerCntLabel before viewerCnt would read an int where a
		 * string begins.
		 */
		public BaseBroadcast(Parcel in) {

			startDttm = in.readString();
			viewerCnt = in.readInt();
			viewerCntLabel = in.readString();
			// Any nonzero byte reads as true, so only a 0 byte gives false.
			needLogin = in.readByte() != 0 ;
			shouldGeoBlock = in.readByte() != 0 ;
			description = in.readString();
			isPrivate = in.readByte() != 0 ;
			title = in.readString();
			isOfficial = in.readByte() != 0 ;
			isOnAir = in.readByte() != 0 ;
			isManaged = in.readByte() != 0 ;
			recommentCnt = in.readInt();
			// Each nested read passes that type's class loader so its CREATOR can be found.
			pd = in.readParcelable(Pd.class.getClassLoader());
			broadcastId = in.readInt();
			bitrate_kbps = in.readInt();
			snapshotUrl = in.readString();
			snapshotUrlList = in.readParcelable(SnapshotUrlList.class.getClassLoader());
			category = in.readParcelable(Category.class.getClassLoader());
			isAdult = in.readByte() != 0 ;
			hasHd = in.readByte() != 0 ;
			isTough = in.readByte() != 0 ;
			isEmptyType = in.readByte() != 0 ;
			isHot = in.readByte() != 0 ;
			broadcastType = in.readString();

		}

		public boolean isKTeMBMS() {
			return isKTeMBMS;
		}

		public void setIsKTeMBMS(boolean isKTeMBMS) {
			this.isKTeMBMS = isKTeMBMS;
		}

		public String getBroadcastType() {
			return broadcastType;
		}

		public void setBroadcastType(String broadcastType) {
			this.broadcastType = broadcastType;
		}

	}
	
	/**
	 * Three image address strings, small, medium and big, which are written and read in that
	 * order.
	 */
	public static class SnapshotUrlList implements Parcelable {
		private String small;
		private String medium;
		private String big;

		public SnapshotUrlList(Parcel in) {
			small = in.readString();
			medium = in.readString();
			big = in.readString();
		}
		
		public String getSmall() {
			return small;
		}

		public void setSmall(String small) {
			this.small = small;
		}

		public String getMedium() {
			return medium;
		}

		public void setMedium(String medium) {
			this.medium = medium;
		}

		public String getBig() {
			return big;
		}

		public void setBig(String big) {
			this.big = big;
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

			@Override
			public Object createFromParcel(Parcel in) {
				return new SnapshotUrlList(in);
			}

			@Override
			public Object[] newArray(int size) {
				return new Object[0];
			}
		};

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeString(small);
			out.writeString(medium);
			out.writeString(big);
		}

	}
}
