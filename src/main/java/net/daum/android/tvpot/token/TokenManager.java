/*
 * Keeps the server's push-token registration in step with the device token stored in preferences.
 * syncAppToken compares the incoming token with the stored one. A differing token is sent to the
 * server as a change from old to new. Otherwise the token is added for the current account, and on
 * a first install it is also stored and two notice subscriptions are registered. Server calls go
 * out only when the user is logged in or auto-login is off, and their exceptions are logged rather
 * than thrown.
 */
package net.daum.android.tvpot.token;

import android.os.AsyncTask;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.dao.NotiDao;
import net.daum.android.tvpot.dao.impl.NotiDaoImpl;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.utils.VersionUtils;

public class TokenManager {
	private static volatile TokenManager instance;
	/**
	 * Double-checked locking; the volatile field lets other threads see the fully built instance
	 * once it is assigned.
	 */
	public static TokenManager getInstance(){
		if( instance == null ){
			synchronized (TokenManager.class) {
				if( instance == null )
					instance = new TokenManager();
			}
		}
		return instance;
	}
	
	/**
	 * 로그인을 다른 계정으로 변경
	 * */
	public void changeLogin(){
		String token = PreferenceManager.getDeviceToken();
		// Nothing is sent while no token is stored yet, so the first registration has to come
		// through syncAppToken directly.
		if( StringUtils.isNotBlank(token)  ){
			syncAppToken(token);
		}
	}
	
	/** 단말 정보가 변경되었는지 확인 */
	public void syncAppToken(String newToken) {
		// Defaults to asynchronous sending, so a caller on the main thread does not wait on the
		// network for the add request.
		this.syncAppToken(newToken, true);
	}

	/** 단말 정보가 변경되었는지 확인 */
	public void syncAppToken(String newToken, boolean isAsync) {
		String oldDeviceId = PreferenceManager.getDeviceToken();
		
		// A change is reported only when a token was stored before and differs. The stored value
		// is replaced before the server call and restored if that call throws.
		if (StringUtils.isNotBlank(oldDeviceId) && !oldDeviceId.equals(newToken)) {
			// 앱 업데이트 및 단말 변경
			PreferenceManager.setDeviceToken(newToken);
			// Runs synchronously on the caller's thread, whatever isAsync was given.
			sendChangeToken(oldDeviceId, newToken);
		}else{
			// 로그인 혹은 계정 변경
			sendAddToken(newToken, isAsync);
			
			// 최초 설치...
			if( StringUtils.isBlank(oldDeviceId) ){
				// Example: stored blank and new "abc" takes the else branch, issues the add, then
				// stores "abc"; with isAsync true the add may still be running when the token is
				// stored.
				PreferenceManager.setDeviceToken(newToken);
				// Its two server calls run synchronously on the calling thread.
				registerAppNotiSetting(newToken);
			}
		}
	}
	
	/** 최초 설치 시 푸쉬 설정 등록*/
	private void registerAppNotiSetting(String newToken){
		// Each subscription has its own try block, so a failure on the first still lets the second
		// run; a preference flag is set only on status 200.
		NotiDao dao = new NotiDaoImpl();
		// 전체 공지사항
		try {
			CommonResult result = dao.addNotiList(newToken, "NT");
			if( result != null && result.getStatus() == 200 ){
				PreferenceManager.setAllNoticeAlarm(true);
			}
		} catch (Exception e) {
			TvpotLog.print(e);
		}
		
		// 즐겨찾는 프로그램
		try {
			CommonResult result = dao.addNotiList(newToken, "LV");
			if( result != null && result.getStatus() == 200 ){
				PreferenceManager.setFavoriteProgramAlarm(true);
			}
		} catch (Exception e) {
			TvpotLog.print(e);
		}
	}

	/** token 재등록 */
	private void sendAddToken(String newToken, boolean isAsync) {
		// A user with auto-login on who is not yet logged in sends nothing here.
		if( LoginManager.getInstance().isLoggedIn() || !LoginManager.getInstance().isAutoLogin() ){
			if (isAsync) {
				if (VersionUtils.hasHoneycomb()) {
					// The thread pool executor keeps this request from queuing behind other
					// AsyncTasks on the serial executor.
					new SendTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newToken);
				} else {
					new SendTokenTask().execute(newToken);
				}
			} else {
				try {
					NotiDao dao = new NotiDaoImpl();
					dao.addTokenUesr(newToken);
				} catch (Exception e) {
					TvpotLog.print(e);
				}
			}
		}
	}
	
	/**
	 * The returned result is not examined by onPostExecute.
	 */
	private class SendTokenTask extends AsyncTask<String, Void, CommonResult> {
		@Override
		protected CommonResult doInBackground(String... params) {
			String newToken = params[0];
			CommonResult r = null;
			try {
				NotiDao dao = new NotiDaoImpl();
				r = dao.addTokenUesr(newToken);
			} catch (Exception e) {
				TvpotLog.print(e);
			}
			return r;
		}
		
		@Override
		protected void onPostExecute(CommonResult result) {
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
	
	/** token 이 변경됨*/
	private void sendChangeToken(String oldToken, String newToken) {
		if( LoginManager.getInstance().isLoggedIn() || !LoginManager.getInstance().isAutoLogin() ){
			NotiDao dao = new NotiDaoImpl();
			try {
				dao.changeTokenUesr(oldToken, newToken);
			} catch (Exception e) {
				TvpotLog.print(e);
				PreferenceManager.setDeviceToken(oldToken);
			}
		}
	}
	
}
