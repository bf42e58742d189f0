/**
 * Stand-in for the maker's older login API (net.daum.mf.ex.login.AutoLoginListener), which can't be
 * had: the callbacks of an auto-login.
 */
package net.daum.mf.ex.login;

public interface AutoLoginListener {

	void onAutoLoginStart(LoginStatus loginStatus);

	void onAutoLoginSuccess(LoginStatus loginStatus);

	void onAutoLoginFail(int code, String errMsg);
}
