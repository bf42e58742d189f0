package net.daum.mf.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.mf.MobileLibrary;
import net.daum.mf.common.PermissionUtils;
import net.daum.mf.login.impl.DaumCookieStore;
import net.daum.mf.login.impl.LoginAccountLinkApi;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.LoginApi;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.core.LoginClientManager;
import net.daum.mf.login.impl.exception.GetAuthTokenException;
import net.daum.mf.login.impl.tasks.TaskManager;
import net.daum.mf.login.ui.SimpleLoginMigrationActivity;
import net.daum.mf.login.util.LoginCookieUtils;
import net.daum.mf.login.util.LoginUtil;

/**
 * <p>
 * MobileLoginLibrary is main class that provides an interface of 'MobileLoginLibrary'.
 */
public final class MobileLoginLibrary {

    /**
     * Request code for the migration activity. Its result comes back to the starting activity's
     * onActivityResult under this code, so the caller must check for 9993 there.
     */
    private final int REQUEST_MIGRATION = 9993;

    /**
     * The same instance is returned whenever there is no last login account. A change made through
     * its setters is therefore seen by every later caller that gets the empty status.
     */
    private final LoginStatus EMPTY_LOGIN_STATUS = new LoginStatus(new LoginAccount());

    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Stays true until initialize checks the installed KakaoTalk, so it reads true before
     * initialization.
     */
    private AtomicBoolean isKakaoAccountLinkable = new AtomicBoolean(true);

    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a reference to an object that is not fully constructed.
     */
    private static volatile MobileLoginLibrary sInstance = null;

    /**
     * Gets an instance of the MobileLoginLibrary.
     * @return the instance of the MobileLoginLibrary
     */
    public static MobileLoginLibrary getInstance() {
        // The lock is taken only while the instance is still null. The inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (sInstance == null) {
            synchronized (MobileLoginLibrary.class) {
                if (sInstance == null) {
                    MobileLoginLibrary temp = new MobileLoginLibrary();
                    sInstance = temp;
                }
            }
        }

