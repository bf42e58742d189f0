/*
 * Keeps a process-wide registry of three listener groups: login and logout, account link, and
 * Kakao account link. It fans each event out to every listener in the matching group. Each deliver
 * method loops over a copy of its set, so a listener may add or remove listeners during its
 * callback. Additions skip listeners that are already present. A new login listener is told the
 * current login status straight away.
 */
package net.daum.mf.login.impl;

import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;

import net.daum.mf.login.LoginAccountLinkListener;
import net.daum.mf.login.LoginAccountLinkStatus;
import net.daum.mf.login.LoginKakaoAccountLinkListener;
import net.daum.mf.login.LoginKakaoAccountLinkStatus;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;

public class LoginListenerManager {

    public static final int LISTENER_ID_ON_LOGIN_SUCCESS = 0;
    public static final int LISTENER_ID_ON_LOGIN_FAILURE = 1;
    public static final int LISTENER_ID_ON_LOGOUT_START = 2;
    public static final int LISTENER_ID_ON_LOGOUT_SUCCESS = 3;
    public static final int LISTENER_ID_ON_LOGOUT_FAILURE = 4;
    public static final int LISTENER_ID_ON_AUTO_LOGIN_START = 5;
    public static final int LISTENER_ID_ON_LOGIN_ACCOUNT_LINK_SUCCESS = 6;
    public static final int LISTENER_ID_ON_LOGIN_ACCOUNT_LINK_FAILURE = 7;
    public static final int LISTENER_ID_NOID = -1;

    /**
     * Volatile lets the double-checked locking in getInstance work: a thread reading without the
     * lock sees either null or a fully built instance.
     */
    private volatile static LoginListenerManager _instance;

    // for service listeners
    private HashSet<LoginListener> loginListeners = new HashSet<LoginListener>();
    /**
     * Sets prevent double registration, but HashSet iteration means listeners are not called in
     * the order they were added.
     */
    private HashSet<LoginAccountLinkListener> loginAccountLinkListeners = new HashSet<LoginAccountLinkListener>();
    private HashSet<LoginKakaoAccountLinkListener> loginKakaoAccountLinkListeners = new HashSet<LoginKakaoAccountLinkListener>();

    private LoginListenerManager() {
    }

    public static LoginListenerManager getInstance() {
        if (_instance == null) {
            synchronized (LoginListenerManager.class) {
                if (_instance == null) {
                    LoginListenerManager temp = new LoginListenerManager();
                    _instance = temp;
                }
            }
        }

        return _instance;
    }

    public void deliverLoginSuccess(LoginStatus status) {
        // Iterating over a copy keeps a listener that removes itself or registers another during
        // its callback from breaking the loop on the live set. A listener added mid-delivery
        // misses this event, while one removed mid-delivery still receives it. Clearing the copy
        // afterwards only drops its references.
        HashSet<LoginListener> listenersCopy = new HashSet<LoginListener>(loginListeners);
        for (LoginListener listener : listenersCopy) {
            listener.onLoginSuccess(status);
        }
        listenersCopy.clear();
    }

    public void deliverLoginFail(int errorCode, String msg) {
        // A listener that throws stops the loop, so the listeners after it in the copy get no
        // failure callback; the same holds for every deliver method.
        HashSet<LoginListener> listenersCopy = new HashSet<LoginListener>(loginListeners);
        for (LoginListener listener : listenersCopy) {
            listener.onLoginFail(errorCode, msg);
        }
        listenersCopy.clear();
    }

    public void deliverLogoutStart(LoginStatus status) {
        HashSet<LoginListener> listenersCopy = new HashSet<LoginListener>(loginListeners);
        for (LoginListener listener : listenersCopy) {
            listener.onLogoutStart(status);
        }
        listenersCopy.clear();
    }

    public void deliverLogoutSuccess(LoginStatus status) {
        HashSet<LoginListener> listenersCopy = new HashSet<LoginListener>(loginListeners);
        for (LoginListener listener : listenersCopy) {
            listener.onLogoutSuccess(status);
        }
        listenersCopy.clear();
    }

    public void deliverLogoutFail(int errorCode, String msg) {
        HashSet<LoginListener> listenersCopy = new HashSet<LoginListener>(loginListeners);
        for (LoginListener listener : listenersCopy) {
            listener.onLogoutFail(errorCode, msg);
        }
        listenersCopy.clear();
    }

