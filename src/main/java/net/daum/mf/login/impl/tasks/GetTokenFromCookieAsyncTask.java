/*
 * Asks the login client for a token based on the current cookies and, on success, registers the
 * returned login as the last login account. doInBackground picks an account type through an
 * ordered chain. It then either adds a new account through addLogin or refreshes an existing
 * simple account through updateSimpleLogin, and both paths end by setting the last login account
 * with the returned token. Afterwards it marks the task manager as logged in and updates the
 * last-login timestamp. onPostExecute routes the result by error code.
 */
package net.daum.mf.login.impl.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.core.LoginClient;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.util.LoginCookieUtils;

public class GetTokenFromCookieAsyncTask extends AsyncTask<String, Void, LoginClientResult> {

    private static final String TAG = GetTokenFromCookieAsyncTask.class.getSimpleName();

    private LoginClient _loginClient;

    private LoginClientListener _listener;

    /**
     * -1 means the caller gave no type, which leaves doInBackground to infer one.
     */
    private int _accountType = -1;

    public GetTokenFromCookieAsyncTask(LoginClient loginClient, LoginClientListener listener, int accountType) {
        this._loginClient = loginClient;
        this._listener = listener;
        this._accountType = accountType;
    }

    @Override
    protected LoginClientResult doInBackground(String... params) {
        LoginClientResult result = null;
        try {
            result = _loginClient.requestTokenFromCookie();
            // A null result throws here and is turned into an error result by the catch below.
            String correctLoginId = result.getLoginId();
            if (result.getErrorCode() == 0) {
                LoginAccountManager lam = LoginAccountManager.getInstance();
                LoginAccount lastLoginAccount = lam.getLastLoginAccount();
                // The order matters. A non-empty kakao email id forces type 3, even over a type
                // the caller gave. Next the caller's type applies, then an existing simple account
                // is refreshed, then auto-login gives type 1, and the fallback is type 0. For
                // example, with _accountType 2 and no email id, the account is added as type 2
                // even if a simple account with that id exists.
                if (!TextUtils.isEmpty(result.getKakaoEmailId())) {
                    addLogin(result, 3);
                } else if (_accountType != -1) {
                    addLogin(result, _accountType);
                } else if (lam.hasSimpleAccount(correctLoginId)) {
                    updateSimpleLogin(result);
                } else if (isAutoLogin(correctLoginId, lastLoginAccount)) {
                    addLogin(result, 1);
                } else {
                    addLogin(result, 0);
                }
                TaskManager.getInstance().setLoggedIn(true);
                LoginCookieUtils.updateLastLoginTimestamp();
            } 
        } catch (IncompatibleClassChangeError e) {
            result = null;
        } catch (Exception e) {
            result = LoginClientResult.getErrorResult(5, 2, "다시 시도해 주시기 바랍니다.", null);
        } 
        return result;
    }

    private boolean isAutoLogin(String correctLoginId, LoginAccount lastLoginAccount) {
        // True when auto-login cookies exist, or when the returned id equals the last login
        // account's id. A null last account can only pass through the cookie check.
        return LoginCookieUtils.hasAutoLoginCookies() || (lastLoginAccount != null && TextUtils.equals(correctLoginId, lastLoginAccount.getLoginId()));
    }

    private void updateSimpleLogin(LoginClientResult result) {
        LoginAccountManager lam = LoginAccountManager.getInstance();
        // This is only reached after hasSimpleAccount returned true for this id, so the lookup is
        // expected to find an account.
        LoginAccount simpleAccount = lam.getSimpleAccount(result.getLoginId());
        simpleAccount.setAssociatedDaumId(result.getAssociatedDaumId());
        simpleAccount.setKakaoAccountLinked(result.isKakaoAccountLinked());
        String token = result.getToken();
        lam.updateToken(simpleAccount, token);
        lam.setLastLoginAccount(simpleAccount, token);
    }

    private void addLogin(LoginClientResult result, int accountType) {
        LoginAccountManager lam = LoginAccountManager.getInstance();
        String token = result.getToken();
        LoginAccount newAccount = new LoginAccount();
        newAccount.setLoginId(result.getLoginId());
        newAccount.setAssociatedDaumId(result.getAssociatedDaumId());
        newAccount.setKakaoEmailId(result.getKakaoEmailId());
        newAccount.setAccountType(accountType);
        newAccount.setKakaoAccountLinked(result.isKakaoAccountLinked());
        lam.addAccount(newAccount, token);
        lam.setLastLoginAccount(newAccount, token);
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
