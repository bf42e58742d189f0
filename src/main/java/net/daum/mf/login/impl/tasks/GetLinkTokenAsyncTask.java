/*
 * Requests a token for an account off the main thread and reports the outcome to a listener on the
 * main thread. doInBackground either logs in with the given token when the auth flag is set, or
 * requests a link token. On a zero error code it copies the returned cookies into LoginCookieUtils
 * and into the cookie store kept per login id. onPostExecute sends a zero error code to
 * onSucceeded and any other code to onFailed.
 */
package net.daum.mf.login.impl.tasks;

import android.os.AsyncTask;

import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.DaumCookieStore;
import net.daum.mf.login.impl.core.LoginClient;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.util.LoginCookieUtils;

import org.apache.http.Header;

public class GetLinkTokenAsyncTask extends AsyncTask<String, Void, LoginClientResult> {

    private static final String TAG = GetLinkTokenAsyncTask.class.getSimpleName();

    LoginClient _loginClient;

    LoginClientListener _listener;

    private LoginAccount _account;

    private String _token;
    private boolean mAuth;

    public GetLinkTokenAsyncTask(LoginClient loginClient, LoginAccount account, String token, LoginClientListener listener, boolean auth) {
        this._loginClient = loginClient;
        this._listener = listener;
        this._account = account;
        this._token = token;
        this.mAuth = auth;
    }

    @Override
    protected LoginClientResult doInBackground(String... params) {
        LoginClientResult result = null;
        try {
            // The auth flag picks the call. The login result is tagged with action 6, the same
            // action the error result below uses when the flag is set.
            if (mAuth) {
                result = _loginClient.login(_account.getLoginId(), _token);
                result.setLoginAction(6);
            } else
                result = _loginClient.requestLinkToken(_account.getLoginId(), _token);
            int resultCode = result.getErrorCode();
            if (resultCode == 0) {
                List<Header> cookies = result.getLoginCookies();
                if (cookies != null) {
                    LoginCookieUtils.setLoginCookies(cookies);
                    DaumCookieStore.writeDaumCookieStore(_account.getLoginId(), cookies);
                }
            }
        } catch (IncompatibleClassChangeError e) {
            // This error ends as null, so onPostExecute calls neither listener method. Other
            // failures, including a null result from the client, end as an error result.
            result = null;
        } catch (Exception e) {
            // The first argument follows the chosen branch: 6 for the auth login and 4 for the
            // link-token request. Both get error code 2 and a fixed retry message.
            result = LoginClientResult.getErrorResult(mAuth ? 6 : 4, 2, "다시 시도해 주시기 바랍니다.", null);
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
    }
}
