/*
 * Describes one broadcast (title, streamer, view counts, stream type, ad timing) as a bag of
 * public fields that parsing code such as Json2CastItem fills in directly. A single static
 * playingItem marks the current broadcast: setPlaying stores this object there, and isPlaying
 * matches either that same object or another item with the same broadcastId and stream type. set
 * copies fields from another item, and isEqualCast compares two items by broadcastId and stream
 * type.
 */
package net.daum.PotPlayer.CastList;

import android.annotation.TargetApi;

public class CastItem {
	// 현재 재생중인 아이템. 
	public static CastItem playingItem = null;
	
	public void setPlaying() {
		playingItem = this;
	}

	public boolean isPlaying() {
		// A copy made with set matches the original here even though it is a different object,
		// because set copies both broadcastId and strmType.
		return (playingItem == this) || (playingItem != null && playingItem.broadcastId.equals(broadcastId) && playingItem.strmType == strmType);
	}

	public static enum StreamType {
		NppLive,			// pot player 방식의 stream type
		Embms,				// eMBMS
		CjLinear,			// CJ linear channel
		Vod					// VOD
	};

	public String title = "";
	public String desc = "";
	public String movieUrl = "";
	public String pdId = "";
	public String pdNickname = "";
	public String popular = "";
	public String snapShotUrl = "";
	public boolean privateCast = false;
	public boolean hd = false;
	public boolean officialCast = false;
	public boolean login = false;				// daum login이 필요한 방송
	public String broadcastId = "";
	public String regDate = "";
	public boolean favor = false;
	public boolean reported = false;	
    public boolean onAir = true;
    public String curViewCnt = "0";
    public String totalViewCnt = "0";
    public int nppChannel = 0;
	public String password = "";
    public boolean ignoreAd = false;
    public int pdGrade = 0;
	public boolean tough = false;
	public String privateData = "";
	public boolean replay = false;		// 방송 replay인가.
	public StreamType strmType = StreamType.NppLive;
	public boolean hot = false;

	public boolean needToUpdateInfo = true;

	// daum에서 지원받은 방송.
	public boolean acceptSupport = false;

	// 방송/에피소드 이름.
	public String episodeName = "";

	/**
	 * midroll 광고 간격 sec.
	 */
	public long midrollAdIntervalSec = -1;

	/**
	 * midroll 광고 초기 delay sec.
	 */
	public long midrollDelaySec = 0;

	/**
	 * preroll 여부.
	 */
	public boolean hasPreroll = false;

	/**
	 * sequenceId.
	 */
	public String sequenceId = "";

	/**
	 * 시작 secs.
	 */
	public int startSec = 0;

	public CjAdDspData cjAdDspData = null;

	public CastItem() {
		
	}

	/**
	 * Field-by-field copy from src; movieUrl is cleared rather than copied, so hasValidCastUrl on
	 * this item returns false until a new URL is assigned.
	 */
	public void set(CastItem src) {
    	title = src.title;
    	desc = src.desc;
    	movieUrl = "";
    	pdId = src.pdId;
    	pdNickname = src.pdNickname;
    	popular = src.popular;
    	snapShotUrl = src.snapShotUrl;
    	privateCast = src.privateCast;
    	hd = src.hd;
    	officialCast = src.officialCast;
    	programId = src.programId;
    	broadcastId = src.broadcastId;
    	regDate = src.regDate;
    	favor = src.favor;
    	reported = src.reported;
    	onAir = src.onAir;
    	curViewCnt = src.curViewCnt;
    	totalViewCnt = src.totalViewCnt;
    	vbitrate = src.vbitrate;
    	hostIp = src.hostIp;
    	nppChannel = src.nppChannel;
    	password = src.password;
    	ignoreAd = src.ignoreAd;
    	pdGrade = src.pdGrade;
    	privateData = src.privateData;
    	tough = src.tough;
    	replay = src.replay;
    	strmType = src.strmType;
    	midrollAdIntervalSec = src.midrollAdIntervalSec;
    	midrollDelaySec = src.midrollDelaySec;
    	sequenceId = src.sequenceId;
    	startSec = src.startSec;
    	episodeName = src.episodeName;
		hot = src.hot;
		needToUpdateInfo = src.needToUpdateInfo;
		acceptSupport = src.acceptSupport;
		
		uuid = src.uuid;
	}

	public boolean isEqualCast(CastItem src) {
		// Same identity rule as the second half of isPlaying (broadcastId plus stream type),
		// without the object-identity shortcut; a null src gives false.
		return src != null && broadcastId != null && broadcastId.compareTo(src.broadcastId) == 0 && strmType == src.strmType;
	}
	
	@TargetApi(9)
	public boolean hasValidCastUrl() {
		return (movieUrl != null && !movieUrl.isEmpty());
	}
	
	@Override
	public String toString() {
		// Example: programId "p1", broadcastId "b2" and an empty movieUrl give "p1|b2|".
		return String.format("%s|%s|%s", programId, broadcastId, movieUrl);
	}

	// live 정보
	public String programId = "";
	public String vbitrate = "0";
	public String hostIp = "";
	public String uuid = "";
	public String mediaLogUrl = "";
	public String startTrackUrl = "";

	public boolean fromApp = false;

	// 이전 cast item.
	public CastItem prevCastItem = null;
}
