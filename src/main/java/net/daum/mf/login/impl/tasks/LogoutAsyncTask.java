/*
 * Logs the current session out off the main thread, using the cookies currently held by
 * LoginCookieUtils. On a zero error code it records whether the last login account was a kakao
 * account, clears the last login info and applies the cookies the result returns. It then drops
 * expired cookies, syncs the cookie store and marks the task manager as logged out. onPostExecute
 * routes the result by error code.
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
import net.daum.mf.login.util.LoginCookieUtils;

public class LogoutAsyncTask extends AsyncTask<String, Void, LoginClientResult> {

    private static final String TAG = LogoutAsyncTask.class.getSimpleName();

    LoginClient _loginClient;

    LoginClientListener _listener;

    private String _cookies;

    public LogoutAsyncTask(LoginClient loginClient, LoginClientListener listener, String cookies) {
        this._loginClient = loginClient;
        this._listener = listener;
        this._cookies = cookies;
    }

    @Override
    protected LoginClientResult doInBackground(String... params) {
        LoginAccountManager lam = LoginAccountManager.getInstance();
        LoginClientResult result = null;
        try {
            result = _loginClient.logout(LoginCookieUtils.getLoginCookies());
            if (result.getErrorCode() == 0) {

                // The previous account is read before clearLastLoginInfo runs two lines below.
                LoginAccount prevAccount = LoginAccountManager.getInstance().getLastLoginAccount();
                boolean isPrevAccountIsKakao = prevAccount != null && prevAccount.isKakaoAccount();
                result.setPrevKakaoAccount(isPrevAccountIsKakao);
                lam.clearLastLoginInfo();
                // The returned cookies are set first, then expired cookies are removed, then
                // CookieSyncManager.sync pushes the resulting state.
                LoginCookieUtils.setLoginCookies(result.getLoginCookies());
                CookieManager.getInstance().removeExpiredCookie();
                CookieSyncManager.getInstance().sync();
                TaskManager.getInstance().setLoggedIn(false);
            }
        } catch (IncompatibleClassChangeError e) {
            // This error ends as null, which reaches no listener callback. Other failures end as
            // an error result.
            result = null;
        } catch (Exception e) {
            // Any exception becomes action 1 with error code 2, including the one thrown when the
            // client returns null.
            result = LoginClientResult.getErrorResult(1, 2, "다시 시도해 주시기 바랍니다.", null);
        }
        return result;
    }

    @Override
    protected void onPostExecute(LoginClientResult result) {
        if (result != null) {
            if(result.getErrorCode() == 0){
                _listener.onSucceeded(result);
            } else {
                _listener.onFailed(result);
            }
        }
        super.onPostExecute(result);
    }

}
