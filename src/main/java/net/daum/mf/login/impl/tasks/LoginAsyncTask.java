/*
 * Logs in off the main thread with a token already stored for an account, and reports to a
 * listener on the main thread. One factory supplies a login id, which doInBackground resolves
 * through LoginAccountManager.getAccount; the other supplies a ready LoginAccount. The stored
 * token is read first, and each token-lookup exception maps to its own error code. Then the client
 * login runs, and its result decides whether the account's token is refreshed and made the last
 * login, or cleared through resetToken. Returned cookies are applied and synced in either case.
 */
package net.daum.mf.login.impl.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.core.LoginClient;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.exception.GetAuthTokenByUnknownAccountException;
import net.daum.mf.login.impl.exception.GetAuthTokenException;
import net.daum.mf.login.impl.exception.GetAuthTokenFromAccountManagerDecodingException;
import net.daum.mf.login.impl.exception.GetAuthTokenFromAccountManagerException;
import net.daum.mf.login.impl.exception.GetAuthTokenFromSharedPreferencesDecodingException;
import net.daum.mf.login.impl.exception.GetAuthTokenFromSharedPreferencesException;
import net.daum.mf.login.impl.exception.GetAuthTokenLoginServiceConnectException;
import net.daum.mf.login.util.LoginCookieUtils;

import org.apache.http.Header;

public final class LoginAsyncTask extends AsyncTask<String, Void, LoginClientResult> {

    private static final String TAG = LoginAsyncTask.class.getSimpleName();

    private LoginClient _loginClient;

    private LoginClientListener _listener;

    private boolean _autoLogin;

    // LoginAsyncTask With LoginID
    private String _loginId;

    // LoginAsyncTask With LoginAccount
    private LoginAccount _account;

    /**
     * Private, so callers go through the two factories, each of which sets exactly one of loginId
     * and account.
     */
    private LoginAsyncTask(LoginClient loginClient, LoginClientListener listener, String loginId, LoginAccount _account, boolean autoLogin) {
        this._loginClient = loginClient;
        this._listener = listener;
        this._autoLogin = autoLogin;
        this._loginId = loginId;
        this._account = _account;
    }

    public static LoginAsyncTask newLoginAsyncTaskWithloginId(LoginClient loginClient, LoginClientListener listener, String loginId, boolean autoLogin) {
        return new LoginAsyncTask(loginClient, listener, loginId, null, autoLogin);
    }

    public static LoginAsyncTask newLoginAsyncTaskWithLoginAccount(LoginClient loginClient, LoginClientListener listener, LoginAccount loginAccount, boolean autoLogin) {
        return new LoginAsyncTask(loginClient, listener, null, loginAccount, autoLogin);
    }

    @Override
    protected LoginClientResult doInBackground(String... params) {
        LoginAccountManager lam = LoginAccountManager.getInstance();
        LoginClientResult result = null;
        LoginAccount account = null;

        if (_account != null) {
            account = _account;
        } else {
            account = lam.getAccount(_loginId);
        }

        // Auto-login with no resolved account skips both the token lookup and the client call. It
        // returns a result built directly from the requested login id.
        if (_autoLogin && account == null) {
            // account might be removed.
            result = new LoginClientResult(0, _loginId, "", "", 2, "", "다시 시도해 주시기 바랍니다.");
        } else {
            String token;
            try {
                // Each lookup failure returns at once with action 0 and a distinct error code from
                // 10 to 16, so the login call never runs without a token.
                token = lam.getTokenFromAccount(account);
            } catch (GetAuthTokenFromSharedPreferencesException e) {
                return LoginClientResult.getErrorResult(0, 11, "일시적인 오류입니다. 잠시 후 다시 시도해 주세요.", null);
            } catch (GetAuthTokenFromAccountManagerException e) {
                return LoginClientResult.getErrorResult(0, 12, "일시적인 오류입니다. 잠시 후 다시 시도해 주세요.", null);
            } catch (GetAuthTokenByUnknownAccountException e) {
                return LoginClientResult.getErrorResult(0, 13, "일시적인 오류입니다. 잠시 후 다시 시도해 주세요.", null);
            } catch (GetAuthTokenFromSharedPreferencesDecodingException e) {
                return LoginClientResult.getErrorResult(0, 14, "일시적인 오류입니다. 잠시 후 다시 시도해 주세요.", null);
            } catch (GetAuthTokenFromAccountManagerDecodingException e) {
                return LoginClientResult.getErrorResult(0, 15, "일시적인 오류입니다. 잠시 후 다시 시도해 주세요.", null);
            } catch (GetAuthTokenLoginServiceConnectException e) {
                return LoginClientResult.getErrorResult(0, 16, "일시적인 오류입니다. 잠시 후 다시 시도해 주세요.", null);
            } catch (GetAuthTokenException e) {
                return LoginClientResult.getErrorResult(0, 10, "일시적인 오류입니다. 잠시 후 다시 시도해 주세요.", null);
            }

            try {
                result = _loginClient.login(account.getLoginId(), token);
                int resultCode = result.getErrorCode();
                if (resultCode == 0) {
                    // Only a task built from a LoginAccount that is not a kakao account records
                    // whether the previous last login account was one. This is read before
                    // setLastLoginAccount below replaces it.
                    if(_account != null && !_account.isKakaoAccount()) {
                        LoginAccount prevAccount = LoginAccountManager.getInstance().getLastLoginAccount();
                        boolean isPrevAccountIsKakao = prevAccount != null && prevAccount.isKakaoAccount();
                        result.setPrevKakaoAccount(isPrevAccountIsKakao);
                    }

                    account.setKakaoAccountLinked(result.isKakaoAccountLinked());
                    // The token from the login result replaces the stored one, and the same token
                    // is passed with the last-login record.
                    lam.updateToken(account, result.getToken());
                    lam.setLastLoginAccount(account, result.getToken());
                    TaskManager.getInstance().setLoggedIn(true);
                } else if (isErrorNeedToBeResetToken(resultCode)) {
                    resetToken(lam, account, token);
                } else if (resultCode == 9 || resultCode == 10) {
                    resetToken(lam, account, token);
                }
                // Cookies are applied for any result code, success or not, whenever the client
                // returned some.
                List<Header> cookies = result.getLoginCookies();
                if (cookies != null) {
                    LoginCookieUtils.setLoginCookies(cookies);
                    CookieSyncManager.getInstance().sync();
                }
            } catch (IncompatibleClassChangeError e) {
                // This error after the token lookup is logged and ends as null, which reaches no
                // listener callback.
                Log.e(TAG, "login fail", e);
                result = null;
            } catch (Exception e) {
                Log.e(TAG, "login fail", e);
                // Exceptions from the login call, including a null result, become action 0 with
                // code 10. This is the same code as a generic token-lookup failure.
                result = LoginClientResult.getErrorResult(0, 10, "일시적인 오류입니다. 잠시 후 다시 시도해 주세요.", null);
            }
        }
        return result;
    }

    /**
     * Clears the stored token only for auto-login tasks that had a non-empty token and whose
     * account is itself marked auto-login. For example, a manual login that gets error 3 keeps its
     * token.
     */
    private void resetToken(LoginAccountManager lam, LoginAccount account, String token) {
        if (_autoLogin && !TextUtils.isEmpty(token)) {
            if (account.isAutoLogin() == true) {
                lam.updateToken(account, "");
            }
        }
    }

    private boolean isErrorNeedToBeResetToken(int resultCode) { 
        return resultCode == 3 || resultCode == 4 || resultCode == 7;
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
        super.onPostExecute(result);
    }
}
