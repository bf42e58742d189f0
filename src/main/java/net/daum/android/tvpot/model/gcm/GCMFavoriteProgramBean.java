/*
 * Plain holder for a favorite-program message, with broadcast and program ids, a count, the user
 * id and the trigger time; it has getters and setters and no checks.
 */
package net.daum.android.tvpot.model.gcm;

public class GCMFavoriteProgramBean {
	private int broadcastId;
	private int programId;
	private int count;
	/**
	 * Kept as a raw string; nothing here parses it or checks its format.
	 */
	private String triggeredTime;
	private String daumId;
	
	public int getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(int broadcastId) {
		this.broadcastId = broadcastId;
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTriggeredTime() {
		return triggeredTime;
	}

	public void setTriggeredTime(String triggeredTime) {
		this.triggeredTime = triggeredTime;
	}

	public String getDaumId() {
		return daumId;
	}

	public void setDaumId(String daumId) {
		this.daumId = daumId;
	}
}
