package net.daum.mf.login;

/**
 * Callbacks of the deprecated auto-login entry points.
 */
public interface AutoLoginListener {
    void onAutoLoginStart(LoginStatus loginStatus);

    void onAutoLoginSuccess(LoginStatus loginStatus);

    void onAutoLoginFail(int errorCode, String errorMessage);
}
