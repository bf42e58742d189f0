/*
 * Holds app update information and decides whether, and how urgently, to update. updatable checks
 * the version strings for any textual difference, while getUpdateType ranks only the first two
 * parts numerically, so the two can disagree: "2.0.9" against "2.0.5" is updatable yet ranked
 * IGNORE.
 */
package net.daum.android.tvpot.model;

import net.daum.android.tvpot.utils.TvpotLog;

public class VersionBean {
	
	public enum UpdateType {
		MAJOR,		// 강제 업데이트
		MINOR,		// 선택 업데이트
		IGNORE		// 업데이트 하지 않음
	}

    private String description;
    private String title;
    private String target_version;
    private String latest_version;
    private String update_url;
    private boolean is_force_update;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTarget_version() {
        return target_version;
    }

    public void setTarget_version(String target_version) {
        this.target_version = target_version;
    }

    public String getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public boolean isIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(boolean is_force_update) {
        this.is_force_update = is_force_update;
    }

    /**
     * Case-insensitive text comparison, not a numeric one: "2.0" against "2.0.0" counts as
     * different, and a null latest_version always means no update.
     */
    public boolean updatable(String currentStringVertion) {
    	if(this.latest_version == null) {
    		return false;
    	} else {
    		return !this.latest_version.equalsIgnoreCase(currentStringVertion);
    	}
    }
    	
    /**
     * The force flag always wins. Otherwise only the first two dot-separated parts are compared,
     * as numbers. For example, latest "2.1.0" against current "2.0.5" gives MINOR,
     * while "2.0.9" against "2.0.5" gives IGNORE, and "10.0.0" against "4.0.0" gives MINOR.
     */
    public UpdateType getUpdateType(String currentStringVertion) {
    	if(this.is_force_update) {
    		return UpdateType.MAJOR;
    	} else {
    		try {
    			// Splits with a regex character class, since a bare "." would match every
    			// character and leave no parts.
    			String[] latestVertions = this.latest_version.split("[.]");
    			String[] currentVertions = currentStringVertion.split("[.]");
    			
    			// A lower latest major part also ends in IGNORE. If either string has fewer than
    			// two parts, a part is not a number, or either version is null, the exception is
    			// logged and the method falls through to IGNORE.
    			if(Integer.parseInt(latestVertions[0]) > Integer.parseInt(currentVertions[0])) {						// a.b.c --> a 가 높을때
    				return UpdateType.MINOR;
    			} else if(Integer.parseInt(latestVertions[0]) == Integer.parseInt(currentVertions[0])) {
    				if(Integer.parseInt(latestVertions[1]) > Integer.parseInt(currentVertions[1])) {					// a.b.c --> b 가 높을때
    					return UpdateType.MINOR;
    				}
    			}
    			
    		} catch(Exception e) {
    			TvpotLog.print(e);
    		}
    		return UpdateType.IGNORE;
    	}
	}
	
}