        return sInstance;
    }

    private MobileLoginLibrary() {
    }

    /**
     * Initializes MobileLoginLibrary.<br><br>
     * MobileLoginLibrary must be initialized prior to other interfaces.
     *
     * @param context The application context.
     * @param serviceName the service name
     *
     * @throws IllegalArgumentException if 'context' or 'serviceName' parameter is null or empty.
     *
     * @see #uninitialize()
     */
    public void initialize(Context context, String serviceName) {
        // getAndSet makes only the first call do the work. Later or concurrent calls return at
        // once, even while the first call is still running, until uninitialize clears the flag.
        if (initialized.getAndSet(true) == false) {

            // The flag is reset before throwing so that a later call with valid arguments can
            // still initialize.
            if (context == null || TextUtils.isEmpty(serviceName)) {
                initialized.set(false);
                throw new IllegalArgumentException("Null or empty parameter is not allowed.");
            }

            // check mandatory android permission(android.permission.INTERNET)
            PermissionUtils.checkMandatoryPermission(context, Manifest.permission.INTERNET);

            // The managers and the cookie store keep the application context rather than the
            // caller's context, which may be an activity.
            Context applicationContext = context.getApplicationContext();
            
            MobileLibrary.getInstance().initializeLibrary();
            LoginAccountManager.getInstance().initialize(applicationContext);
            LoginClientManager.getInstance().initialize(applicationContext, serviceName);
            TaskManager.getInstance().initialize(applicationContext);

            DaumCookieStore.setApplicationContext(applicationContext);
            // Expired cookies and all session cookies left in the WebView cookie store are cleared
            // at startup.
            CookieManager.getInstance().removeExpiredCookie();
            CookieManager.getInstance().removeSessionCookie();

            // Checked once per initialize. Installing or updating KakaoTalk afterwards is not
            // reflected until initialize runs again after uninitialize.
            isKakaoAccountLinkable.set(isLinkableKakaoTalk(applicationContext));
        }
    }

    /**
     * Defaults to true when no package matches or when anything throws. For example, a null
     * versionName or a non-numeric part such as "5.2.2a" fails inside compareVersion, and the
     * result is left at true. Only the first installed package whose name contains the substring
     * is checked, and contains also matches longer package names.
     */
    private boolean isLinkableKakaoTalk(final Context context) {
        boolean isLinkableKakaoTalk = true;

        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> appList = pm.getInstalledPackages(0);
            for (PackageInfo packageInfo : appList) {
                if (packageInfo.packageName.contains("com.kakao.talk")) {
                    String kakaotalkVersion = packageInfo.versionName;
                    isLinkableKakaoTalk = isLinkableKakaoTalkVersion(kakaotalkVersion);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLinkableKakaoTalk;
    }

    private boolean isLinkableKakaoTalkVersion(String kakaotalkVersion) {
        boolean isKakaoAccountLinkableTalkVersion = true;

        if (compareVersion(kakaotalkVersion, "5.2.2") <= 0) { // 5.2.2이하
            isKakaoAccountLinkableTalkVersion = false;
        }

        return isKakaoAccountLinkableTalkVersion;
    }

    /**
     * Compares dot-separated versions part by part as integers, so "10.0" is greater than "9.9".
     * Returns 1, -1 or 0. A null argument throws NullPointerException. An empty or non-numeric
     * part throws NumberFormatException, and so does a part too large for an int.
     */
    public int compareVersion(String v1, String v2) {
        String[] array1 = v1.split("\\.");
        String[] array2 = v2.split("\\.");
        int length1 = array1.length;
        int length2 = array2.length;

        for (int i = 0, len = (length1 < length2 ? length1 : length2); i < len; i++) {
            if (Integer.parseInt(array1[i]) > Integer.parseInt(array2[i])) {
                return 1;
            } else if (Integer.parseInt(array1[i]) < Integer.parseInt(array2[i])) {
                return -1;
            }
        }

        // When all shared parts are equal, the version with more parts is greater. So "5.2"
        // compares as less than "5.2.0", even though they are numerically equal.
        return (length1 > length2) ? 1 : (length1 < length2) ? -1 : 0;
    }

    public boolean isKakaoAccountLinkable() {
        return isKakaoAccountLinkable.get();
    }

    /**
     * Uninitializes MobileLoginLibrary.<br><br>
     *
     * <p>If you want to use MobileLoginLibrary interfaces after calling this method,
     * call {@link #initialize(Context, String)} again.
     *
     * @see #initialize(Context, String)
     */
    public void uninitialize() {
        // Teardown runs in the reverse order of initialize. The flag is cleared last, and
        // isKakaoAccountLinkable keeps its last value.
        TaskManager.getInstance().uninitialize();
        LoginClientManager.getInstance().uninitialize();
        LoginAccountManager.getInstance().uninitialize();
        initialized.set(false);
    }

    /**
     * Returns the version of Mobile Login Library.
     */
    public String getVersion() {
        // Fixed string returned as the library version, not read from the package.
        return "2.1.2";
    }

    /**
     * Creates new instance of LoginUiHelper and returns it.
     * @param loginUiHelperListener the LoginUiHelper listener
     * @return the LoginUiHelper
     */
    public LoginUiHelper newLoginUiHelper(LoginUiHelper.LoginUiHelperListener loginUiHelperListener) {
        // Only this entry point rejects a null listener. The other overloads pass theirs on
        // without a check.
        if(loginUiHelperListener == null) {
            throw new IllegalArgumentException("Null or empty parameter is not allowed.");
        }

        return new LoginUiHelper(loginUiHelperListener);
    }

    /**
     * Returns whether device has valid login cookies.
     */
    public boolean isCookieLogIn(){
        // When there is no last login account, the answer comes from the shared empty status and
        // not from the cookies.
        LoginStatus status = getLoginStatus();
        return status.isLoggedIn();
    }

    /**
     * Returns whether auto login is enabled.
     */
    public boolean isAutoLogin() {
        LoginStatus status = getLoginStatus();
        return status.isAutoLogin();
    }

    public boolean hasLoginInfo() {
        LoginStatus status = getLoginStatus();
        // True if either the cookie login or the auto-login flag is set.
        return (status.isLoggedIn() || status.isAutoLogin());
    }

    /**
     * Returns login ID of currently logged in account.
     * This will return login ID of last LoginAccount.
     * @return login ID
     */
    public String getLoginId() {
        LoginStatus status = getLoginStatus();
        return status.getLoginId();
    }

    /**
     * Starts the simple login activity.
     * @param activity the starter activity
     * @param loginListener the login listener
     */
    public void startSimpleLoginActivity(Activity activity, LoginListener loginListener) {
        // The overloads without a finish flag pass true.
        startSimpleLoginActivity(activity, loginListener, true);
    }

    /**
     * Starts the simple login activity.
     * @param activity the starter activity
     * @param loginListener the login listener
     * @param finishActivity whether to finish after selection
     */
    public void startSimpleLoginActivity(Activity activity, LoginListener loginListener, boolean finishActivity) {
        // Each call makes its own LoginApi, so this listener hears only this request. Use
        // addLoginListener for events from every request.
        LoginApi loginClient = new LoginApi(loginListener);
        loginClient.startSimpleLoginActivity(activity, finishActivity);
    }

    /**
     * Starts the simple login activity.
     * @param activity the starter activity
     */
    public void startSimpleLoginActivity(Activity activity) {
        startSimpleLoginActivity(activity, true);
    }

    /**
     * Starts the simple login activity.
     * @param activity the starter activity
     * @param finishActivity whether to finish after selection
     */
    public void startSimpleLoginActivity(Activity activity, boolean finishActivity) {
        LoginApi loginClient = new LoginApi();
        loginClient.startSimpleLoginActivity(activity, finishActivity);
    }

    /**
     * Starts the simple login activity from a fragment.
     * @param fragment the starter fragment
     * @param loginListener the login listener
     */
    public void startSimpleLoginActivity(Fragment fragment, LoginListener loginListener) {
        startSimpleLoginActivity(fragment, loginListener, true);
    }

    /**
     * Starts the simple login activity from a fragment.
     * @param fragment the starter fragment
     * @param loginListener the login listener
     * @param finishFragment whether to finish after selection
     */
    public void startSimpleLoginActivity(Fragment fragment, LoginListener loginListener, boolean finishFragment) {
        LoginApi loginClient = new LoginApi(loginListener);
        loginClient.startSimpleLoginActivity(fragment, finishFragment);
    }

    /**
     * Starts the simple login activity from a fragment.
     * @param fragment the starter fragment
     */
    public void startSimpleLoginActivity(Fragment fragment) {
        startSimpleLoginActivity(fragment, true);
    }

    /**
     * Starts the simple login activity from a fragment.
     * @param fragment the starter fragment
     * @param finishFragment whether to finish after selection
     */
    public void startSimpleLoginActivity(Fragment fragment, boolean finishFragment) {
        LoginApi loginClient = new LoginApi();
        loginClient.startSimpleLoginActivity(fragment, finishFragment);
    }

    /**
     * Starts the login activity with specific Login ID.
     * @param activity the starter activity
     * @param loginListener the login listener
     * @param loginId the login id
     */
    public void startLoginActivity(Activity activity, LoginListener loginListener, String loginId) {
        LoginApi loginClient = new LoginApi(loginListener);
        loginClient.startLoginActivity(activity, loginId);
    }

    /**
     * Starts the login activity with specific Login ID.
     * @param activity the starter activity
     * @param loginId the login id
     */
    public void startLoginActivity(Activity activity, String loginId) {
        LoginApi loginClient = new LoginApi();
        loginClient.startLoginActivity(activity, loginId);
    }

    /**
     * Starts the login activity with specific Login ID from a fragment.
     * @param fragment the starter fragment
     * @param loginListener the login listener
     * @param loginId the login id
     */
    public void startLoginActivity(Fragment fragment, LoginListener loginListener, String loginId) {
        LoginApi loginClient = new LoginApi(loginListener);
        loginClient.startLoginActivity(fragment, loginId);
    }

    /**
     * Starts the login activity with specific Login ID from a fragment.
     * @param fragment the starter fragment
     * @param loginId the login id
     */
    public void startLoginActivity(Fragment fragment, String loginId) {
        LoginApi loginClient = new LoginApi();
        loginClient.startLoginActivity(fragment, loginId);
    }

    /**
     * Starts auto login process with default auto login Login ID.
     *
     * @see #startAutoLogin(LoginListener)
     */
    public void startAutoLogin() {
        LoginApi loginClient = new LoginApi();
        loginClient.startAutoLogin();
    }

    /**
     * @deprecated use {@link #startAutoLogin(LoginListener)} instead
     * @see #startAutoLogin(LoginListener)
     */
    @Deprecated
    public void startAutoLogin(final AutoLoginListener autoLoginListener) {
        // The start callback fires synchronously, with the status as it is before the login
        // begins. A null listener throws here. The adapter forwards only success and failure. The
        // other callbacks go to the no-op methods of SimpleLoginListener.
        autoLoginListener.onAutoLoginStart(getLoginStatus());

        startAutoLogin(new SimpleLoginListener() {
            @Override
            public void onLoginSuccess(LoginStatus loginStatus) {
                autoLoginListener.onAutoLoginSuccess(loginStatus);
            }

            @Override
            public void onLoginFail(int errorType, String errorMessage) {
                autoLoginListener.onAutoLoginFail(errorType, errorMessage);
            }
        });
    }

    /**
     * Starts auto login process for default auto login Login ID.
     * @param loginListener the login listener
     */
    public void startAutoLogin(LoginListener loginListener) {
        LoginApi loginClient = new LoginApi(loginListener);
        loginClient.startAutoLogin();
    }

    /**
     * @deprecated use {@link #startAutoLogin(LoginListener, String)} instead
     * @see #startAutoLogin(LoginListener, String)
     */
    @Deprecated
    public void startAutoLogin(final AutoLoginListener autoLoginListener, String loginId) {
        // Same adapter as the single-argument form, with the login id passed through.
        autoLoginListener.onAutoLoginStart(getLoginStatus());

        startAutoLogin(new SimpleLoginListener() {
            @Override
            public void onLoginSuccess(LoginStatus loginStatus) {
                autoLoginListener.onAutoLoginSuccess(loginStatus);
            }

            @Override
            public void onLoginFail(int errorType, String errorMessage) {
                autoLoginListener.onAutoLoginFail(errorType, errorMessage);
            }
        }, loginId);
    }

    /**
     * Starts auto login process with specific id.
     * @param loginListener the login listener
     * @param loginId the login id
     */
    public void startAutoLogin(LoginListener loginListener, String loginId) {
        LoginApi loginClient = new LoginApi(loginListener);
        loginClient.startAutoLogin(loginId);
    }

    /**
     * Starts auto login process with specific id.
     * @see #startAutoLogin(LoginListener, String)
     */
    public void startAutoLogin(String loginId) {
        LoginApi loginClient = new LoginApi();
        loginClient.startAutoLogin(loginId);
    }

    /**
     * @deprecated use {@link #startAutoLogin(LoginListener, String, String)} instead
     * @see #startAutoLogin(LoginListener, String, String)
     */
    @Deprecated
    public void startAutoLogin(final AutoLoginListener autoLoginListener, String loginId, String password) {
        // Same adapter, with the id and password passed through.
        autoLoginListener.onAutoLoginStart(getLoginStatus());

        startAutoLogin(new SimpleLoginListener() {
            @Override
            public void onLoginSuccess(LoginStatus loginStatus) {
                autoLoginListener.onAutoLoginSuccess(loginStatus);
            }

            @Override
            public void onLoginFail(int errorType, String errorMessage) {
                autoLoginListener.onAutoLoginFail(errorType, errorMessage);
            }
        }, loginId, password);
    }

    /**
     * Starts auto login process with specific id and password.
     * @param loginListener the LoginListener
     * @param loginId the login id
     * @param password the password
     */
    public void startAutoLogin(LoginListener loginListener, String loginId, String password) {
        LoginApi loginClient = new LoginApi(loginListener);
        loginClient.startAutoLogin(loginId, password);
    }

    /**
     * Starts auto login process with specific id and password.
     * @see #startAutoLogin(LoginListener, String, String)
     */
    public void startAutoLogin(String loginId, String password) {
        LoginApi loginClient = new LoginApi();
        loginClient.startAutoLogin(loginId, password);
    }

    /**
     * Change the auto login mode.This will toggle auto login on / off.
     *
     * @param enable true / false to set auto login
     * @return true if auto login is successfully changed
     */
    public boolean changeAutoLoginMode(boolean enable) {
        LoginApi loginClient = new LoginApi();
        return loginClient.changeAutoLoginMode(enable);
    }

    /**
     * Returns whether there is a simple login account with specific login id.
     * @return whether specific account exists
     */
    public boolean hasSimpleLoginAccount(String loginId) {
        // True only when the manager returns a non-null account for this id.
        return LoginAccountManager.getInstance().getSimpleAccount(loginId) != null;
    }

    /**
     * Performs logout.
     * @param activity the starter activity
     * @param loginListener the LoginListener
     */
    public void startLogout(Activity activity, LoginListener loginListener) {
        LoginApi loginClient = new LoginApi(loginListener);
        // Overloads without an alert argument pass true.
        loginClient.startLogout(activity, true);
    }

    /**
     * Performs logout.
     * @param activity the starter activity
     */
    public void startLogout(Activity activity) {
        LoginApi loginClient = new LoginApi();
        loginClient.startLogout(activity, true);
    }

    /**
     * Starts logout process.
     * @param activity the starter activity
     * @param loginListener the LoginListener
     * @param alert the alert flag passed to the logout process
     */
    public void startLogout(Activity activity, LoginListener loginListener, boolean alert) {
        LoginApi loginClient = new LoginApi(loginListener);
        loginClient.startLogout(activity, alert);
    }

    /**
     * Start logout process.
     * @param activity the starter activity
     * @param alert the alert flag passed to the logout process
     */
    public void startLogout(Activity activity, boolean alert) {
        LoginApi loginClient = new LoginApi();
        loginClient.startLogout(activity, alert);
    }

    /**
     * Returns list of all currently cached cookies
     * @return cookie list
     */
    public ArrayList<String> getCookieList() {
        // A null result here would throw on split. Parts keep any space that follows a semicolon.
        // For example, "a=1; b=2" gives ["a=1", " b=2"], and an empty string gives one empty
        // entry. Copying into an ArrayList makes the result resizable, which the fixed-size list
        // from Arrays.asList is not.
        String cookies = LoginCookieUtils.getLoginCookies();
        return new ArrayList<String>(Arrays.asList(cookies.split(";")));
    }

    /**
     * Returns all currently cached cookies as single string.
     * @return cookie string
     */
    public String getCookieString() {
        return LoginCookieUtils.getLoginCookies();
    }

    /**
     * Starts new {@link SimpleLoginMigrationActivity} for result.
     *
     * @param activity the starter activity
     */
    public void startSimpleLoginMigration(Activity activity) {
        Intent intent = new Intent(activity, SimpleLoginMigrationActivity.class);
        // The library does not handle the result. It goes to the given activity.
        activity.startActivityForResult(intent, REQUEST_MIGRATION);
    }

    /**
     * Returns current login status.
     * @return the LoginStatus object
     */
    public LoginStatus getLoginStatus() {
        LoginStatus status;

        // A new LoginStatus is built on each call, and its logged-in flag is read from the current
        // cookies each time. Only the account-less case reuses the shared empty instance.
        LoginAccount account = LoginAccountManager.getInstance().getLastLoginAccount();
        if (account != null) {
            status = new LoginStatus(account);
            status.setLoggedIn(LoginCookieUtils.isLoggedIn());
        } else {
            status = EMPTY_LOGIN_STATUS;
        }

        return status;
    }

    /**
     * Returns the last login account.
     * @see #getLoginStatus
     */
    public LoginAccount getLastLoginAccount() {
        return LoginAccountManager.getInstance().getLastLoginAccount();
    }

    public String getLoginAccountInfo(){
        // Returns an empty string when there is no last login account.
        // The token part is empty when the token lookup fails.
        LoginAccount account = LoginAccountManager.getInstance().getLastLoginAccount();
        if (account == null) {
            return "";
        }
        CharSequence token = getTokenFromAccount(account);
        return account.toString()+",token="+token;
    }

    /**
     * Updates login account info
     */
    public void updateAccount(LoginAccount loginAccount, boolean updateAutoLoginInfo) {
        LoginAccountManager.getInstance().updateAccount(loginAccount, updateAutoLoginInfo);
    }

    /**
     * Returns simple login account.
     * @param loginId the login Id of target account
     * @return the LoginAccount object, null if there's no account
     */
    public LoginAccount getSimpleAccount(String loginId) {
        return LoginAccountManager.getInstance().getSimpleAccount(loginId);
    }

    /**
     * Returns old format login accounts.
     * @return list of old format accounts
     */
    public List<LoginAccount> getOldLoginAccounts() {
        return LoginAccountManager.getInstance().getOldLoginAccounts();
    }

    /**
     * A GetAuthTokenException is swallowed and the empty string is returned, so a failed lookup
     * looks the same as an empty token. The method returns whatever the manager gives back, null
     * included.
     */
    public CharSequence getTokenFromAccount(LoginAccount account) {
        String token = "";
        try {
            token = LoginAccountManager.getInstance().getTokenFromAccount(account);
        } catch (GetAuthTokenException e) {
        }
        return token;
    }

    public void clearLastLoginInfo(){
        LoginAccountManager.getInstance().clearLastLoginInfo();
    }

    public List<LoginAccount> getSimpleLoginAccounts() {
        return LoginAccountManager.getInstance().getSimpleLoginAccounts();
    }

    /**
     * @deprecated used internally
     */
    @Deprecated
    public boolean isLoginUrl(String url) {
        return LoginUtil.isLoginUrl(url);
    }

    /**
     * Synchronize login status with cookies on device.
     * @param loginListener the LoginListener
     */
    public void syncLoginStatusWithCookies(LoginListener loginListener) {
        LoginApi loginClient = new LoginApi(loginListener);
        loginClient.syncLoginStatusWithCookies();
    }

    /**
     * Synchronize login status with cookies on device.
     */
    public void syncLoginStatusWithCookies() {
        LoginApi loginClient = new LoginApi();
        loginClient.syncLoginStatusWithCookies();
    }

    /**
     * Adds LoginListener for listening to LoginEvent.
     * @param loginListener the LoginListener
     */
    public void addLoginListener(LoginListener loginListener) {
        // Registered listeners receive events from every request, unlike the per-call listeners
        // given to the start methods.
        LoginListenerManager.getInstance().addLoginListener(loginListener);
    }

    /**
     * Removes LoginListener which was listening to LoginEvent.
     * @param loginListener the LoginListener
     */
    public void removeLoginListener(LoginListener loginListener) {
        LoginListenerManager.getInstance().removeLoginListener(loginListener);
    }

    /**
     * Starts the simple login account link activity.
     *
     * @param activity the starter activity
     * @param loginAccountLinkListener the LoginAccountLinkListener
     * @param linkedIds linked ids
     * @param finishActivity whether to finish after selection
     */
    public void startSimpleLoginLinkActivity(Activity activity, LoginAccountLinkListener loginAccountLinkListener, List<String> linkedIds, boolean finishActivity) {
        // Each call makes its own LoginAccountLinkApi, so this listener hears only this request.
        LoginAccountLinkApi client = new LoginAccountLinkApi(loginAccountLinkListener);
        client.startLoginAccountLinkActivity(activity, linkedIds, finishActivity);
    }

    /**
     * Starts the simple login account link activity.
     *
     * @param activity the starter activity
     * @param linkedIds linked ids
     * @param finishActivity whether to finish after selection
     */
    public void startSimpleLoginLinkActivity(Activity activity, List<String> linkedIds, boolean finishActivity) {
        LoginAccountLinkApi client = new LoginAccountLinkApi();
        client.startLoginAccountLinkActivity(activity, linkedIds, finishActivity);
    }

    /**
     * Starts the login link activity.
     *
     * @param activity the starter activity
     * @param loginAccountLinkListener the LoginAccountLinkListener
     * @param linkedId the login id
     */
    public void startLoginLinkActivity(Activity activity, LoginAccountLinkListener loginAccountLinkListener, String linkedId) {
        LoginAccountLinkApi client = new LoginAccountLinkApi(loginAccountLinkListener);
        client.startLoginLinkActivity(activity, linkedId);
    }

    /**
     * Starts the login link activity from a fragment.
     *
     * @param fragment the starter fragment
     * @param linkedId the login id
     */
    public void startLoginLinkActivity(Fragment fragment, String linkedId) {
        LoginAccountLinkApi client = new LoginAccountLinkApi();
        client.startLoginLinkActivity(fragment, linkedId);
    }

    /**
     * Starts the simple login account link activity from a fragment.
     *
     * @param fragment the starter fragment
     * @param loginListener the LoginAccountLinkListener
     * @param linkedIds linked ids
     * @param finishFragment whether to finish after selection
     */
    public void startSimpleLoginLinkActivity(Fragment fragment, LoginAccountLinkListener loginListener, List<String> linkedIds, boolean finishFragment) {
        LoginAccountLinkApi client = new LoginAccountLinkApi(loginListener);
        client.startLoginAccountLinkActivity(fragment, linkedIds, finishFragment);
    }

    /**
     * Starts the simple login account link activity from a fragment.
     *
     * @param fragment the starter fragment
     * @param linkedIds linked ids
     * @param finishFragment whether to finish after selection
     */
    public void startSimpleLoginLinkActivity(Fragment fragment, List<String> linkedIds, boolean finishFragment) {
        LoginAccountLinkApi client = new LoginAccountLinkApi();
        client.startLoginAccountLinkActivity(fragment, linkedIds, finishFragment);
    }

    /**
     * Starts the login link activity from a fragment.
     *
     * @param fragment the starter fragment
     * @param loginAccountLinkListener the LoginAccountLinkListener
     * @param linkedId the login id
     */
    public void startLoginLinkActivity(Fragment fragment, LoginAccountLinkListener loginAccountLinkListener, String linkedId) {
        LoginAccountLinkApi client = new LoginAccountLinkApi(loginAccountLinkListener);
        client.startLoginLinkActivity(fragment, linkedId);
    }

    /**
     * Starts the login link activity.
     *
     * @param activity the starter activity
     * @param linkedId the login id
     */
    public void startLoginLinkActivity(Activity activity, String linkedId) {
        LoginAccountLinkApi client = new LoginAccountLinkApi();
        client.startLoginLinkActivity(activity, linkedId);
    }

    /**
     * Starts login with a link token.
     *
     * @param loginAccountLinkListener the LoginAccountLinkListener
     * @param loginId  login id
     * @param linkToken the link token
     */
    public void startLoginWithLinkToken(LoginAccountLinkListener loginAccountLinkListener, String loginId, String linkToken) {
        LoginAccountLinkApi client = new LoginAccountLinkApi(loginAccountLinkListener);
        client.startLoginWithLinkToken(loginId, linkToken);
    }

    /**
     * Starts login with a link token.
     *
     * @param loginId  login id
     * @param linkToken the link token
     */
    public void startLoginWithLinkToken(String loginId, String linkToken) {
        LoginAccountLinkApi client = new LoginAccountLinkApi();
        client.startLoginWithLinkToken(loginId, linkToken);
    }

    /**
     * This api gets a valid local cookie list.
     *
     * @param loginId the login id
     * @return ArrayList<String> cookie list
     */
    public ArrayList<String> getLocalCookieList(String loginId) {
        // Looks the cookies up by login id in the local cookie store set up during initialize.
        return DaumCookieStore.getValidCookies(loginId);
    }

    /**
     * Adds LoginAccountLinkListener for listening to LoginEvent.
     *
     * @param loginAccountLinkListener the LoginAccountLinkListener
     */
    public void addLoginAccountLinkListener(LoginAccountLinkListener loginAccountLinkListener) {
        LoginListenerManager.getInstance().addLoginAccountLinkListener(loginAccountLinkListener);
    }

    /**
     * Removes LoginAccountLinkListener which was listening to LoginEvent.
     *
     * @param loginAccountLinkListener the LoginAccountLinkListener
     */
    public void removeLoginAccountLinkListener(LoginAccountLinkListener loginAccountLinkListener) {
        LoginListenerManager.getInstance().removeLoginAccountLinkListener(loginAccountLinkListener);
    }

    /**
     * Adds LoginKakaoAccountLinkListener for listening to LoginEvent.
     *
     * @param loginKakaoAccountLinkListener the loginKakaoAccountLinkListener
     */
    public void addKakaoAccountLinkListener(LoginKakaoAccountLinkListener loginKakaoAccountLinkListener) {
        // Registered with the shared listener manager until removed with the matching remove call.
        LoginListenerManager.getInstance().addKakaoAccountLinkListener(loginKakaoAccountLinkListener);
    }

    /**
     * Removes LoginKakaoAccountLinkListener which was listening to LoginEvent.
     *
     * @param loginKakaoAccountLinkListener the loginKakaoAccountLinkListener
     */
    public void removeKakaoAccountLinkListener(LoginKakaoAccountLinkListener loginKakaoAccountLinkListener) {
        LoginListenerManager.getInstance().removeKakaoAccountLinkListener(loginKakaoAccountLinkListener);
    }
}
