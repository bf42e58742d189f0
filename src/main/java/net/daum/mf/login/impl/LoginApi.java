/*
 * Starts login and logout flows and routes their results back to callers. Login screens are
 * launched as activities, subject to a one-second throttle shared by all instances. Logout,
 * auto-login and cookie sync register the shared loginClientListener with TaskManager, and the
 * listener removes itself after the first success or failure. Results go either to the single
 * LoginListener given in the constructor (single-callback mode) or to every listener held by
 * LoginListenerManager. In single-callback mode the launched activities also carry a
 * LoginResultReceiver, which posts their results back on the main thread.
 */
package net.daum.mf.login.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.tasks.TaskManager;
import net.daum.mf.login.ui.LoadingIndicator;
import net.daum.mf.login.ui.LoginActivity;
import net.daum.mf.login.ui.SimpleLoginActivity;
import net.daum.mf.login.util.AlertDialogUtils;
import net.daum.mf.login.util.LoginCookieUtils;

public class LoginApi {

    /**
     * Minimum gap between two login screen launches. With the last launch at t=5000 ms, a request
     * at 5800 is ignored (5000+1000 > 5800) and one at 6000 goes through.
     */
    private static final int LOGIN_UI_THROTTLE_IN_MILLIS = 1000;
    /**
     * Static, so at most one logout confirmation dialog is open across all LoginApi instances; it
     * is set when a dialog opens and cleared when it is dismissed.
     */
    private static AtomicBoolean isStartLogout = new AtomicBoolean(false);
    /**
     * Static and shared by every launch method of every instance. It starts at 0, so the first
     * launch is never throttled.
     */
    private static long sLastLoginUiShowTimeInMillis;
    /**
     * Chooses the result route: true delivers only to mLoginListener, false broadcasts through
     * LoginListenerManager. Only the listener-taking constructor sets it to true.
     */
    protected boolean isSingleCallbackMode = false;
    /**
     * Created only by the listener constructor and null with the no-arg one. That is harmless
     * because LoginResultReceiver is built only in single-callback mode.
     */
    protected Handler mHandler;
    private LoginListener mLoginListener;
    /**
     * Shared handler for TaskManager results. It unregisters itself on each outcome, so each
     * started task reports once and the listener is not left attached.
     */
    private LoginClientListener loginClientListener = new LoginClientListener() {
        @Override
        public void onSucceeded(LoginClientResult result) {
            TaskManager.getInstance().removeListener(this);
            LoginListenerManager loginListenerManager = LoginListenerManager.getInstance();
            LoginStatus status = MobileLoginLibrary.getInstance().getLoginStatus();
            // Action codes 0, 2 and 5 are handled as login results and 1 as logout; any other code
            // notifies no one.
            switch (result.getLoginAction()) {
                case 0:
                case 2:
                case 5:
                    // 로그인 성공!
                    if (isSingleCallbackMode) {
                        if (mLoginListener != null) {
                            mLoginListener.onLoginSuccess(status);
                        }
                    } else {
                        loginListenerManager.deliverLoginSuccess(status);
                    }
                    break;
                case 1:
                    // 로그아웃 성공!
                    LoadingIndicator.getInstance().stopLoadingIndicator(null);
                    if (isSingleCallbackMode) {
                        if (mLoginListener != null) {
                            mLoginListener.onLogoutSuccess(status);
                        }
                    } else {
                        loginListenerManager.deliverLogoutSuccess(MobileLoginLibrary.getInstance().getLoginStatus());
                    }
                    break;
            }
        }

        @Override
        public void onFailed(LoginClientResult result) {
            TaskManager.getInstance().removeListener(this);
            LoginListenerManager loginListenerManager = LoginListenerManager.getInstance();
            final int code = result.getErrorCode();
            final String message = result.getErrorMessage();
            final Bundle resultBundle = new Bundle();
            resultBundle.putInt("result.key.error.code", result.getErrorCode());
            resultBundle.putString("result.key.error.message", result.getErrorMessage());
            // Only codes 0 and 2 are handled as login failures and 1 as a logout failure; a
            // failure for any other code, including 5, reaches no listener.
            switch (result.getLoginAction()) {
                case 0:
                case 2:
                    // 로그인 실패!
                    if (isSingleCallbackMode) {
                        if (mLoginListener != null) {
                            mLoginListener.onLoginFail(code, message);
                        }
                    } else {
                        loginListenerManager.deliverLoginFail(code, message);
                    }
                    break;
                case 1:
                    // 로그아웃 실패!
                    LoadingIndicator.getInstance().stopLoadingIndicator(null);
                    if (isSingleCallbackMode) {
                        if (mLoginListener != null) {
                            mLoginListener.onLogoutFail(code, message);
                        }
                    } else {
                        loginListenerManager.deliverLogoutFail(code, message);
                    }
                    break;
            }
        }
    };

