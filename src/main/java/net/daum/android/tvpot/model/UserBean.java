/*
 * Holds a single user name string.
 */
package net.daum.android.tvpot.model;

public class UserBean {

	private String daum_name;

	public String getDaum_name() {
		return daum_name;
	}

	public void setDaum_name(String daum_name) {
		this.daum_name = daum_name;
	}
	
}
