/*
 * Lazily created singleton that wraps MobileLoginLibrary and passes itself as the library's
 * listener, relaying results to caller listeners. Callers queue listeners in loginListenerList, or
 * set the single loginListener for service login; on login success or failure and on logout
 * success or failure the queue is drained so each queued listener is told once, while logout start
 * and status events go to queued listeners without removing them. After login or logout success it
 * notifies ObserverManager and TokenManager. isStartAutoLogin marks a pending auto login: it stops
 * repeat requests from restarting the library and makes isLoggedIn report false until a result
 * arrives.
 */
package net.daum.android.tvpot.login;

import android.app.Activity;

import java.util.LinkedList;

import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.token.TokenManager;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.util.LoginCookieUtils;

public class LoginManager implements  LoginListener {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LoginManager instance;

    /**
     * Single listener set by startServiceSimpleLoginActivity; only onLoginSuccess calls it, then
     * clears it.
     */
    private LoginListener loginListener;

    /**
     * FIFO queue filled by startAutoLogin(listener) and startSimpleLoginActivity(activity,
     * listener); a listener queued twice is called twice.
     */
    private LinkedList<LoginListener> loginListenerList = new LinkedList<>();
    private boolean isStartAutoLogin;

    public static LoginManager getInstance() {
        if (LoginManager.instance == null) {
            synchronized (LoginManager.class) {
                if (LoginManager.instance == null) {
                    LoginManager.instance = new LoginManager();
                }
            }
        }

        return LoginManager.instance;
    }

    public boolean isLoggedIn() {
        // While an auto login started here is pending, this reports false whatever the library
        // status says.
        if (isStartAutoLogin) {
            return false;
        }

        LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
        return loginStatus.isLoggedIn();
    }

    public boolean isAutoLogin() {
        LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
        return loginStatus.isAutoLogin();
    }

    public boolean isSimpleAccount() {
        LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
        return loginStatus.isSimpleAccount();
    }

    public String getLogdinId() {
        return MobileLoginLibrary.getInstance().getLoginStatus().getLoginId();
    }

    public void startAutoLogin() {
        // This overload neither queues a listener nor sets isStartAutoLogin, so isLoggedIn is not
        // held at false.
        MobileLoginLibrary.getInstance().startAutoLogin(this);
    }

    public void startAutoLogin(LoginListener loginListener) {
        this.loginListenerList.offer(loginListener);

        // A call while an auto login is pending only queues its listener; two calls start the
        // library once and the single result notifies both listeners.
        if (!isStartAutoLogin) {
            MobileLoginLibrary.getInstance().startAutoLogin(this);
            isStartAutoLogin = true;
        }
    }

    public void startSimpleLoginActivity(Activity activity) {
        MobileLoginLibrary.getInstance().startSimpleLoginActivity(activity, this, true);
    }

    public void removeLoginListener() {
        loginListener = null;
    }

    public void startServiceSimpleLoginActivity(Activity activity, LoginListener loginListener) {
        this.loginListener = loginListener;

        MobileLoginLibrary.getInstance().startSimpleLoginActivity(activity, this, true);
    }

    public void startSimpleLoginActivity(Activity activity, LoginListener loginListener) {
        this.loginListenerList.offer(loginListener);

        MobileLoginLibrary.getInstance().startSimpleLoginActivity(activity, this, true);
    }

    public void changeAutoLoginMode(boolean autoLogin) {
        MobileLoginLibrary.getInstance().changeAutoLoginMode(autoLogin);
    }


    @Override
    public void onLoginFail(int code, String errMsg) {
        // The flag is cleared before listeners run so isLoggedIn reads the library status again.
        isStartAutoLogin = false;

        // poll removes each listener, so each is told once and the queue is empty for the next
        // request.
        while (!loginListenerList.isEmpty()) {
            LoginListener loginListener = loginListenerList.poll();
            loginListener.onLoginFail(code, errMsg);
        }
    }

    @Override
    public void onLoginSuccess(LoginStatus loginStatus) {
        isStartAutoLogin = false;
        TvpotLog.d("tvpot", "on login success");

        try {
            // The service listener is told before the queued ones and is then cleared.
            if (this.loginListener != null) {
                this.loginListener.onLoginSuccess(loginStatus);
                this.loginListener = null;
            }

            while (!loginListenerList.isEmpty()) {
                LoginListener loginListener = loginListenerList.poll();
                loginListener.onLoginSuccess(loginStatus);
            }

            ObserverManager.getInstance().notifyLoginChange();
            TokenManager.getInstance().changeLogin();
        } catch (Exception e) {
            TvpotLog.print(e);
        }
    }

    @Override
    public void onLogoutStart(LoginStatus loginStatus) {
        // Iterates without removing, so listeners stay queued for the later logout result.
        for (LoginListener loginListener : loginListenerList) {
            loginListener.onLogoutStart(loginStatus);
        }
    }

    @Override
    public void onLogoutSuccess(LoginStatus loginStatus) {
        while (!loginListenerList.isEmpty()) {
            LoginListener loginListener = loginListenerList.poll();
            loginListener.onLogoutSuccess(loginStatus);
        }

        ObserverManager.getInstance().notifyLoginChange();
        TokenManager.getInstance().changeLogin();
    }

    @Override
    public void onLogoutFail(int code, String errMsg) {
        while (!loginListenerList.isEmpty()) {
            LoginListener loginListener = loginListenerList.poll();
            loginListener.onLogoutFail(code, errMsg);
        }
    }

    @Override
    public void onLoginStatus(LoginStatus loginStatus) {
        for (LoginListener loginListener : loginListenerList) {
            loginListener.onLoginStatus(loginStatus);
        }
    }

    public boolean checkLogin(Activity activity) {
        return checkLogin(activity, null);
    }

    /**
     * Returns true when logged in; otherwise it starts the simple login screen and returns false
     * at once, with the outcome coming later through the listener.
     */
    public boolean checkLogin(Activity activity, LoginListener loginListener) {
        boolean loginFlag = true;
        if (!LoginManager.getInstance().isLoggedIn()) {
            loginFlag = false;
            /* 로그인 요청 루틴 */
            if (loginListener == null) {
                LoginManager.getInstance().startSimpleLoginActivity(activity);
            } else {
                LoginManager.getInstance().startSimpleLoginActivity(activity, loginListener);
            }
        }
        return loginFlag;
    }


    public void refreshLoginStatus(LoginListener loginListener) {
        // Only auto-login accounts are refreshed: the auth cookie is removed and auto login
        // restarted; otherwise the listener is never called.
        boolean isAuto = LoginManager.getInstance().isAutoLogin();
        // 로그인 여부 확인 후 - 자동로그인 일 경우
        if (isAuto) {
            LoginCookieUtils.removeAuthCookie();
            LoginManager.getInstance().startAutoLogin(loginListener);
        }
    }
}
