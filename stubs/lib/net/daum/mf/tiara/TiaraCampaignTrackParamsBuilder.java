/**
 * Stand-in for the maker's analytics library class net.daum.mf.tiara.TiaraCampaignTrackParamsBuilder,
 * which can't be had: the values of a campaign event (te2, te3, te4), kept for the log.
 */
package net.daum.mf.tiara;

public class TiaraCampaignTrackParamsBuilder {

	private String te2;
	private String te3;
	private String te4;

	public TiaraCampaignTrackParamsBuilder setTe2(String te2) {
		this.te2 = te2;
		return this;
	}

	public TiaraCampaignTrackParamsBuilder setTe3(String te3) {
		this.te3 = te3;
		return this;
	}

	public TiaraCampaignTrackParamsBuilder setTe4(String te4) {
		this.te4 = te4;
		return this;
	}

	@Override
	public String toString() {
		return "te2=" + te2 + " te3=" + te3 + " te4=" + te4;
	}
}
