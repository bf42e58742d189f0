/*
 * Deletes one simple account in the background. It first asks the server to drop the account's
 * token and then removes the account locally. The result is routed to the listener's onSucceeded
 * or onFailed by its error code, and nothing is routed when doInBackground returns null.
 */
package net.daum.mf.login.impl.tasks;

import android.os.AsyncTask;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.core.LoginClient;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.exception.GetAuthTokenException;

public class RemoveAccountAsyncTask extends AsyncTask<String, Void, LoginClientResult> {
    
	@SuppressWarnings("unused")
	private static final String TAG = "RemoveAccountAsyncTask";
	LoginClient _loginClient;
	LoginClientListener _listener;
	private String _id;

	public RemoveAccountAsyncTask(LoginClient loginClient, LoginClientListener listener, String id) {
		_loginClient = loginClient;
		_listener = listener;
		_id = id;
	}

	@Override
	protected LoginClientResult doInBackground(String... params) {

	    LoginAccountManager accountManager = LoginAccountManager.getInstance();

	    try {
	        LoginAccount account = accountManager.getSimpleAccount(_id);
	        // If reading the stored token throws GetAuthTokenException, this placeholder string is
	        // what deleteToken receives.
	        String token = "invalid token";
	        try{
		        token = accountManager.getTokenFromAccount(account);
	        }catch (GetAuthTokenException e) {
				// empty
			}
	        
			// The server call comes before local removal because the token is read from the local
			// account. If the call throws, the account is kept and the error result is returned.
			_loginClient.deleteToken(_id, token);
			
			accountManager.removeSimpleAccount(account);
			
	        LoginClientResult result =
	                new LoginClientResult(3,
	                		_id, "", 0, "");
	        return result;
	    } catch (IncompatibleClassChangeError e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	        return LoginClientResult.getErrorResult(3, 2, "다시 시도해 주시기 바랍니다.", null);
	    }
	    
	    // IncompatibleClassChangeError ends here, and onPostExecute then notifies no listener.
	    return null;
	}

	@Override
	protected void onPostExecute(LoginClientResult result) {
	    // A null result, from the IncompatibleClassChangeError branch, skips both listener
	    // callbacks.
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