    public void deliverLoginAccountLinkSuccess(LoginAccountLinkStatus status) {
        // Takes a CopyOnWriteArraySet snapshot instead of a HashSet one; either way, changes to
        // the live set during the loop do not affect it.
        CopyOnWriteArraySet<LoginAccountLinkListener> listenersCopy = new CopyOnWriteArraySet<LoginAccountLinkListener>(loginAccountLinkListeners);
        for (LoginAccountLinkListener listener : listenersCopy) {
            listener.onLinkSuccess(status);
        }
        listenersCopy.clear();
    }

    /**
     * The login UUID is handed to each listener unchanged alongside the error code and message.
     */
    public void deliverLoginAccountLinkFail(int errorCode, String msg, String loginUuid) {
        HashSet<LoginAccountLinkListener> listenersCopy = new HashSet<LoginAccountLinkListener>(loginAccountLinkListeners);
        for (LoginAccountLinkListener listener : listenersCopy) {
            listener.onLinkFail(errorCode, msg, loginUuid);
        }
        listenersCopy.clear();
    }

    public void deliverLoginKakaoAccountLinkSuccess(LoginKakaoAccountLinkStatus status) {
        HashSet<LoginKakaoAccountLinkListener> listenersCopy = new HashSet<LoginKakaoAccountLinkListener>(loginKakaoAccountLinkListeners);
        for (LoginKakaoAccountLinkListener listener : listenersCopy) {
            listener.onKakaoLinkSuccess(status);
        }
        listenersCopy.clear();
    }

    public void deliverLoginKakaoAccountLinkFail(LoginKakaoAccountLinkStatus status) {
        HashSet<LoginKakaoAccountLinkListener> listenersCopy = new HashSet<LoginKakaoAccountLinkListener>(loginKakaoAccountLinkListeners);
        for (LoginKakaoAccountLinkListener listener : listenersCopy) {
            listener.onKakaoLinkFail(status);
        }
        listenersCopy.clear();
    }

    public void addLoginListener(LoginListener listener) {
        // Null is ignored. A first registration immediately receives onLoginStatus with the
        // library's current status, so a late subscriber learns the state without waiting for an
        // event. Adding the same listener again neither re-adds it nor resends the status.
        if (listener != null && loginListeners.contains(listener) == false) {
            loginListeners.add(listener);
            listener.onLoginStatus(MobileLoginLibrary.getInstance().getLoginStatus());
        }
    }

    public void removeLoginListener(LoginListener listener) {
        // Removing a listener that is not registered is a no-op.
        if (loginListeners.contains(listener)) {
            loginListeners.remove(listener);
        }
    }

    /**
     * After clearing, login and logout events go to no one until listeners are added again.
     */
    public void clearLoginListeners() {
        loginListeners.clear();
    }

    public void addLoginAccountLinkListener(LoginAccountLinkListener listener) {
        // Unlike addLoginListener, there is no null check and no initial status callback on
        // registration.
        if (loginAccountLinkListeners.contains(listener) == false) {
            loginAccountLinkListeners.add(listener);
        }
    }

    public void removeLoginAccountLinkListener(LoginAccountLinkListener listener) {
        if (loginAccountLinkListeners.contains(listener)) {
            loginAccountLinkListeners.remove(listener);
        }
    }

    public void clearLoginAccountLinkeListeners() {
        loginAccountLinkListeners.clear();
    }

    public void addKakaoAccountLinkListener(LoginKakaoAccountLinkListener listener) {
        // Has the same duplicate rule as the account-link registry: a second add of the same
        // listener changes nothing and sends nothing.
        if (loginKakaoAccountLinkListeners.contains(listener) == false) {
            loginKakaoAccountLinkListeners.add(listener);
        }
    }

    public void removeKakaoAccountLinkListener(LoginKakaoAccountLinkListener listener) {
        if (loginKakaoAccountLinkListeners.contains(listener)) {
            loginKakaoAccountLinkListeners.remove(listener);
        }
    }

    public void clearKakaoAccountLinkeListeners() {
        loginKakaoAccountLinkListeners.clear();
    }
}
