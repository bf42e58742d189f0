/**
 * Stand-in for the maker's older login API (net.daum.mf.ex.login.LoginStatus), which can't be had:
 * the login library's status under the older name.
 */
package net.daum.mf.ex.login;

public class LoginStatus extends net.daum.mf.login.LoginStatus {

	public LoginStatus(net.daum.mf.login.LoginStatus loginStatus) {
		super(loginStatus);
	}
}
