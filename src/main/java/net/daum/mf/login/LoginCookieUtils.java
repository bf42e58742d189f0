package net.daum.mf.login;

/**
 * The login cookie helper under its older package name.
 */
public class LoginCookieUtils extends net.daum.mf.login.util.LoginCookieUtils {

    protected LoginCookieUtils() {
    }
}
