/*
 * Implements each AutoLoginListener callback as an empty method, so an instance reacts to no
 * auto-login event and a subclass may override only the callbacks it needs.
 */
package net.daum.android.tvpot.login;

import net.daum.mf.ex.login.AutoLoginListener;
import net.daum.mf.ex.login.LoginStatus;

public class DefaultAutoLoginListener implements AutoLoginListener {
    @Override
    public void onAutoLoginStart(LoginStatus loginStatus) {
    }

    @Override
    public void onAutoLoginSuccess(LoginStatus loginStatus) {
    }

    @Override
    public void onAutoLoginFail(int code, String errMsg) {
    }
}
