/*
 * Re-fetches an auth token for every listed login id, then deletes stored simple accounts whose
 * ids are not in the list. It runs as an AsyncTask: doInBackground talks to LoginClient and the
 * LoginAccountManager singleton, and onPostExecute hands a fixed result to the listener on the UI
 * thread. Any error is swallowed, so the caller always sees success with the shared
 * EMPTY_LOGIN_RESULT.
 */
package net.daum.mf.login.impl.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.actor.LoginActorResult;
import net.daum.mf.login.impl.core.LoginClient;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;

import org.apache.http.Header;

public class MigrationAsyncTask extends AsyncTask<String, Void, LoginClientResult> {
	
	@SuppressWarnings("unused")
	private static final String TAG = "MigrationAsyncTask";
	
	LoginClient _loginClient;
	LoginClientListener _listener;
	List<String> _daumIds;

	public MigrationAsyncTask(LoginClient loginClient, LoginClientListener listener, List<String> daumIds) {
		_loginClient = loginClient;
		_listener = listener;
		_daumIds = daumIds;
	}

	@Override
	protected LoginClientResult doInBackground(String... params) {
		try {
			LoginAccountManager accountManager = LoginAccountManager.getInstance();
			List<LoginAccount> removeAccounts = new ArrayList<LoginAccount>();
			List<LoginAccount> oldAccounts = accountManager.getOldLoginAccounts();
			// Each id is looked up and its stored password is sent to requestToken. Duplicate ids
			// are requested twice. A failure stops the loop, but tokens already updated stay
			// updated.
			for (String id : _daumIds){
				LoginAccount account = accountManager.getSimpleAccount(id);
				String pwd = accountManager.getPasswordFromAccount(account);
				LoginClientResult loginResult = 
						_loginClient.requestToken(account.getLoginId(), pwd, account.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
				// A failed token request does not drop the account; it stores an empty token in
				// its place.
				if (loginResult.getErrorCode() == 0){
					String authToken = loginResult.getToken();

					accountManager.updateToken(account, authToken);
				}else{
					accountManager.updateToken(account, "");
				}
			}

			// oldAccounts was read before the tokens were updated. Example: ids ["a","b"] with old
			// accounts a and c leaves c in removeAccounts.
			for (LoginAccount account : oldAccounts){
				boolean found = false;
				for (String id : _daumIds){
					if (id.equals(account.getLoginId())){
						found = true;
					}
				}
				if (!found){
					removeAccounts.add(account);
				}
			}

			for (LoginAccount account : removeAccounts){
				accountManager.removeSimpleAccount(account);
			}
		} catch (IncompatibleClassChangeError e) {
			// empty
		} catch (Exception e) {
			// empty
		}

		// Reached whether or not an exception was caught, so the task never reports failure.
		return EMPTY_LOGIN_RESULT;
	}

	@Override
	protected void onPostExecute(LoginClientResult result) {
		// This is always onSucceeded, never onFailed. With TaskManager as listener, action 2 makes
		// it return without restarting the session extender.
		_listener.onSucceeded(result);

		super.onPostExecute(result);
	}

	/**
	 * Fixed result with error code 0, action 2, empty strings, and null buttons and cookies.
	 */
	static LoginClientResult EMPTY_LOGIN_RESULT = new LoginClientResult() {

		@Override
		public int getErrorCode() {
			return 0;
		}

		@Override
		public String getToken() {
			return "";
		}

		@Override
		public String getLoginId() {
			return "";
		}
		
		@Override
		public String getAssociatedDaumId() {
			return "";
		}

		@Override
		public String getErrorTitle() {
			return "";
		}

		@Override
		public String getErrorMessage() {
			return "";
		}

		@Override
		public List<LoginActorResult.Button> getButtons() {
			return null;
		}

		@Override
		public int getLoginAction() {
			return 2;
		}

		@Override
		public List<Header> getLoginCookies() {
			return null;
		}
	};

}
