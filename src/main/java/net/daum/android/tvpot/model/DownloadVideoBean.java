/*
 * Describes a downloaded or downloadable video: its identity, file path, profile, display data,
 * size and timestamps, plus flags for completion, availability and download permission. The expiry
 * accessors treat expiredttm as milliseconds on the System.currentTimeMillis clock. isExpire
 * decides first; getExpireDay and getExpireHour return -1 when it is true, and otherwise convert
 * the remaining time through TimeUtil.
 */
package net.daum.android.tvpot.model;

import net.daum.android.tvpot.utils.TimeUtil;

public class DownloadVideoBean extends BaseListBean {
    private String vid;
    private int clipid;

    private String path;
    private boolean isComplete;
    private String profile;

    private String title;
    private String thumbUrl;
    private long filesize;
    private boolean isAvailable;
    private long regdttm;
    /**
     * Millisecond timestamp; a value of 0 or below makes isExpire false whatever the current time
     * is.
     */
    private long expiredttm;
    private char status;
    private boolean canDownload;
    private String ownerid;

    public DownloadVideoBean() {
    }

    /**
     * Sets only the five fields given. clipid, filesize, the timestamps, status and every flag
     * keep their defaults (0, the zero char, false) until set.
     */
    public DownloadVideoBean(String vid, String path, String profile, String title, String thumbUrl) {
        this.vid = vid;
        this.path = path;
        this.profile = profile;
        this.title = title;
        this.thumbUrl = thumbUrl;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getClipid() {
        return clipid;
    }

    public void setClipid(int clipid) {
        this.clipid = clipid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public long getRegdttm() {
        return regdttm;
    }

    public void setRegdttm(long regdttm) {
        this.regdttm = regdttm;
    }

    public long getExpiredttm() {
        return expiredttm;
    }

    public void setExpiredttm(long expiredttm) {
        this.expiredttm = expiredttm;
    }

    /**
     * The remaining time is expiredttm minus the current time in milliseconds, passed to
     * TimeUtil.toDate. The clock is read again here, separately from the read inside isExpire.
     */
    public int getExpireDay() {
        if (isExpire()) {
            return -1;
        } else {
            long remainTime = expiredttm - System.currentTimeMillis();
            return TimeUtil.toDate(remainTime);
        }

    }

    /**
     * Works like getExpireDay but converts the remaining milliseconds with TimeUtil.toHour; -1
     * again marks an expired clip.
     */
    public int getExpireHour() {
        if (isExpire()) {
            return -1;
        } else {
            long remainTime = expiredttm - System.currentTimeMillis();
            return TimeUtil.toHour(remainTime);
        }
    }

    /**
     * True only when an expiry is set (above zero) and the current time has passed it. For
     * example, expiredttm 1000 with now at 2000 gives true, and expiredttm 0 always gives false.
     */
    public boolean isExpire() {
        return expiredttm > 0 && System.currentTimeMillis() > expiredttm;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }
}
