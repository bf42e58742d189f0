/*
 * Logs in with a login id and password off the main thread. The constructor trims the account's
 * login id in place, and doInBackground then requests a token. On success it records whether the
 * previous last login account was a kakao account, updates the account from the result, adds it
 * with the token, makes it the last login account and marks the task manager as logged in. Cookies
 * from the result are applied and synced whatever the error code. onPostExecute always calls the
 * listener, and passes null to onFailed when there is no result.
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

public class LoginByPwdAsyncTask extends AsyncTask<String, Void, LoginClientResult> {

    private static final String TAG = LoginByPwdAsyncTask.class.getSimpleName();

    LoginClient _loginClient;

    LoginClientListener _listener;

    private LoginAccount _account;

    private String _pwd;

    public LoginByPwdAsyncTask(LoginClient loginClient, LoginAccount account, String pwd, LoginClientListener listener) {
        _loginClient = loginClient;
        _listener = listener;
        _account = getValidAccount(account);
        _pwd = pwd;
    }

    /**
     * Changes and returns the same account object, so the caller's account also sees the trimmed
     * id. A null account or login id throws here, inside the constructor.
     */
    private LoginAccount getValidAccount(LoginAccount account) {
		String loginId = account.getLoginId();
		loginId = loginId.trim();
		
		account.setLoginId(loginId);
		
		return account;
	}

	@Override
    protected LoginClientResult doInBackground(String... params) {
        LoginClientResult result = null;
        try {
            result = _loginClient.requestToken(_account.getLoginId(), _pwd, _account.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
            if (result.getErrorCode() == 0) {
                // The previous last login account is read before setLastLoginAccount below
                // replaces it.
                LoginAccount prevAccount = LoginAccountManager.getInstance().getLastLoginAccount();
                boolean isPrevAccountIsKakao = prevAccount != null && prevAccount.isKakaoAccount();
                result.setPrevKakaoAccount(isPrevAccountIsKakao);

                _account.setAssociatedDaumId(result.getAssociatedDaumId());
                _account.setKakaoAccountLinked(result.isKakaoAccountLinked());
                String token = result.getToken();
                LoginAccountManager lam = LoginAccountManager.getInstance();
                lam.addAccount(_account, token);
                lam.setLastLoginAccount(_account, token);
                TaskManager.getInstance().setLoggedIn(true);
            }
            List<Header> cookies = result.getLoginCookies();
            if (cookies != null) {
                LoginCookieUtils.setLoginCookies(cookies);
                CookieSyncManager.getInstance().sync();
            }
        } catch (IncompatibleClassChangeError e) {
            // Unlike the other tasks here, this error also becomes an error result rather than
            // null.
            result = LoginClientResult.getErrorResult(2, 2, "다시 시도해 주시기 바랍니다.", null);
        } catch (Exception e) {
            result = LoginClientResult.getErrorResult(2, 2, "다시 시도해 주시기 바랍니다.", null);
        }
        return result;
    }

    @Override
    protected void onPostExecute(LoginClientResult result) {
        if (result != null) {
            if (result.getErrorCode() == 0) {
                _listener.onSucceeded(result);
            } else {
                _listener.onFailed(result);
            }
        } else {
            _listener.onFailed(null);
        }
        super.onPostExecute(result);
    }
}
