package net.daum.mf.login.impl.core;

/**
 * Receives the result of a login task: error code 0 goes to onSucceeded, any other to onFailed.
 */
public interface LoginClientListener {
    void onSucceeded(LoginClientResult result);

    void onFailed(LoginClientResult result);
}
