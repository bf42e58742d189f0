/*
 * Requests a token with a login id and password off the main thread and, on success, stores the
 * account with that token. The account takes the associated id and the linked flag from the result
 * before it is passed to LoginAccountManager.addAccount. onPostExecute then calls onSucceeded for
 * error code 0 and onFailed for any other code.
 */
package net.daum.mf.login.impl.tasks;

import android.os.AsyncTask;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.core.LoginClient;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;

public class GetTokenAsyncTask extends AsyncTask<String, Void, LoginClientResult> {

    private static final String TAG = GetTokenAsyncTask.class.getSimpleName();

    LoginClient _loginClient;

    LoginClientListener _listener;

    private LoginAccount _account;

    private String _pwd;

    public GetTokenAsyncTask(LoginClient loginClient, LoginAccount account, String pwd, LoginClientListener listener) {
        this._loginClient = loginClient;
        this._listener = listener;
        this._account = account;
        this._pwd = pwd;
    }

    @Override
    protected LoginClientResult doInBackground(String... params) {
        LoginClientResult result = null;
        try { 
            // The third argument is true only for accounts of the simple type.
            result = _loginClient.requestToken(_account.getLoginId(), _pwd, _account.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
            if (result.getErrorCode() == 0) {
                String token = result.getToken();
                _account.setAssociatedDaumId(result.getAssociatedDaumId());
                _account.setKakaoAccountLinked(result.isKakaoAccountLinked());
                LoginAccountManager.getInstance().addAccount(_account, token);
            }
        } catch (IncompatibleClassChangeError e) {
            // This error ends as null, which reaches no listener callback.
            result = null;
        } catch (Exception e) {
            // Any exception becomes action 2 with error code 2, including the one thrown when the
            // client returns null.
            result = LoginClientResult.getErrorResult(2, 2, "다시 시도해 주시기 바랍니다.", null);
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
