package net.daum.mf.login;

/**
 * Reports the result of an account link: the link status on success, the error and the login id
 * on failure.
 */
public interface LoginAccountLinkListener {
    void onLinkSuccess(LoginAccountLinkStatus loginAccountLinkStatus);

    void onLinkFail(int errorCode, String errorMessage, String loginId);
}
