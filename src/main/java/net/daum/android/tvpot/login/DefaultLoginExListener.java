/*
 * Implements each LoginExListener callback, login and logout alike, as an empty method, so an
 * instance reacts to no event and a subclass may override only the callbacks it needs.
 */
package net.daum.android.tvpot.login;

import net.daum.mf.ex.login.LoginExListener;
import net.daum.mf.ex.login.LoginStatus;

public class DefaultLoginExListener implements LoginExListener {

    @Override
    public void onLoginSuccess(LoginStatus loginStatus) {
    }

    @Override
    public void onLoginFail(int code, String errMsg) {
    }

    @Override
    public void onLogoutStart(LoginStatus loginStatus) {
    }

    @Override
    public void onLogoutSuccess(LoginStatus loginStatus) {
    }

    @Override
    public void onLogoutFail(int code, String errMsg) {
    }
}
