/*
 * Holds one schedule entry: a program id, title, description, VOD URL, on-air flag and start time,
 * plus optional aired-program and live-program references. The start time is stored as raw text
 * and parsed into a Date only when read through getStartDate, so the setters accept any string
 * without checking it.
 */
package net.daum.android.tvpot.model;

import java.util.Date;

import net.daum.android.tvpot.utils.DateUtils;

public class ScheduleBean {

    private String  title;
    private String  description;
    private String  vodUrl;
    /**
     * Expected in the fourteen-digit yyyyMMddHHmmss form that getStartDate parses; a value in
     * another format is not caught when stored, only when read.
     */
    private String  startDate;      //"yyyyMMddHHmmss"
    private int     programId;
    /**
     * Integer flag rather than boolean; isOnair treats exactly 1 as on air, so 0, 2 or any other
     * value reads as false.
     */
    private int     isOnair;

    private ProgramBean         airProgramBean;
    private LiveProgramBean     liveProgramBean;

    /**
     * Static nested holder for pdid and daumId; of the constructors, only the four-argument one
     * creates one.
     */
    public static class LiveProgramBean {
        public String getPdid() {
            return pdid;
        }
        public void setPdid(String pdid) {
            this.pdid = pdid;
        }
        public String getDaumId() {
            return daumId;
        }
        public void setDaumId(String daumId) {
            this.daumId = daumId;
        }
        private String pdid;
        private String daumId;
    }

    public ScheduleBean() {}

    public ScheduleBean(int programId, String startDate) {
        this.programId = programId;
        this.startDate = startDate;
    }

    /**
     * Also creates a fresh LiveProgramBean carrying only the daum id, with its pdid left null; the
     * other constructors leave liveProgramBean null, so callers of getLiveProgramBean must handle
     * null.
     */
    public ScheduleBean(int programId, String startDate, String title, String pddaumid) {
        this.programId = programId;
        this.startDate = startDate;
        this.title = title;
        this.liveProgramBean = new LiveProgramBean();
        this.liveProgramBean.setDaumId(pddaumid);
    }

    public int getProgramId() {
        return programId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    /**
     * Parses on every call with the fixed pattern through DateUtils; a null or malformed startDate
     * is passed on unchanged, so the outcome then depends on DateUtils.
     */
    public Date getStartDate() {
        return DateUtils.toDate("yyyyMMddHHmmss", this.startDate);
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isOnair() {
        return this.isOnair == 1 ? true : false;
    }

    public int getIsOnair() {
        return isOnair;
    }

    public void setIsOnair(int isOnair) {
        this.isOnair = isOnair;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }

    public ProgramBean getAirProgramBean() {
        return airProgramBean;
    }

    public void setAirProgramBean(ProgramBean airProgramBean) {
        this.airProgramBean = airProgramBean;
    }

    public LiveProgramBean getLiveProgramBean() {
        return liveProgramBean;
    }

    public void setLiveProgramBean(LiveProgramBean liveProgramBean) {
        this.liveProgramBean = liveProgramBean;
    }
}
