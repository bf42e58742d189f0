/*
 * Runs the logout off the main thread and, only when it succeeds, clears the local sign-in state
 * and then the stored account. doInBackground first asks LoginClient to log out with the given
 * cookies. On error code 0 it clears the last-login record, applies the returned cookies, flushes
 * the cookie store and marks TaskManager logged out. It then deletes the id's token on the server
 * and drops the account from LoginAccountManager. onPostExecute, on the main thread, sends the
 * result to the listener according to its error code.
 */
package net.daum.mf.login.impl.tasks;

import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.core.LoginClient;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.exception.GetAuthTokenException;
import net.daum.mf.login.util.LoginCookieUtils;

/**
 * Logs out, then revokes the account's token on the server and removes the simple account. The
 * logout result (action 1) is what the listener gets.
 */
public class LogoutAndRemoveAccountAsyncTask extends AsyncTask<String, Void, LoginClientResult> {

    private LoginClient _loginClient;

    private LoginClientListener _listener;

    private String _cookies;

    private String _id;

    public LogoutAndRemoveAccountAsyncTask(LoginClient loginClient, LoginClientListener listener, String cookies, String id) {
        _loginClient = loginClient;
        _listener = listener;
        _cookies = cookies;
        _id = id;
    }

    @Override
    protected LoginClientResult doInBackground(String... params) {
        LoginAccountManager lam = LoginAccountManager.getInstance();
        try {
            LoginClientResult result = _loginClient.logout(_cookies);
            // A failed logout returns before any local state is touched, so the account, cookies
            // and last-login record stay as they were.
            if (result.getErrorCode() != 0) {
                return result;
            }
            LoginAccount prevAccount = lam.getLastLoginAccount();
            // Read before clearLastLoginInfo on the next line, which would leave no previous
            // account to look at.
            result.setPrevKakaoAccount(prevAccount != null && prevAccount.isKakaoAccount());
            lam.clearLastLoginInfo();
            LoginCookieUtils.setLoginCookies(result.getLoginCookies());
            CookieManager.getInstance().removeExpiredCookie();
            CookieSyncManager.getInstance().sync();
            TaskManager.getInstance().setLoggedIn(false);

            LoginAccount account = lam.getSimpleAccount(_id);
            String token = "invalid token";
            try {
                token = lam.getTokenFromAccount(account);
            } catch (GetAuthTokenException e) {
                // the server is still told to drop the id's token
            }
            _loginClient.deleteToken(_id, token);
            lam.removeSimpleAccount(account);
            return result;
        } catch (Exception e) {
            // Any exception from either phase becomes this one generic error. That includes the
            // token deletion after the local logout, so the listener can hear onFailed even though
            // the local state was already cleared.
            return LoginClientResult.getErrorResult(1, 2, "다시 시도해 주시기 바랍니다.", null);
        }
    }

    @Override
    protected void onPostExecute(LoginClientResult result) {
        if (result != null) {
            if (result.getErrorCode() == 0) {
                _listener.onSucceeded(result);
            } else {
                _listener.onFailed(result);
            }
        }
    }
}
