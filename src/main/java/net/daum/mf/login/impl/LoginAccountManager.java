/*
 * Keeps the last login account in a private SharedPreferences file, with its token in a
 * LoginTokenStore, and sends simple-account work either straight to AccountManageUtils (master
 * mode) or through a bound LoginAccountServiceClient. initialize must run first, with the
 * Application context: it registers a receiver for package and account changes, binds the service
 * and builds two throttles on the calling thread's looper. Service-backed calls block in
 * waitConnected until onConnected signals on _waitServiceLock or no bind is pending any more.
 * Package or account broadcasts schedule a rebind and a check that drops the auth cookie when the
 * last simple account has vanished.
 */
package net.daum.mf.login.impl;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.accountmanage.AccountManageUtils;
import net.daum.mf.login.impl.exception.GetAuthTokenByUnknownAccountException;
import net.daum.mf.login.impl.exception.GetAuthTokenException;
import net.daum.mf.login.impl.exception.GetAuthTokenFromAccountManagerException;
import net.daum.mf.login.impl.exception.GetAuthTokenFromSharedPreferencesDecodingException;
import net.daum.mf.login.impl.exception.GetAuthTokenFromSharedPreferencesException;
import net.daum.mf.login.impl.exception.GetAuthTokenLoginServiceConnectException;
import net.daum.mf.login.util.LoginCookieUtils;
import net.daum.mf.login.util.LoginUtil;
import net.daum.mf.login.util.SharedPreferenceUtil;
import net.daum.mf.login.util.Throttle;

/**
 * Process-wide singleton handed out by getInstance. It implements the service client's callbacks
 * so that the client can report connection changes back into the _connected and _waitingToBind
 * flags.
 */
public class LoginAccountManager implements LoginAccountServiceClient.Callbacks {
	public static final String ACCOUNT_TYPE = "net.daum.android.account";
	/**
	 * Name of the preferences file that holds the last-login fields, and also the "key_token"
	 * entry whose presence checkTokenExistFromSharedPreferences requires.
	 */
	private static final String PREFERENCES_LOGIN = "net.daum.mf.ex.login";
	/**
	 * 마지막 로그인 정보를 저장하는 키.
	 */
	private static final String KEY_LOGIN_LAST_LOGIN_DAUM_ID = "net.daum.mf.ex.login.lastLoginDaumId";
	private static final String KEY_LOGIN_LAST_LOGIN_ASSOCIATED_DAUM_ID = "net.daum.mf.ex.login.lastLoginAssociatedDaumId";
	private static final String KEY_LOGIN_LAST_LOGIN_TYPE = "net.daum.mf.ex.login.lastLoginType";

	/**
	 * Holds the time text from getCurrentDate after a login, or the literal "removed" after
	 * clearLastLoginInfo.
	 */
	private static final String KEY_LOGIN_LAST_LOGIN_DATE = "net.daum.mf.login.date";

	private static final String KEY_LOGIN_LAST_LOGIN_KAKAO_EMAIL_ID = "net.daum.mf.login.lastLoginKakaoEmailId";
	private static final String KEY_LOGIN_LAST_LOGIN_KAKAO_ACCOUNT_LINKED = "net.daum.mf.login.lastLoginKakaoAccountLinked";

	private LoginAccountServiceClient _loginServiceClient = null;
	/**
	 * True while a bind request is pending. Only onConnected and onDisconnected clear it, so
	 * waitConnected treats false as "stop waiting".
	 */
	private boolean _waitingToBind = false;
	private boolean _connected = false;
	/**
	 * Monitor shared by waitConnected, which waits on it, and onConnected, which notifies on it.
	 */
	private final Object _waitServiceLock = new Object();
	static LoginAccountManager sInstance = null;
	private Context _context;
	private boolean _initialized = false;
	/**
	 * Set once in initialize. When true, the service client is never consulted for simple
	 * accounts.
	 */
	private boolean _isMasterMode = false;

	/**
	 * Both account-list methods return this same instance whenever there is nothing to list, so
	 * every empty result is one shared list.
	 */
	public static final ArrayList<LoginAccount> EMPTY_ACCOUNTS = new ArrayList<LoginAccount>();

