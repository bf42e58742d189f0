/**
 * Stand-in for the maker's older login API (net.daum.mf.ex.login.LoginExListener), which can't be
 * had: the callbacks of a login and a logout.
 */
package net.daum.mf.ex.login;

public interface LoginExListener {

	void onLoginSuccess(LoginStatus loginStatus);

	void onLoginFail(int code, String errMsg);

	void onLogoutStart(LoginStatus loginStatus);

	void onLogoutSuccess(LoginStatus loginStatus);

	void onLogoutFail(int code, String errMsg);
}