    public LoginApi() {
    }

    /**
     * 로그인 결과를 콜백으로 받기 위해 생성자를 호출한다.
     *
     * @param loginListener 로그인,로그아웃 결과 콜백
     */
    public LoginApi(LoginListener loginListener) {
        // Handler on the main looper, so LoginResultReceiver callbacks run on the UI thread
        // whatever thread created this object.
        mHandler = new Handler(Looper.getMainLooper());
        mLoginListener = loginListener;
        isSingleCallbackMode = true;
    }

    /**
     * Requests inside the throttle window are dropped silently, and the launch time is recorded
     * only when an activity actually starts. The result returns to the caller's onActivityResult
     * with request code 9029.
     */
    public void startLoginActivity(Activity activity, String preLoginId) {
        if (!isInLoginUiThrottleTime()) {
            Intent intent = getLoginActivityIntent(activity, preLoginId);
            activity.startActivityForResult(intent, 9029);
            updateUiShowTime();
        }
    }

    public void startLoginActivity(Fragment fragment, String preLoginId) {
        if (!isInLoginUiThrottleTime() && fragment != null) {
            Intent intent = getLoginActivityIntent(fragment.getActivity(), preLoginId);
            fragment.startActivityForResult(intent, 9029);
            updateUiShowTime();
        }
    }

