/*
 * Holds one string for a mobile top image behind a getter and setter.
 */
package net.daum.android.tvpot.model;

public class AdditionalInfo {
	private String mobile_top_img;

	public String getMobile_top_img() {
		return mobile_top_img;
	}

	public void setMobile_top_img(String mobile_top_img) {
		this.mobile_top_img = mobile_top_img;
	}

}
