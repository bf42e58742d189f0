/*
 * Binds to a login account service in another app and exposes its remote account operations as
 * ordinary synchronous calls. A caller builds the client with a context and Callbacks, calls
 * bindToLoginAccountService, and waits for onConnected before using any account method. Each
 * account method runs checkConnected first and throws IllegalStateException while unbound. The
 * inner LoginServiceConnection sets and clears the shared _ILoginAccountService proxy, and that
 * field alone decides isConnected. Remote failures are logged and returned as false or null rather
 * than thrown.
 */
package net.daum.mf.login.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

import net.daum.android.login.host.ILoginAccountService;
import net.daum.mf.login.util.CommonUtils;
import net.daum.mf.login.util.LoginUtil;

/**
 * Utility class for the Login client. This class handles connect/disconnect actions.
 *
 */
public class LoginAccountServiceClient {

    private static final String TAG = "LoginAccountServiceClient";

    /**
     * Action set on the bind intent together with an explicit component, so the bind targets one
     * fixed service class.
     */
    private static final String ACTION_LOGIN_SERVICE_START = "net.daum.android.login.service.START";

    Context _context;

    /**
     * One connection object is used for both bind and unbind, because unbindService only matches
     * the binding made with this same instance.
     */
    LoginServiceConnection _loginServiceConnection;
    private Callbacks _connectionListener;

    /**
     * Remote proxy, non-null only between onServiceConnected and either onServiceDisconnected or
     * unbindService; it doubles as the connected flag.
     */
    ILoginAccountService _ILoginAccountService;

    /**
     * Listener that LoginServiceConnection notifies when the binding is made or lost.
     */
    public interface Callbacks {
        /**
         * Called when the client is connected.
         */
        public void onConnected();

        /**
         * Called when the client is disconnected.
         */
        public void onDisconnected();
    }

    /**
     * Instantiates with parameters.
     *
     * @param context  The Context of the current Activity or Fragment.
     * @param listener The callback method to register to listen for connect/disconnect actions.
     */
    public LoginAccountServiceClient(Context context, Callbacks listener) {
        super();
        _context = (Context) CommonUtils.checkNotNull(context);
        _connectionListener = (Callbacks) CommonUtils.checkNotNull(listener);
        _loginServiceConnection = new LoginServiceConnection();
    }

    /**
     * Guard at the start of every account method, so an unbound client fails with a clear
     * IllegalStateException instead of a NullPointerException on the proxy.
     */
    protected final void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException(
                    "Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    /**
     * Returns false without binding unless LoginUtil.isSimpleLoginAvailable reports 0. A true
     * result only means the bind was started; the proxy arrives later in onServiceConnected.
     */
    protected boolean bindToLoginAccountService() {
        int ret = LoginUtil.isSimpleLoginAvailable(_context);
        if (ret != 0) {
            return false;
        } else {
            Intent intent = new Intent();
            intent.setAction(ACTION_LOGIN_SERVICE_START);
            intent.setClassName("net.daum.android.daum",
                    "net.daum.android.daum.accountmanage.LoginAccountService");
            return bindLoginService(intent);
        }
    }

    private boolean bindLoginService(Intent intent) {
        boolean result = false;
        try {
            // BIND_AUTO_CREATE starts the service if it is not running. A false return and a
            // SecurityException both end as false.
            if (_context.bindService(intent, _loginServiceConnection, Context.BIND_AUTO_CREATE)) {
                result = true;
            }
        } catch (SecurityException e) {
            result = false;
        }
        return result;
    }

    /**
     * Any exception from unbinding, such as an unregistered connection, is logged and ignored. The
     * proxy is cleared regardless, so isConnected turns false, and true is returned in every case.
     * onDisconnected is not fired here, because Android only calls onServiceDisconnected when a
     * connection is lost, not on an explicit unbind.
     */
    public boolean unbindService() {
        try {
            _context.unbindService(_loginServiceConnection);
        } catch (Exception e) {
            Log.e(TAG, "unbindService to net.daum.android.daum.accountmanage.LoginAccountService failed :", e);
        }
        _ILoginAccountService = null;
        return true;
    }

    /**
     * Forwards to the remote proxy after checkConnected, mapping RemoteException to false, like
     * the other account methods.
     */
    public boolean addAccountWithAssociatedDaumId(String loginId, String associatedDaumId,
                                                  String token) {
        checkConnected();
        try {
            return _ILoginAccountService.addAccountWithAssociatedDaumId(loginId, associatedDaumId, token);
        } catch (RemoteException e) {
            Log.e(TAG, "addAccountWithAssociatedDaumId failed", e);
            return false;
        }
    }

    public boolean addAccount(String loginId, String token) {
        checkConnected();
        try {
            return _ILoginAccountService.addAccount(loginId, token);
        } catch (RemoteException e) {
            Log.e(TAG, "addSimpleLoginAccount failed", e);
            return false;
        }
    }

    public boolean updateToken(String loginId, String token) {
        checkConnected();
        try {
            return _ILoginAccountService.updateToken(loginId, token);
        } catch (RemoteException e) {
            Log.e(TAG, "updateToken failed", e);
            return false;
        }
    }

    /**
     * Returns null both when the remote call throws and when the service itself returns null, so
     * callers cannot tell the two apart.
     */
    public String getToken(String loginId) {
        checkConnected();
        try {
            return _ILoginAccountService.getToken(loginId);
        } catch (RemoteException e) {
            Log.e(TAG, "getToken failed", e);
            return null;
        }
    }

    public String getPassword(String loginId) {
        checkConnected();
        try {
            return _ILoginAccountService.getPassword(loginId);
        } catch (RemoteException e) {
            Log.e(TAG, "getPassword failed", e);
            return null;
        }
    }

    public String getAssociatedDaumId(String loginId) {
        checkConnected();
        try {
            return _ILoginAccountService.getAssociatedDaumId(loginId);
        } catch (RemoteException e) {
            Log.e(TAG, "getPassword failed", e);
            return null;
        }
    }

    public boolean isConnected() {
        return _ILoginAccountService != null;
    }

    public boolean removeAccount(String loginId) {
        checkConnected();

        try {
            return _ILoginAccountService.removeAccount(loginId);
        } catch (RemoteException e) {
            Log.e(TAG, "removeAccount failed", e);
            return false;
        }
    }

    /**
     * Null is returned when the remote call throws RemoteException.
     */
    public List<String> getAccounts() {
        checkConnected();
        try {
            return _ILoginAccountService.getAccounts();
        } catch (RemoteException e) {
            Log.e(TAG, "getAccounts failed", e);
            return null;
        }
    }

    public List<String> getOldAccounts() {
        checkConnected();
        try {
            return _ILoginAccountService.getOldAccounts();
        } catch (RemoteException e) {
            Log.e(TAG, "getOldAccounts failed", e);
            return null;
        }
    }

    public boolean hasAccount(String loginId) {
        checkConnected();
        try {
            return _ILoginAccountService.hasAccount(loginId);
        } catch (RemoteException e) {
            Log.e(TAG, "hasAccount failed", e);
            return false;
        }
    }

    class LoginServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the raw binder with the AIDL stub so later calls cross the process boundary.
            // The field is set before onConnected, so the listener can call account methods
            // immediately.
            _ILoginAccountService = ILoginAccountService.Stub.asInterface(service);
            _connectionListener.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called when the service process dies or the binding drops. Clearing the proxy first
            // makes account methods throw IllegalStateException until a reconnect.
            _ILoginAccountService = null;
            _connectionListener.onDisconnected();
        }
    }
}