    /**
     * Builds the explicit LoginActivity intent with the pre-filled id, which may be null.
     * SINGLE_TOP with REORDER_TO_FRONT brings an existing instance forward instead of stacking
     * another.
     */
    private Intent getLoginActivityIntent(Context context, String preLoginId) {
        Bundle optionsIn = new Bundle();
        optionsIn.putString("extra.login_id", preLoginId);
        // callback이 필요한 경우 수신용 resultReceiver를 intent에 extra로 추가한다.
        if (isSingleCallbackMode) {
            // A new receiver per intent, bound to mHandler, lets the launched activity report
            // straight to mLoginListener.
            optionsIn.putParcelable(
                    "extra.single.callback.result.receiver", new LoginResultReceiver(mHandler));
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(optionsIn);
        return intent;
    }

    /**
     * 간편로그인 수행을 위해서 액티비티 스타트.
     *
     * @param activity 기존에 실행되고 있는 액티비티
     */
    public void startSimpleLoginActivity(Activity activity, boolean isFinishAfterLogin) {
        if (!isInLoginUiThrottleTime()) {
            Intent intent = getSimpleLoginActivityIntent(activity, isFinishAfterLogin);
            activity.startActivityForResult(intent, 9029);
            updateUiShowTime();
        }
    }

    /**
     * 간편로그인 수행을 위해서 액티비티 스타트.
     *
     * @param fragment 기존에 실행되고 있는 프래그먼트
     */
    public void startSimpleLoginActivity(Fragment fragment, boolean isFinishAfterLogin) {
        if (!isInLoginUiThrottleTime()) {
            Intent intent = getSimpleLoginActivityIntent(fragment.getActivity(), isFinishAfterLogin);
            fragment.startActivityForResult(intent, 9029);
            updateUiShowTime();
        }
    }

    /**
     * 간편로그인을 위한 intent를 리턴
     *
     * @param context           기존에 실행되고 있는 액티비티 또는 서비스
     * @param isFinishAfterLogin 간편로그인 수행 후 액티비티 종료 여부
     */
    private Intent getSimpleLoginActivityIntent(Context context, boolean isFinishAfterLogin) {
        Intent intent = new Intent(context, SimpleLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        Bundle optionsIn = new Bundle();
        // Passes the current cookie login state to the simple login screen.
        optionsIn.putBoolean("extra.current_logged_in", LoginCookieUtils.isLoggedIn());
        optionsIn.putBoolean("extra.finish_after_login", isFinishAfterLogin);
        // callback이 필요한 경우 수신용 resultReceiver를 intent에 extra로 추가한다.
        if (isSingleCallbackMode) {
            optionsIn.putParcelable(
                    "extra.single.callback.result.receiver", new LoginResultReceiver(mHandler));
        }
        intent.putExtras(optionsIn);
        return intent;
    }

    /**
     * True while less than LOGIN_UI_THROTTLE_IN_MILLIS has passed since the last recorded launch.
     */
    protected static boolean isInLoginUiThrottleTime() {
        return sLastLoginUiShowTimeInMillis + LOGIN_UI_THROTTLE_IN_MILLIS > System.currentTimeMillis();
    }

    protected static synchronized void updateUiShowTime() {
        sLastLoginUiShowTimeInMillis = System.currentTimeMillis();
    }

    /**
     * 로그아웃
     *
     * @param activity 컨텍스트
     * @param alert    로그아웃 알럿창 출력 여부
     */
    public void startLogout(final Activity activity, boolean alert) {
        // When not logged in, the logout start is announced to broadcast listeners and then
        // reported as failure code 1. Otherwise logout runs at once, or after a confirmation
        // dialog chosen by account type.
        LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
        if (!loginStatus.isLoggedIn()) {
            // 이미 로그아웃 시도 중
            LoginListenerManager.getInstance().deliverLogoutStart(MobileLoginLibrary.getInstance().getLoginStatus());
            if (isSingleCallbackMode) {
                if (mLoginListener != null) {
                    mLoginListener.onLogoutFail(1, "이미 로그아웃 시도 중입니다.");
                }
            } else {
                LoginListenerManager.getInstance().deliverLogoutFail(1, "이미 로그아웃 시도 중입니다.");
            }

        } else {
            if (!alert) {
                startLogoutWithDeliveringEvent();
            } else {
                if (loginStatus.isSimpleAccount()) {
                    showSimpleAccountLogoutCheckDialog(activity);
                } else {
                    showNormalLogoutCheckDialog(activity);
                }
            }
        }
    }

    private void showNormalLogoutCheckDialog(final Activity activity) {
        // getAndSet checks and sets in one step: a second call while a dialog is open sees true
        // and returns without showing another.
        if (!isStartLogout.getAndSet(true)) {
            AlertDialog dialog = AlertDialogUtils.showSimpleAlertDialog(activity,
                    R.string.mf_mlex_logout_title, R.string.mf_mlex_logout_question_normal,
                    android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button starts logout. Negative or cancel just
                            // dismisses the dialog, which resets isStartLogout.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
                                loadingIndicator.startLoadingIndicator(activity, null,
                                        activity.getResources().getString(R.string.mf_mlex_logout_message), false, null);
                                startLogoutWithDeliveringEvent();
                            }
                        }
                    });
            // Cleared on every dismissal, including after a confirmed logout, so the dialog can be
            // shown again later.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isStartLogout.set(false);
                }
            });
        }
    }

    /**
     * Same flow as the normal dialog but with the question text for simple accounts. It shares the
     * isStartLogout guard, so at most one of the two dialogs is open.
     */
    private void showSimpleAccountLogoutCheckDialog(final Activity activity) {
        if (!isStartLogout.getAndSet(true)) {
            AlertDialog dialog = AlertDialogUtils.showSimpleAlertDialog(activity,
                    R.string.mf_mlex_logout_title, R.string.mf_mlex_logout_question_simple,
                    android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
                                loadingIndicator.startLoadingIndicator(activity, null,
                                        activity.getResources().getString(R.string.mf_mlex_logout_message), false, null);
                                startLogoutWithDeliveringEvent();
                            }
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isStartLogout.set(false);
                }
            });
        }
    }

    /**
     * Order matters: the logout start is announced first, and the listener is registered before
     * the task starts so a fast completion is not missed.
     */
    public void startLogoutWithDeliveringEvent() {
        LoginListenerManager.getInstance().deliverLogoutStart(MobileLoginLibrary.getInstance().getLoginStatus());
        TaskManager.getInstance().addListener(loginClientListener);
        TaskManager.getInstance().startLogout();
    }

    /**
     * 마지막 로그인 계정으로 자동로그인 수행
     */
    public void startAutoLogin() {
        // Fails with code 2 when there is no last account, it is not marked for auto-login, or
        // TaskManager refuses to start. The listener is registered first and removed again on
        // failure, so nothing stays attached.
        LoginAccountManager lam = LoginAccountManager.getInstance();
        LoginAccount lastLogin = lam.getLastLoginAccount();
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.addListener(loginClientListener);
        if (lastLogin == null || !lastLogin.isAutoLogin() || !taskManager.startAutoLogin(lastLogin)) {
            // 실패했을때의 처리
            if (isSingleCallbackMode) {
                if (mLoginListener != null) {
                    mLoginListener.onLoginFail(2,
                            "다시 시도해 주시기 바랍니다.");
                }
            } else {
                LoginListenerManager.getInstance().deliverLoginFail(2,
                        "다시 시도해 주시기 바랍니다.");
            }

            taskManager.removeListener(loginClientListener);
        }
    }

    /**
     * id를 지정하여 자동로그인 수행
     */
    public void startAutoLogin(String id) {
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.addListener(loginClientListener);
        // A false return means no task began and no result will arrive, so the failure is reported
        // here and the listener removed.
        if (!taskManager.startAutoLogin(id)) {
            // 실패했을때의 처리
            if (isSingleCallbackMode) {
                if (mLoginListener != null) {
                    mLoginListener.onLoginFail(2,
                            "다시 시도해 주시기 바랍니다.");
                }
            } else {
                LoginListenerManager.getInstance().deliverLoginFail(2,
                        "다시 시도해 주시기 바랍니다.");
            }

            taskManager.removeListener(loginClientListener);
        }
    }

    /**
     * id와 password 지정하여 로그인 수행
     */
    public void startAutoLogin(String id, String pw) {
        // A null or empty password falls back to auto-login by id. Otherwise a login with the
        // password starts, and its result arrives through loginClientListener.
        if (TextUtils.isEmpty(pw)) {
            startAutoLogin(id);
        } else {
            TaskManager taskManager = TaskManager.getInstance();
            taskManager.addListener(loginClientListener);
            taskManager.startLogin(id, pw, true, false);
        }
    }

    /**
     * 자동로그인 모드 변경
     *
     * @param islAutoLogin 자동로그인 여부
     * @return 자동로그인 모드 변경 성공 여부 (웹 로그인 상태에서만 호출 가능)
     */
    public boolean changeAutoLoginMode(boolean islAutoLogin) {
        // Returns false without change unless cookies show a login, a last account exists and it
        // is not a simple account. Only then is that account's stored auto-login flag updated.
        LoginAccountManager lam = LoginAccountManager.getInstance();
        LoginAccount lastLogin = lam.getLastLoginAccount();
        if (!LoginCookieUtils.isLoggedIn() || lastLogin == null || lastLogin.isSimpleAccount()) {
            return false;
        } else {
            lam.updateAccount(lastLogin, islAutoLogin);
        }
        return true;
    }

    /**
     * 로그인 상태가 아닌데 로그인 쿠키가 있으면 현재 쿠키로 로그인
     */
    public void syncLoginStatusWithCookies() {
        // Acts only when TaskManager reports logged out but login cookies exist, and registers the
        // listener only in that case.
        TaskManager taskManager = TaskManager.getInstance();
        if (!taskManager.isLoggedIn() && LoginCookieUtils.hasLoginCookies()) {
            taskManager.addListener(loginClientListener);
            taskManager.loginWithCurrentCookie(-1);
        }
    }

    /**
     * Receives results sent by the launched login activities in single-callback mode, and always
     * targets mLoginListener, never LoginListenerManager.
     */
    protected final class LoginResultReceiver extends ResultReceiver {
        protected LoginResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (mLoginListener != null) {
                // The class loader must be set before reading, so the LoginStatus parcelable can
                // be unmarshalled.
                resultData.setClassLoader(LoginStatus.class.getClassLoader());
                LoginStatus status = resultData.getParcelable("extra.login.status");

                // Result codes 0 and 7 map to login success and 1 to logout success; any other
                // code produces no callback.
                switch (resultCode) {
                    case 0:
                    case 7:
                        mLoginListener.onLoginSuccess(status);
                        break;
                    case 1:
                        mLoginListener.onLogoutSuccess(status);
                        break;
                }
            }
        }
    }
}
