/*
 * Message bean that adds a notice type, a parameter string and a campaign code to what
 * APNSMessageBean holds; it has no logic beyond getters and setters.
 */
package net.daum.android.tvpot.model.gcm;

public class GCMAllNoticeBean extends APNSMessageBean {
	private String noticeType;
	private String param;
	private String campaignCode;

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getCampaignCode() {
		return campaignCode;
	}

	public void setCampaignCode(String campaignCode) {
		this.campaignCode = campaignCode;
	}
}
