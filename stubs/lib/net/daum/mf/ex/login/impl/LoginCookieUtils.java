/**
 * Stand-in for the maker's older login API (net.daum.mf.ex.login.impl.LoginCookieUtils), which
 * can't be had: the login library's cookie helper under the older name.
 */
package net.daum.mf.ex.login.impl;

public class LoginCookieUtils extends net.daum.mf.login.util.LoginCookieUtils {

	protected LoginCookieUtils() {
	}
}
