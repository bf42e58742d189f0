/*
 * Wraps the MobileLoginLibrary singleton. Status queries go straight to the library, and a login
 * started here routes the library's callbacks through this object to a single caller listener.
 * startSimpleLoginActivity stores the listener and opens the library's login screen with this
 * object as its listener. On success the stored listener is taken out and called. The failure and
 * logout-fail callbacks are empty.
 */
package net.daum.PotPlayer.login;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedList;

import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;

public class LoginManager implements LoginListener {
    private static volatile LoginManager instance = null;
    private LinkedList<LoginListener> loginListenerList = new LinkedList<LoginListener>();

    private boolean isStartAutoLogin = false;

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }

        return instance;
    }
    
    // Reports logged out while an auto login is in progress.
    public boolean isLoggedIn() {
    	if (isStartAutoLogin) {
    		return false;
    	} else {
            LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();

            return loginStatus.isLoggedIn();
    	}
    }

    public void syncLoginStatusWithCookies() {
        MobileLoginLibrary.getInstance().syncLoginStatusWithCookies();
    }

    /**
     * Asks the library directly; isStartAutoLogin does not affect this result.
     */
    public boolean isAutoLogin() {
        LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();

        return loginStatus.isAutoLogin();
    }

    public void startSimpleLoginActivity(Activity activity, LoginListener loginListener) {
        // Clearing first keeps only the latest caller's listener. A listener from an earlier login
        // that has not finished is dropped and never called.
        loginListenerList.clear();
        loginListenerList.offer(loginListener);

        MobileLoginLibrary.getInstance().startSimpleLoginActivity(activity, LoginManager.this, true);
    }

    @Override
    public void onLoginSuccess(LoginStatus loginStatus) {
        Log.i("PotPlayer", "onLoginSuccess1");

        // Drains the queue so each listener is called once, and a second success callback finds it
        // empty. After a failure the listener stays queued until the next start clears it.
        while (loginListenerList.isEmpty() == false) {
            Log.i("PotPlayer", "onLoginSuccess1");

            LoginListener loginListener = loginListenerList.poll();
            loginListener.onLoginSuccess(loginStatus);
        }
    }

    @Override
    public void onLoginFail(int i, String s) {

    }

    @Override
    public void onLogoutStart(LoginStatus loginStatus) {

    }

    @Override
    public void onLogoutSuccess(LoginStatus loginStatus) {
        Log.i("PotPlayer", "onLogoutSuccess");
    }

    @Override
    public void onLogoutFail(int i, String s) {

    }

    @Override
    public void onLoginStatus(LoginStatus loginStatus) {
        Log.i("PotPlayer", "onLoginStatus");
    }

}