	/**
	 * Protected so that instances are normally obtained through getInstance.
	 */
	protected LoginAccountManager() {

	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized LoginAccountManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginAccountManager();
		}
		return sInstance;
	}

	public boolean isWaitingService() {
		synchronized (this) {
			return _waitingToBind;
		}
	}

	/**
	 * Runs only while _initialized is false, so repeated calls do nothing until uninitialize
	 * resets the flag. A null context or any context that is not the Application itself is
	 * rejected before any state changes.
	 */
	public void initialize(Context context) {
		if (!_initialized) {
			if (context == null) {
				throw new IllegalArgumentException("context should not be null");
			}
			if (!(context instanceof Application)) {
				throw new IllegalArgumentException("context must be application context = " + context);
			}
			_context = context;
			// Master mode applies only when the host package equals this hard-coded package name.
			// The receiver below watches that same name.
			if (context.getPackageName().equals("net.daum.android.daum")) {
				_isMasterMode = true;
			}

			_authPackageChangeReceiver = new AccountRelatedBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intentFilter.addAction(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);
			context.registerReceiver(_authPackageChangeReceiver, intentFilter);

			if (_loginServiceClient == null) {
				_loginServiceClient = new LoginAccountServiceClient(_context, this);
			}
			// The bind result becomes the pending flag, so a bind that could not start leaves
			// waitConnected free to retry.
			_waitingToBind = _loginServiceClient.bindToLoginAccountService();

			// Needs a thread with a Looper, because both throttles post their tasks to this
			// handler.
			_serviceHandler = new Handler(Looper.myLooper());
			// The removal throttle runs mCleanLastLoginInfoTask and is built with 5000 ms. The
			// reconnect throttle uses Throttle's default.
			_throttlePackageRemoval = new Throttle(_serviceHandler, mCleanLastLoginInfoTask, 5000L);
			_throttleServiceReconnect = new Throttle(_serviceHandler, mServiceReconnectTask);

			_initialized = true;
		}
	}

	/**
	 * Undoes initialize: it cancels pending throttled tasks, unbinds and drops the client, and
	 * unregisters the receiver, so a later initialize rebuilds all of them. _context and the
	 * handler stay set.
	 */
	public void uninitialize() {
		if (_throttleServiceReconnect != null) {
			_throttleServiceReconnect.cancel();
		}
		if (_throttlePackageRemoval != null) {
			_throttlePackageRemoval.cancel();
		}
		if (_loginServiceClient != null) {
			_loginServiceClient.unbindService();
			_loginServiceClient = null;
		}

		if (_authPackageChangeReceiver != null) {
			_context.unregisterReceiver(_authPackageChangeReceiver);
			_authPackageChangeReceiver = null;
		}

		_initialized = false;
	}

	/**
	 * Returns null when there is no context or no stored id. Missing keys fall back to 0, "" and
	 * false, so a stored id with nothing else yields an account of type 0.
	 */
	private synchronized LoginAccount loadLastLoginInfo() {
		LoginAccount info = null;
		if (_context != null) {
			SharedPreferences pref = SharedPreferenceUtil.getSharedPref(_context, PREFERENCES_LOGIN);
			int lastLoginType = pref.getInt(KEY_LOGIN_LAST_LOGIN_TYPE, 0);
			String lastLoginDaumId = pref.getString(KEY_LOGIN_LAST_LOGIN_DAUM_ID, "");
			String lastLoginAssociatedDaumId = pref.getString(KEY_LOGIN_LAST_LOGIN_ASSOCIATED_DAUM_ID, "");
			String lastLoginKakaoEmailId = pref.getString(KEY_LOGIN_LAST_LOGIN_KAKAO_EMAIL_ID, "");
			boolean lastLoginKakaoAccountLinked = pref.getBoolean(KEY_LOGIN_LAST_LOGIN_KAKAO_ACCOUNT_LINKED, false);
			String lastLoginDate = pref.getString(KEY_LOGIN_LAST_LOGIN_DATE, "");

			if (!TextUtils.isEmpty(lastLoginDaumId)) {
				info = new LoginAccount();
				info.setLoginId(lastLoginDaumId);
				info.setAssociatedDaumId(lastLoginAssociatedDaumId);
				info.setAccountType(lastLoginType);
				info.setKakaoEmailId(lastLoginKakaoEmailId);
				info.setKakaoAccountLinked(lastLoginKakaoAccountLinked);
				info.setLoginAccountCreationDate(lastLoginDate);
			}
		}
		return info;
	}

	public LoginAccount getLastLoginAccount() {
		return loadLastLoginInfo();
	}

	/**
	 * Does not erase the record. The id, associated id and linked fields are written back, the
	 * type becomes 0 and the date becomes "removed", so getLastLoginAccount still returns this id
	 * afterwards, now with type 0. The stored token is deleted only for non-simple accounts.
	 */
	public void clearLastLoginInfo() {
		LoginAccount loginInfo = loadLastLoginInfo();
		if (loginInfo != null) {
			if (!loginInfo.isSimpleAccount()) {
				LoginTokenStore keyChain = new LoginTokenStore(_context, loginInfo.getLoginId());
				keyChain.removeToken();
			}
			SharedPreferences pref = SharedPreferenceUtil.getSharedPref(_context, PREFERENCES_LOGIN);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(KEY_LOGIN_LAST_LOGIN_TYPE, 0);
			editor.putString(KEY_LOGIN_LAST_LOGIN_DAUM_ID, loginInfo.getLoginId());
			editor.putString(KEY_LOGIN_LAST_LOGIN_ASSOCIATED_DAUM_ID, loginInfo.getAssociatedDaumId());
			editor.putString(KEY_LOGIN_LAST_LOGIN_KAKAO_EMAIL_ID, loginInfo.getKakaoEmailId());
			editor.putBoolean(KEY_LOGIN_LAST_LOGIN_KAKAO_ACCOUNT_LINKED, loginInfo.isKakaoAccountLinked());
			editor.putString(KEY_LOGIN_LAST_LOGIN_DATE, "removed");

			// apply appeared in API 9 (GINGERBREAD), so older devices use the blocking commit.
			// apply writes to disk asynchronously.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				editor.commit();
			} else {
				editor.apply();
			}

			LoginCookieUtils.removeAuthCookie();
		}
	}

	/**
	 * Overwrites every last-login field and stamps the current time. The token goes to a
	 * LoginTokenStore keyed by login id, but only for non-simple accounts. Always returns true.
	 */
	public boolean setLastLoginAccount(final LoginAccount info, String token) {
		SharedPreferences pref = SharedPreferenceUtil.getSharedPref(_context, PREFERENCES_LOGIN);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(KEY_LOGIN_LAST_LOGIN_TYPE, info.getAccountType());
		editor.putString(KEY_LOGIN_LAST_LOGIN_DAUM_ID, info.getLoginId());
		editor.putString(KEY_LOGIN_LAST_LOGIN_ASSOCIATED_DAUM_ID, info.getAssociatedDaumId());
		editor.putString(KEY_LOGIN_LAST_LOGIN_KAKAO_EMAIL_ID, info.getKakaoEmailId());
		editor.putBoolean(KEY_LOGIN_LAST_LOGIN_KAKAO_ACCOUNT_LINKED, info.isKakaoAccountLinked());
		editor.putString(KEY_LOGIN_LAST_LOGIN_DATE, getCurrentDate());

		if (!info.isSimpleAccount()) {
			LoginTokenStore keyChain = new LoginTokenStore(_context, info.getLoginId());
			keyChain.setToken(token);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}

		return true;
	}

	@NonNull
	private String getCurrentDate() {
		// 24-hour pattern formatted in the default time zone. A new formatter is built on each
		// call.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date currentTime = new Date(System.currentTimeMillis());
		String dTime = formatter.format(currentTime);
		return dTime;
	}

	/**
	 * Needs a non-null account. For normal, auto and linked types it first requires a non-empty
	 * "key_token" preference, then reads the per-id LoginTokenStore, and throws the decoding
	 * exception when that token is empty. The simple type may block in waitConnected and throws
	 * when the token is empty. Any other type, including the 0 written by clearLastLoginInfo
	 * unless a constant equals 0, throws the unknown-account exception.
	 */
	public String getTokenFromAccount(LoginAccount info) {
		String authToken;

		if (info == null) {
			throw new GetAuthTokenException();
		}

		if (info.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_NORMAL || info.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_AUTO ||
			info.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_KAKAO) {
			// Only the presence of the shared entry is tested; the token itself is read from the
			// per-id store.
			checkTokenExistFromSharedPreferences();

			LoginTokenStore keyChain = new LoginTokenStore(_context, info.getLoginId());
			authToken = keyChain.getToken();

			checkDecodingErrorFromSharedPreferences(authToken);
		} else if (info.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE) {
			authToken = getTokenFromSimpleAccount(info);
			checkTokenExistFromAccountManager(authToken);
		} else {
			throw new GetAuthTokenByUnknownAccountException();
		}

		return authToken;
	}

	private void checkDecodingErrorFromSharedPreferences(String authToken) {
		if (TextUtils.isEmpty(authToken)) {
			throw new GetAuthTokenFromSharedPreferencesDecodingException();
		}
	}

	private void checkTokenExistFromAccountManager(String authToken) {
		if (TextUtils.isEmpty(authToken)) {
			throw new GetAuthTokenFromAccountManagerException();
		}
	}

	private void checkTokenExistFromSharedPreferences() {
		SharedPreferences sharedPref = SharedPreferenceUtil.getSharedPref(_context, PREFERENCES_LOGIN);
		String token = sharedPref.getString("key_token", null);
		if (TextUtils.isEmpty(token)) {
			throw new GetAuthTokenFromSharedPreferencesException();
		}
	}

	/**
	 * Catches only GetAuthTokenException. An empty token also counts as invalid.
	 */
	public boolean isTokenValid(LoginAccount info) {
		String token;
		try {
			token = getTokenFromAccount(info);
		} catch (GetAuthTokenException exception) {
			return false;
		}

		return !TextUtils.isEmpty(token);
	}

	/**
	 * In service mode this can block the calling thread, and it throws when the wait ends without
	 * a connection.
	 */
	private String getTokenFromSimpleAccount(LoginAccount info) {
		String token;
		if (_isMasterMode) {
			token = AccountManageUtils.getToken(_context, info.getLoginId());
		} else {
			if (waitConnected()) {
				token = _loginServiceClient.getToken(info.getLoginId());
			} else {
				throw new GetAuthTokenLoginServiceConnectException();
			}
		}
		return token;
	}

	/**
	 * Returns null for types other than normal, auto and simple (the linked type included). For a
	 * simple account it returns "" when the service cannot be reached.
	 */
	public String getPasswordFromAccount(LoginAccount account) {
		String pwd = null;
		if (account.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_NORMAL || account.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_AUTO) {
			LoginTokenStore keyChain = new LoginTokenStore(_context, account.getLoginId());
			pwd = keyChain.getPassword();
		} else if (account.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE) {
			pwd = getSimpleAccountPassword(account);
		}
		return pwd;
	}

	/**
	 * The token is read before the type changes, so a simple account's token comes from the
	 * account store. Because the new type is always auto or normal, addAccount then takes the
	 * last-login path. On any token failure it stores "".
	 */
	public void updateAccount(LoginAccount account, boolean enableAutoLogin) {
		String token = "";
		try {
			token = getTokenFromAccount(account);
		} catch (GetAuthTokenException e) {
			// 토큰이 없어도 그냥 스킵한다
		}
		if (enableAutoLogin) {
			account.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_AUTO);
		} else {
			account.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_NORMAL);
		}

		addAccount(account, token);
	}

	private String getSimpleAccountPassword(LoginAccount account) {
		String pwd = "";
		if (_isMasterMode) {
			pwd = AccountManageUtils.getPassword(_context, account.getLoginId());
		} else if (waitConnected()) {
			pwd = _loginServiceClient.getPassword(account.getLoginId());
		}

		return pwd;
	}

	/**
	 * Simple accounts go to the account store. Every other type replaces the last-login record.
	 */
	public boolean addAccount(LoginAccount info, String token) {
		if (info.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE) {
			return addSimpleAccount(info, token);
		} else {
			return setLastLoginAccount(info, token);
		}
	}

	public boolean updateToken(LoginAccount info, String token) {
		if (info.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE) {
			return updateSimpleAccountToken(info, token);
		} else {
			return setLastLoginAccount(info, token);
		}
	}

	/**
	 * Returns false when the service is not connected, just as when the update itself fails.
	 */
	private boolean updateSimpleAccountToken(LoginAccount info, String token) {
		boolean result = false;
		if (_isMasterMode) {
			result = AccountManageUtils.updateToken(_context, info.getLoginId(), token);
		} else {
			if (waitConnected()) {
				result = _loginServiceClient.updateToken(info.getLoginId(), token);
			}
		}
		return result;
	}

	/**
	 * Same routing as updateSimpleAccountToken: directly in master mode, through the service
	 * otherwise, and false when no connection is made.
	 */
	private boolean addSimpleAccount(LoginAccount info, String token) {
		boolean result = false;
		if (_isMasterMode) {
			result = AccountManageUtils.addAccountWithAssociatedDaumId(_context, info.getLoginId(), info.getAssociatedDaumId(), token);
		} else {
			if (waitConnected()) {
				result = _loginServiceClient.addAccountWithAssociatedDaumId(info.getLoginId(), info.getAssociatedDaumId(), token);
			}
		}
		return result;
	}

	/**
	 * Prefers a simple account. Otherwise it falls back to the last-login record when its id
	 * equals loginId, so loginId must be non-null on that path.
	 */
	public LoginAccount getAccount(String loginId) {
		LoginAccount simpleAccount = getSimpleAccount(loginId);
		if (simpleAccount == null) {
			LoginAccount lastLoginAccount = getLastLoginAccount();
			if (lastLoginAccount != null && loginId.equals(lastLoginAccount.getLoginId())) {
				simpleAccount = lastLoginAccount;
			} else {
				simpleAccount = null;
			}
		}
		return simpleAccount;
	}

	/**
	 * The returned account carries only the id and the simple type; the associated id is not
	 * filled in. Returns null both when the id is unknown and when the service cannot be reached.
	 */
	public LoginAccount getSimpleAccount(String loginId) {
		LoginAccount info = null;
		if (_isMasterMode) {
			if (AccountManageUtils.hasAccount(_context, loginId)) {
				info = new LoginAccount();
				info.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
				info.setLoginId(loginId);
			}
		} else {
			if (waitConnected()) {
				if (_loginServiceClient.hasAccount(loginId)) {
					info = new LoginAccount();
					info.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
					info.setLoginId(loginId);
				}
			}
		}
		return info;
	}

	public boolean hasSimpleAccount(String loginId) {
		boolean result = false;

		if (_isMasterMode) {
			result = AccountManageUtils.hasAccount(_context, loginId);
		} else {
			if (waitConnected()) {
				result = _loginServiceClient.hasAccount(loginId);
			}
		}
		return result;
	}

	public boolean removeSimpleAccount(LoginAccount info) {
		boolean result = false;
		if (_isMasterMode) {
			result = AccountManageUtils.removeAccount(_context, info.getLoginId());
		} else {
			if (waitConnected()) {
				result = _loginServiceClient.removeAccount(info.getLoginId());
			}
		}
		return result;
	}

	/**
	 * A null or empty name list gives EMPTY_ACCOUNTS. In service mode each name costs one more
	 * getAssociatedDaumId call, so three accounts mean four service calls.
	 */
	public List<LoginAccount> getSimpleLoginAccounts() {
		List<LoginAccount> accounts;

		if (_isMasterMode) {
			List<String> usernames = AccountManageUtils.getAccounts(_context);
			if (usernames == null || usernames.isEmpty()) {
				accounts = EMPTY_ACCOUNTS;
			} else {
				accounts = new ArrayList<LoginAccount>();

				for (String name : usernames) {
					String associatedDaumid = AccountManageUtils.getAssociatedDaumId(_context, name);

					LoginAccount info = new LoginAccount();
					info.setLoginId(name);
					info.setAssociatedDaumId(associatedDaumid);
					info.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
					accounts.add(info);
				}
			}
		} else {

			if (waitConnected()) {
				List<String> usernames = _loginServiceClient.getAccounts();
				if (usernames == null || usernames.isEmpty()) {
					accounts = EMPTY_ACCOUNTS;
				} else {
					accounts = new ArrayList<LoginAccount>();
					for (String name : usernames) {
						String associatedDaumid = _loginServiceClient.getAssociatedDaumId(name);

						LoginAccount info = new LoginAccount();
						info.setLoginId(name);
						info.setAssociatedDaumId(associatedDaumid);
						info.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
						accounts.add(info);
					}
				}
			} else {
				accounts = EMPTY_ACCOUNTS;
			}
		}

		return accounts;
	}

	/**
	 * Same as getSimpleLoginAccounts, but without looking up associated ids.
	 */
	public List<LoginAccount> getOldLoginAccounts() {
		List<LoginAccount> accounts;

		if (_isMasterMode) {
			List<String> usernames = AccountManageUtils.getOldAccounts(_context);
			if (usernames == null || usernames.isEmpty()) {
				accounts = EMPTY_ACCOUNTS;
			} else {
				accounts = new ArrayList<LoginAccount>();
				for (String name : usernames) {
					LoginAccount info = new LoginAccount();
					info.setLoginId(name);
					info.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
					accounts.add(info);
				}
			}
		} else {
			if (waitConnected()) {
				List<String> usernames = _loginServiceClient.getOldAccounts();
				if (usernames == null || usernames.isEmpty()) {
					accounts = EMPTY_ACCOUNTS;
				} else {
					accounts = new ArrayList<LoginAccount>();
					for (String name : usernames) {
						LoginAccount info = new LoginAccount();
						info.setLoginId(name);
						info.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
						accounts.add(info);
					}
				}
			} else {
				accounts = EMPTY_ACCOUNTS;
			}
		}

		return accounts;
	}

	/**
	 * Blocks the calling thread until the login service reports a connection, polling in 100 ms
	 * slices between onConnected notifications. It returns false at once when
	 * isSimpleLoginAvailable gives a non-zero code, and once no bind is pending (the bind failed
	 * or the service disconnected). It starts a bind only if none is connected or pending.
	 */
	public boolean waitConnected() {
		// Fast path, with no lock and no availability check.
		if (_loginServiceClient.isConnected()) {
			return true;
		}

		int errorCode = LoginUtil.isSimpleLoginAvailable(_context);
		if (errorCode != 0) {
			return false;
		}

		// A new bind starts only when the service is neither connected nor pending, so concurrent
		// callers do not stack up binds.
		if (!_connected && !_waitingToBind) {
			_waitingToBind = _loginServiceClient.bindToLoginAccountService();
		}

		synchronized (_waitServiceLock) {
			// The 100 ms timeout matters: onDisconnected clears _waitingToBind without notifying,
			// and only this periodic re-check notices it.
			while (!_loginServiceClient.isConnected() && _waitingToBind) {
				try {
					// An interrupt is swallowed and the loop keeps waiting.
					_waitServiceLock.wait(100);
				} catch (InterruptedException e) {
				}
			}
			return _loginServiceClient.isConnected();
		}
	}

	@Override
	public void onConnected() {
		synchronized (_waitServiceLock) {
			_connected = true;
			_waitingToBind = false;
			_waitServiceLock.notifyAll();
		}
	}

	@Override
	public void onDisconnected() {
		_connected = false;
		_waitingToBind = false;
	}

	private Handler _serviceHandler;
	private Throttle _throttlePackageRemoval;
	private AccountRelatedBroadcastReceiver _authPackageChangeReceiver;

	/**
	 * Package events act only when their data names the master package: each one arms a rebind, a
	 * removal also arms the cookie check, and a re-add cancels that check. Any accounts-changed
	 * broadcast arms both.
	 */
	class AccountRelatedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
					|| Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {

				// For package broadcasts the data URI is package:<name>, so the scheme-specific
				// part is the bare package name.
				if (intent.getData() != null && "net.daum.android.daum".equals(intent.getData().getSchemeSpecificPart())) {
					_throttleServiceReconnect.onEvent();
					if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
						_throttlePackageRemoval.onEvent();
					} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
						_throttlePackageRemoval.cancel();
					}
				}
			} else if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(action)) {
				_throttlePackageRemoval.onEvent();
				_throttleServiceReconnect.onEvent();
			}
		}
	}

	private Throttle _throttleServiceReconnect;
	/**
	 * Cancels any pending rebind, then runs its check on a fresh thread because getSimpleAccount
	 * may block in waitConnected. The cookie is removed only when the last login was a simple
	 * account that no longer exists.
	 */
	Runnable mCleanLastLoginInfoTask = new Runnable() {

		@Override
		public void run() {
			_throttleServiceReconnect.cancel();
			new Thread(new Runnable() {

				@Override
				public void run() {
					LoginAccount last = getLastLoginAccount();
					if (last != null && last.isSimpleAccount() && getSimpleAccount(last.getLoginId()) == null) {
						LoginCookieUtils.removeAuthCookie();
					}
				}
			}).start();
		}
	};

	/**
	 * Upper bound on bind attempts per reconnect run.
	 */
	protected static final int SERVICE_STARTUP_MAX_TRY = 5;
	Runnable mServiceReconnectTask = new Runnable() {

		@Override
		public void run() {
			startBindLoginAccountService();
		}
	};

	/**
	 * Does nothing in master mode. Otherwise a background thread retries the bind, one second
	 * apart, so that binds are not fired back to back.
	 */
	private void startBindLoginAccountService() {
		if (!_isMasterMode) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					int count = 0;
					// count++ < 5 admits count values 0 through 4, which is five attempts. If
					// every bind returns false the thread stops after about five seconds.
					while (count++ < SERVICE_STARTUP_MAX_TRY) {
						// Stops as soon as a bind is pending or the service is connected, whether
						// set here or by the callbacks.
						if (_waitingToBind == true || LoginAccountManager.this._connected) {
							break;
						}
						_waitingToBind = _loginServiceClient.bindToLoginAccountService();
						try {
							// wait 1 sec to avoid slam
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
			}).start();
		}
	}

}
