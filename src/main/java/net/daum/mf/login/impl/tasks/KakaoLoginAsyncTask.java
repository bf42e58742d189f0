/*
 * doInBackground runs the Kakao login request off the main thread and stores the account and
 * cookies there. onPostExecute then routes the result to the listener on the main thread by its
 * error code. The token comes from the constructor, and execute's parameters are not used.
 */
package net.daum.mf.login.impl.tasks;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.core.LoginClient;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.util.LoginCookieUtils;

import org.apache.http.Header;

/**
 * Logs in with a Kakao access token. On success the Kakao account (type 3) becomes the last login
 * account and the reply's cookies are applied.
 */
public class KakaoLoginAsyncTask extends AsyncTask<String, Void, LoginClientResult> {

    private LoginClient _loginClient;

    private LoginClientListener _listener;

    private String _accessToken;

    public KakaoLoginAsyncTask(LoginClient loginClient, LoginClientListener listener, String accessToken) {
        _loginClient = loginClient;
        _listener = listener;
        _accessToken = accessToken;
    }

    @Override
    protected LoginClientResult doInBackground(String... params) {
        LoginClientResult result;
        try {
            result = _loginClient.requestKakaoLogin(_accessToken);
            // Only a zero error code stores an account: it is added with its token, made the last
            // login account, and the task manager is marked logged in.
            if (result.getErrorCode() == 0) {
                LoginAccount account = new LoginAccount();
                account.setLoginId(result.getLoginId());
                account.setAssociatedDaumId(result.getAssociatedDaumId());
                account.setKakaoEmailId(result.getKakaoEmailId());
                account.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_KAKAO);
                account.setKakaoAccountLinked(result.isKakaoAccountLinked());
                String token = result.getToken();
                LoginAccountManager lam = LoginAccountManager.getInstance();
                lam.addAccount(account, token);
                lam.setLastLoginAccount(account, token);
                TaskManager.getInstance().setLoggedIn(true);
            }
            // The reply's cookies are applied whether or not the login succeeded, then synced so
            // WebViews see them.
            List<Header> cookies = result.getLoginCookies();
            if (cookies != null) {
                LoginCookieUtils.setLoginCookies(cookies);
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            // Any exception, from the request or from storing the account, becomes an error result
            // with code 7 and a fixed Korean message asking to try again, so the listener gets
            // onFailed rather than the task failing.
            result = LoginClientResult.getErrorResult(7, 2, "다시 시도해 주시기 바랍니다.", null);
        }
        return result;
    }

    @Override
    protected void onPostExecute(LoginClientResult result) {
        // Runs on the main thread, so the listener may update the UI.
        if (result.getErrorCode() == 0) {
            _listener.onSucceeded(result);
        } else {
            _listener.onFailed(result);
        }
    }
}
