/*
 * Process-wide singleton that starts every login-related AsyncTask, holds the single current task
 * and relays task results to the registered listeners. Most start methods cancel the running task
 * first. The auto-login and cookie paths instead leave a running task of the same kind alone.
 * Because the manager is itself the listener of each task, onSucceeded and onFailed also start or
 * stop LoginSessionExtender, based on the result's login action. initialize must run before any
 * path that starts the extender, since the stored context is passed to it.
 */
package net.daum.mf.login.impl.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.mf.login.AutoLoginListener;
import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.LoginSessionExtender;
import net.daum.mf.login.impl.core.LoginClient;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientManager;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.util.KakaoLoginUtils;
import net.daum.mf.login.util.LoginCookieUtils;

public final class TaskManager implements LoginClientListener {
	
	
	private static final long FIVE_SECONDS = 5000;
	/**
	 * 3600000 ms × 5 = 18,000,000 ms, which fits in an int before widening to long.
	 */
	public static final long UPDATE_PERIOD = 3600000 * 5; // 5 hours
	
	private static volatile TaskManager _instance;
	private Context _context = null;
	private LoginClient _loginClient = LoginClientManager.getInstance().newLoginClient();
	private HashSet<LoginClientListener> _listeners = new HashSet<LoginClientListener>();
	private AsyncTask<String, Void, LoginClientResult> _currentTask;
	/**
	 * Retry delay for the session extender after an auto-login failure. It starts at 5 s and is
	 * doubled after each use.
	 */
	private long _backofftime = FIVE_SECONDS;
	private AtomicBoolean isLoggedIn = new AtomicBoolean(false);

	private TaskManager(){
	}
	
	public static long getUpdatePeriod(){
		return UPDATE_PERIOD;
	}
	
	/**
	 * Double-checked locking; the volatile field makes sure other threads see the constructed
	 * instance.
	 */
	public static TaskManager getInstance() {
		if (_instance == null) {
			synchronized (TaskManager.class) {
				if (_instance == null) {
					TaskManager temp = new TaskManager();
					_instance = temp;
				}
			}
		}
		return _instance;
	}
	
	public void initialize(Context context){
		// Only the application context is kept, so no Activity is held. _context stays null until
		// this is called.
		_context = context.getApplicationContext();
	}
	
	public void uninitialize(){
		LoginSessionExtender.getInstance().stopLoginSessionExtender();
	}
	
	/**
	 * 이전에 로그인한 계정을 사용하여 로그인을 시도
	 * @param loginAccount LoginAccountManager#getLastLoginAccount() 에서 취득한 계정, null 이면 이전에 로그인한 계정을 가져오려 시도함.
	 * @return loginAccount가 null 이고, 이전 로그인 계정이 없는 경우 false, loginAccount가 non-null 이나 autologin 플래그가 false 인 경우도 false, auto-login 수행시 true
	 */
	public boolean startAutoLogin(LoginAccount loginAccount){
		boolean startedTask = true;
		// A new task starts only if none exists, the last one finished, or it is of another kind.
		// While a LoginAsyncTask is running, nothing starts, yet true is still returned.
		if(_currentTask == null
				|| _currentTask.getStatus() == AsyncTask.Status.FINISHED
				|| !(_currentTask instanceof LoginAsyncTask)){
			if(loginAccount == null){
				loginAccount = LoginAccountManager.getInstance().getLastLoginAccount();
			}
			if(loginAccount == null){
				startedTask = false;
			} else {
				// A stored account without the auto-login flag is not logged in and gives false.
				if(!loginAccount.isAutoLogin()){
					startedTask = false;
				} else {
					_currentTask = LoginAsyncTask.newLoginAsyncTaskWithLoginAccount(_loginClient, this, loginAccount, true);
					_currentTask.execute();
				}
			}
		}
		return startedTask;
	}
	
	public boolean startAutoLogin(AutoLoginListener autoLoginListener){
		return startAutoLogin(LoginAccountManager.getInstance().getLastLoginAccount());
	}
	
	@Deprecated
	public boolean startAutoLogin(AutoLoginListener autoLoginListener, LoginAccount loginAccount){
		return startAutoLogin(loginAccount);
	}
	

	public boolean startAutoLogin(String loginId){
		// Same guard as above, but without an account check, so this overload always returns true.
		if(_currentTask == null
				|| _currentTask.getStatus() == AsyncTask.Status.FINISHED
				|| !(_currentTask instanceof LoginAsyncTask)){
			_currentTask = LoginAsyncTask.newLoginAsyncTaskWithloginId(_loginClient, this, loginId, true);
			_currentTask.execute();
		}
		return true;
	}
	
