/*
 * Describes one program through nested PdUser, ProgramCount, ProgramInfo and ProgramVideoStatus
 * parts, plus a numeric id, string timestamps and several flags. Instances order themselves by
 * ProgramCount.nCurrent with the highest first, so sorting needs programCount set on every
 * compared bean. getPdids builds a comma-terminated id string from BaseBroadcast entries rather
 * than from ProgramBean.
 */
package net.daum.android.tvpot.model;

import java.util.List;

public class ProgramBean extends BaseListBean implements Comparable<ProgramBean> {

    private PdUser pdUser;
    private ProgramCount programCount;
    private ProgramInfo programInfo;
    private ProgramVideoStatus programVideoStatus;
    private int programId;

    private boolean isFavorite;
    /**
     * Dates are kept as the strings received; nothing in this class parses them.
     */
    private String regDttm;
    private String upDttm;
    private String endDttm;
    private boolean isOnAir;
    private String onAirLink;
    /**
     * Its accessors are named isNeedLogin and setNeedLogin, while need_password keeps the
     * underscore in its accessor names.
     */
    private boolean need_login;
    private boolean need_password;
    private boolean receiveNoti;

    public PdUser getPdUser() {
        return pdUser;
    }

    public void setPdUser(PdUser pdUser) {
        this.pdUser = pdUser;
    }

    public ProgramCount getProgramCount() {
        return programCount;
    }

    public void setProgramCount(ProgramCount programCount) {
        this.programCount = programCount;
    }

    public ProgramInfo getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(ProgramInfo programInfo) {
        this.programInfo = programInfo;
    }

    public ProgramVideoStatus getProgramVideoStatus() {
        return programVideoStatus;
    }

    public void setProgramVideoStatus(ProgramVideoStatus programVideoStatus) {
        this.programVideoStatus = programVideoStatus;
    }

    public int getProgramId() {
        return programId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getRegDttm() {
        return regDttm;
    }

    public void setRegDttm(String regDttm) {
        this.regDttm = regDttm;
    }

    public String getUpDttm() {
        return upDttm;
    }

    public void setUpDttm(String upDttm) {
        this.upDttm = upDttm;
    }

    public String getEndDttm() {
        return endDttm;
    }

    public void setEndDttm(String endDttm) {
        this.endDttm = endDttm;
    }

    public boolean isOnAir() {
        return isOnAir;
    }

    public void setOnAir(boolean onAir) {
        isOnAir = onAir;
    }

    public String getOnAirLink() {
        return onAirLink;
    }

    public void setOnAirLink(String onAirLink) {
        this.onAirLink = onAirLink;
    }

    public boolean isNeedLogin() {
        return need_login;
    }

    public void setNeedLogin(boolean needLogin) {
        this.need_login = needLogin;
    }

    public boolean isNeed_password() {
        return need_password;
    }

    public void setNeed_password(boolean need_password) {
        this.need_password = need_password;
    }

    public boolean isReceiveNoti() {
        return receiveNoti;
    }

    public void setReceiveNoti(boolean receiveNoti) {
        this.receiveNoti = receiveNoti;
    }

    /**
     * Reads getPd().getDaumId() of each entry and appends it with a comma, so ids x and y give
     * "x,y," and an empty list gives "". A null list, entry or Pd throws NullPointerException, and
     * a null id appears as the text null.
     */
    public static String getPdids(List<BaseBroadcastBean.BaseBroadcast> programList) {
        String pdids = "";
        for (BaseBroadcastBean.BaseBroadcast program : programList) {
            pdids = pdids + program.getPd().getDaumId() + ",";
        }
        return pdids;
    }


    /**
     * Holds three strings, pdid, daumName and daumId, as given.
     */
    public static class PdUser {
        private String pdid;
        private String daumName;
        private String daumId;

        public String getPdid() {
            return pdid;
        }

        public void setPdid(String pdid) {
            this.pdid = pdid;
        }

        public String getDaumName() {
            return daumName;
        }

        public void setDaumName(String daumName) {
            this.daumName = daumName;
        }

        public String getDaumId() {
            return daumId;
        }

        public void setDaumId(String daumId) {
            this.daumId = daumId;
        }


    }

    /**
     * Two counters read by compareTo and toString; nothing enforces nCurrent <= nPermit.
     */
    public static class ProgramCount {
        private int nCurrent;
        private int nPermit;

        public int getnCurrent() {
            return nCurrent;
        }

        public void setnCurrent(int nCurrent) {
            this.nCurrent = nCurrent;
        }

        public int getnPermit() {
            return nPermit;
        }

        public void setnPermit(int nPermit) {
            this.nPermit = nPermit;
        }

        /**
         * Prints "Full/" and the limit when the counts are equal, and "current/limit" otherwise:
         * 10 and 10 give "Full/10", while 3 and 10 give "3/10". Only exact equality triggers Full,
         * so 12 and 10 print "12/10" and 0 and 0 print "Full/0".
         */
        @Override
        public String toString() {
            return nCurrent == nPermit ? "Full/" + nPermit : nCurrent + "/" + nPermit;
        }
    }

    /**
     * Title and snapshot URL strings, stored as given.
     */
    public static class ProgramInfo {
        private String title;
        private String snapShotUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSnapShotUrl() {
            return snapShotUrl;
        }

        public void setSnapShotUrl(String snapShotUrl) {
            this.snapShotUrl = snapShotUrl;
        }
    }

    /**
     * Holds only the hasHd flag, which is false until set.
     */
    public static class ProgramVideoStatus {
        private boolean hasHd;

        public boolean isHasHd() {
            return hasHd;
        }

        public void setHasHd(boolean hasHd) {
            this.hasHd = hasHd;
        }
    }

	/**
	 * Returns another's nCurrent minus this one's, so larger counts sort first: this at 3 and
	 * another at 5 give 2, which places this after another. Equal counts give 0. It reads
	 * programCount of both beans directly and throws NullPointerException if either is null.
	 */
	@Override
	public int compareTo(ProgramBean another) {		
		return another.programCount.nCurrent - this.programCount.nCurrent;
	}
}
