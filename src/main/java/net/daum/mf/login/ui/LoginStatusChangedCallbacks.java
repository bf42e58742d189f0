package net.daum.mf.login.ui;

/**
 * Implemented by the activity that hosts a login fragment, to hear that the login status changed.
 */
public interface LoginStatusChangedCallbacks {
    void onLoginStatusChanged();
}