	@Deprecated
	public boolean startAutoLogin(AutoLoginListener autoLoginListener, String loginId){
		startAutoLogin(loginId);
		return true;
	}
	
	public void startLogin(String loginId, String pwd, boolean isAutoLogin, boolean isSimpleLogin) {
		cancelTask();
		
		LoginAccount account = new LoginAccount();
		account.setLoginId(loginId);
		// The simple flag wins over the auto flag: (isAutoLogin=true, isSimpleLogin=true) gives
		// LOGIN_ACCOUNT_TYPE_SIMPLE.
		if(isSimpleLogin){
			account.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
		} else {
			if(isAutoLogin){
				account.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_AUTO);
			} else {
				account.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_NORMAL);
			}
		}
		
		_currentTask = new LoginByPwdAsyncTask(_loginClient, account, pwd, this);
		_currentTask.execute();
	}
	
	public void startLogin(LoginAccount account){
		cancelTask();
		
		_currentTask = LoginAsyncTask.newLoginAsyncTaskWithLoginAccount(_loginClient, this, account, false);
		_currentTask.execute();
	}
	
	public void startLoginAccountLink(LoginAccount account, String passport) {
	    cancelTask();
	    
	    _currentTask = new GetLinkTokenAsyncTask(_loginClient, account, passport, this, false);
	    _currentTask.execute();
	}
	
	public void startLoginAccountLinkAuth(LoginAccount account, String passport) {
	    cancelTask();
	    
	    _currentTask = new GetLinkTokenAsyncTask(_loginClient, account, passport, this, true);
	    _currentTask.execute();
	}
	
	public void startAddSimpleAccount(String loginId, String password){
		cancelTask();
		
		LoginAccount account = new LoginAccount();
		account.setLoginId(loginId);
		account.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_SIMPLE);
		_currentTask = new GetTokenAsyncTask(_loginClient, account, password, this);
		_currentTask.execute();
	}

	public void startAddAutoAccount(String loginId, String password){
		cancelTask();

		LoginAccount account = new LoginAccount();
		account.setLoginId(loginId);
		account.setAccountType(LoginAccount.LOGIN_ACCOUNT_TYPE_AUTO);
		_currentTask = new GetTokenAsyncTask(_loginClient, account, password, this);
		_currentTask.execute();
	}
	
	public boolean loginWithCurrentCookie(int accountType){
		// No cancelTask here. A running task of another kind is left to finish while the field
		// points to the new cookie task.
		if(_currentTask == null
				|| _currentTask.getStatus() == AsyncTask.Status.FINISHED
				|| !(_currentTask instanceof GetTokenFromCookieAsyncTask)){
			_currentTask = new GetTokenFromCookieAsyncTask(_loginClient, this, accountType);
			_currentTask.execute();
		}
		return true;
	}

	public void startLogout() {
		cancelTask();

		_currentTask = new LogoutAsyncTask(_loginClient, this, LoginCookieUtils.getLoginCookies());
		_currentTask.execute();
	}
	
	public void startLogoutAndRemoveSimpleAccount(String id) {
		cancelTask();

		_currentTask = new LogoutAndRemoveAccountAsyncTask(_loginClient, this, LoginCookieUtils.getLoginCookies(), id);
		_currentTask.execute();
	}
	
	public void startRemoveSimpleAccount(String loginId) {
		cancelTask();
		
		_currentTask = new RemoveAccountAsyncTask(_loginClient, this, loginId);
		_currentTask.execute();
	}
	
	public void startMigration(List<String> daumIds) {
	    cancelTask();
	    
        _currentTask = new MigrationAsyncTask(_loginClient, this, daumIds);
        _currentTask.execute();
	}

    public boolean cancelTask(){
		boolean cancelled = false;
    	if(_currentTask != null
    			&& _currentTask.getStatus() != AsyncTask.Status.FINISHED){
    		// Passing true interrupts the worker thread. The field is cleared only when a task was
    		// still unfinished, and false is returned when there was none or it had already
    		// finished.
    		cancelled = _currentTask.cancel(true);
    		_currentTask = null;
    	}
    	return cancelled;
    }
	
	/**
	 * Kakao 계정을 사용하여 로그인을 시도한다.
	 * <p/>
	 * 본 로그인 라이브러리에서는 카카오 계정의 username/password 로그인을 지원하지는 않으며,
	 * 카카오 로그인 통합 라이브러리를 사용해야 한다.
	 * <p/>
	 * 카카오 통합 로그인 라이브러리가 요청한 사용자의 동의 과정을 거치고 반환하는 access_token 값을
	 * 사용하여 카카오 계정으로 로그인을 시도한다.
	 *
	 * @param kakaoAccountAccessToken 카카오 서버에서 발급한 access_token 값
	 */
	public void startKakaoLogin(String kakaoAccountAccessToken) {
		cancelTask();
		
		_currentTask = new KakaoLoginAsyncTask(_loginClient, this, kakaoAccountAccessToken);
		_currentTask.execute();
	}
	
	public void addListener(LoginClientListener listener){
		_listeners.add(listener);
	}
	
	public void removeListener(LoginClientListener listener){
		_listeners.remove(listener);
	}
	
	/**
	 * 로그인 세션을 주기적으로 연장해 주는 작업을 시작한다. 마지막 요청으로부터 생긴 5시간 후가 기본 대기시간이다.
	 */
	public void startLoginSessionExtender(String id, String token) {
		long initialDelay = 0;

		long lastLoginTime = LoginCookieUtils.getLastLoginTimestamp();
		if(0 == lastLoginTime){
			initialDelay = UPDATE_PERIOD;
		} else {
			// The remainder of the 5-hour period since the last login. Example: a login 2 hours
			// ago gives 18,000,000 − 7,200,000 = 10,800,000 ms. A zero timestamp means no recorded
			// login, so a full period is used.
			initialDelay = UPDATE_PERIOD - (System.currentTimeMillis() - lastLoginTime);
		}

		LoginSessionExtender.getInstance().stopLoginSessionExtender();
		LoginSessionExtender.getInstance().startLoginSessionExtender(_context, initialDelay, UPDATE_PERIOD);
	}
	
	@Override
	public void onSucceeded(LoginClientResult result) {
		// A copy is iterated so that listeners can add or remove themselves during the callback
		// without a ConcurrentModificationException. Listeners are notified even for a null
		// result.
		HashSet<LoginClientListener> clonedListeners = (HashSet<LoginClientListener>) _listeners.clone();
		for (LoginClientListener listener : clonedListeners) {
			listener.onSucceeded(result);
		}
		
		if(result != null) {
			long initialDelay = 0;
			
			long lastLoginTime = LoginCookieUtils.getLastLoginTimestamp();
			if(0 == lastLoginTime){
				initialDelay = UPDATE_PERIOD;
			} else {
				initialDelay = UPDATE_PERIOD - (System.currentTimeMillis() - lastLoginTime);
			}
			
			// Only actions 0, 5 and 7 reach the extender restart below. Action 1 stops it and
			// clears the auth cookie, while action 2 and unknown actions return with the extender
			// untouched.
			switch (result.getLoginAction()) {
			case 0:
				if (result.isPrevKakaoAccount()) {
					KakaoLoginUtils.closeSessionQuietly();
				}
				break;
			case 1:
				LoginSessionExtender.getInstance().stopLoginSessionExtender();
				LoginCookieUtils.removeAuthCookie();
				if (result.isPrevKakaoAccount()) {
					KakaoLoginUtils.closeSessionQuietly();
				}
				return;
			// MigrationAsyncTask's fixed result takes this branch.
			case 2:
				if (result.isPrevKakaoAccount()) {
					KakaoLoginUtils.closeSessionQuietly();
				}
				return;
			case 5:
			case 7:
				break;
			default:
				return;
			}

			// restart the session extender for the remaining actions
			LoginSessionExtender.getInstance().stopLoginSessionExtender();
			LoginSessionExtender.getInstance().startLoginSessionExtender(_context, initialDelay, UPDATE_PERIOD);
		}
	}

	@Override
	public void onFailed(LoginClientResult result) {
		HashSet<LoginClientListener> clonedListeners = (HashSet<LoginClientListener>) _listeners.clone();
		for (LoginClientListener listener : clonedListeners) {
			listener.onFailed(result);
		}

		if(result != null) {
			// Back-off applies only to action 0, with an auto-login last account and error code 5.
			// Any other action-0 failure stops the extender.
			if(result.getLoginAction() == 0){
				LoginAccount lastAccount = LoginAccountManager.getInstance().getLastLoginAccount();
				
				if(lastAccount != null 
						&& lastAccount.isAutoLogin()
						&& result.getErrorCode() == 5){
					// use exponential back-off on failure
					if(_backofftime > UPDATE_PERIOD){
						_backofftime = FIVE_SECONDS;
					}
					LoginSessionExtender.getInstance().stopLoginSessionExtender();
					LoginSessionExtender.getInstance().startLoginSessionExtender(_context, _backofftime, UPDATE_PERIOD); 
					_backofftime *= 2;
				} else{
					LoginSessionExtender.getInstance().stopLoginSessionExtender();
				}
			}
		}
	}

	public void setLoggedIn(boolean isLogginIn){
		// An AtomicBoolean keeps the flag visible across threads without locking.
		isLoggedIn.set(isLogginIn);
	}

	public boolean isLoggedIn(){
		return isLoggedIn.get();
	}
}
