/*
 * Starts the interactive login flows and reports their outcome. It opens the simple login screen
 * or the account-link start screen for a result, each behind the inherited UI throttle. It runs
 * auto login through the shared TaskManager, falling back to the login screen on failure. It also
 * reopens a Kakao SDK session before a session-based login or a link form. Success and failure
 * reach the app through LoginListenerManager, the web link form or the callbacks passed in.
 */
package net.daum.mf.login.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;

import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientManager;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.kakao.KakaoLoginListener;
import net.daum.mf.login.impl.tasks.TaskManager;
import net.daum.mf.login.ui.KakaoAccountLinkStartActivity;
import net.daum.mf.login.ui.SimpleLoginActivity;
import net.daum.mf.login.util.CommonUtils;
import net.daum.mf.login.util.IndicatorUtils;
import net.daum.mf.login.util.KakaoLoginUtils;
import net.daum.mf.login.util.LoginCookieUtils;

public class LoginApiInternal extends LoginApi {

    public LoginApiInternal() {
        super();
    }

    public LoginApiInternal(LoginListener listener) {
        super(listener);
    }

    /**
     * Returns without launching while the inherited throttle check is true; updateUiShowTime runs
     * only after a real launch, so the two calls must stay paired around startActivityForResult.
     */
    public void startSimpleLoginActivityWithRedirectUrl(Activity activity, String redirectUrl) {
        if (isInLoginUiThrottleTime()) return;

        Intent intent = new Intent(activity, SimpleLoginActivity.class);
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing instance of the screen forward
        // instead of stacking a second copy on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle optionsIn = new Bundle();
        // The screen gets the current cookie login state, is told to finish once login completes,
        // and always receives the redirect URL, even when it is null; its result returns to the
        // caller's onActivityResult under request code 9029.
        optionsIn.putBoolean("extra.current_logged_in", LoginCookieUtils.isLoggedIn());
        optionsIn.putBoolean("extra.finish_after_login", true);
        optionsIn.putString("extra.key.redirect.url", redirectUrl);
        intent.putExtras(optionsIn);
        activity.startActivityForResult(intent, 9029);
        updateUiShowTime();
    }

    /**
     * The listener is one-shot: each callback removes itself from the shared TaskManager first. If
     * startAutoLogin returns false, the listener is removed at once and failure code 2 is
     * broadcast, so no result is left waiting.
     */
    public void startAutoLoginWithRedirectUrl(final Activity activity, String loginId, final String redirectUrl) {
        final TaskManager taskManager = TaskManager.getInstance();
        final LoginClientListener listener = new LoginClientListener() {

            @Override
            public void onSucceeded(LoginClientResult result) {
                taskManager.removeListener(this);
                LoginStatus status = MobileLoginLibrary.getInstance().getLoginStatus();
                // The redirect URL is attached to the library's current status object before it is
                // broadcast, so success listeners can read where to go next.
                status.setRedirectUrl(redirectUrl);
                LoginListenerManager.getInstance().deliverLoginSuccess(status);
            }

            @Override
            public void onFailed(LoginClientResult result) {
                taskManager.removeListener(this);

                // Without an activity there is no screen to fall back to, so failure code 2 is
                // broadcast. Otherwise the login screen opens with the same redirect URL, which
                // does nothing when it falls inside the throttle window.
                if (activity == null) {
                    LoginListenerManager.getInstance().deliverLoginFail(2, "다시 시도해 주시기 바랍니다.");
                } else {
                    startSimpleLoginActivityWithRedirectUrl(activity, redirectUrl);
                }
            }
        };
        // Registered before the task starts, so any result the task reports reaches this listener.
        taskManager.addListener(listener);

        if (!taskManager.startAutoLogin(loginId)) {
            taskManager.removeListener(listener);
            LoginListenerManager.getInstance().deliverLoginFail(2, "다시 시도해 주시기 바랍니다.");
        }
    }

    public void startKakaoAccountLinkStartActivity(Activity activity, String redirectUrl) {
        if (isInLoginUiThrottleTime()) return;

        Bundle optionsIn = new Bundle();
        Intent intent = new Intent(activity, KakaoAccountLinkStartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Unlike the simple login path, the redirect extra is left out entirely when the URL is
        // null or empty.
        if (!TextUtils.isEmpty(redirectUrl))
            optionsIn.putString("extra.key.redirect.url", redirectUrl);

        intent.putExtras(optionsIn);
        // Request code 9030 keeps this screen's result apart from the simple login screen's 9029.
        activity.startActivityForResult(intent, 9030);
        updateUiShowTime();
    }

    /**
     * When the library reports that Kakao linking is unavailable, only an explanatory dialog
     * appears. Otherwise a loading indicator covers the session reopen. Once the session opens,
     * its access token goes to LoginUiHelper, wrapped in a KakaoLoginListener that reports to the
     * given callback. The activity is looked up from the fragment again inside each callback.
     */
    public static void startKakaoLogin(final Fragment fragment, final LoginUiHelper.LoginUiHelperListener kakaoLoginCallback) {
        if (MobileLoginLibrary.getInstance().isKakaoAccountLinkable() == false) {
            showKakaoAccountLinkNotAvailableDialog(fragment.getActivity());

        } else {
            IndicatorUtils.startLoadingIndicator(fragment.getActivity(), R.string.mf_mlex_login_message, null);
            KakaoLoginUtils.reopenKakaoSession(fragment.getActivity(), new ISessionCallback() {

                @Override
                public void onSessionOpened() {
                    IndicatorUtils.stopLoadingIndicator(fragment.getActivity());
                    // Each callback unregisters itself from the current session, so later session
                    // events do not trigger this login a second time.
                    Session.getCurrentSession().removeCallback(this);
                    new LoginUiHelper(new KakaoLoginListener(fragment, kakaoLoginCallback)).startKakaoLogin(Session.getCurrentSession().getAccessToken());
                }

                @Override
                public void onSessionOpenFailed(KakaoException e) {
                    IndicatorUtils.stopLoadingIndicator(fragment.getActivity());
                    Session.getCurrentSession().removeCallback(this);
                    showKakaoSessionOpenFailDialog(fragment.getActivity(), e);
                }
            });
        }
    }

    /**
     * Uses the same session-reopen steps as startKakaoLogin. On success it posts the session
     * access token to the account-link web form in an embedded browser instead of logging in
     * directly.
     */
    public static void startKakaoLinkForm(final Activity activity) {
        if (MobileLoginLibrary.getInstance().isKakaoAccountLinkable() == false) {
            showKakaoAccountLinkNotAvailableDialog(activity);

        } else {
            IndicatorUtils.startLoadingIndicator(activity, R.string.mf_mlex_login_message, null);
            KakaoLoginUtils.reopenKakaoSession(activity, new ISessionCallback() {

                @Override
                public void onSessionOpened() {
                    IndicatorUtils.stopLoadingIndicator(activity);
                    Session.getCurrentSession().removeCallback(this);
                    String url = "https://member.daum.net/m/kakaoaccount/link.daum";
                    String paramTemplate = "action=continue&platform=android&access_token=%s&url=http://(*)%s";
                    String param = String.format(paramTemplate, Session.getCurrentSession().getAccessToken(), LoginClientManager.getInstance().getServcieName());
                    CommonUtils.startEmbeddedBrowserActivityByPostForLinkResult(activity, url, param);
                }

                @Override
                public void onSessionOpenFailed(KakaoException e) {
                    IndicatorUtils.stopLoadingIndicator(activity);
                    Session.getCurrentSession().removeCallback(this);
                    showKakaoSessionOpenFailDialog(activity, e);
                }
            });
        }
    }

    /**
     * A null exception or a cancelled operation shows nothing, so backing out of the Kakao sign-in
     * stays silent. Otherwise the failure text and the error type appear on separate lines in a
     * dialog that only its OK button closes.
     */
    private static void showKakaoSessionOpenFailDialog(Activity activity, KakaoException e) {
        if (e != null && !e.isCancledOperation()) {
            Resources resources = activity.getResources();

            AlertDialog.Builder ab = new AlertDialog.Builder(activity);
            ab.setMessage(resources.getText(R.string.kakao_account_link_session_open_fail) + "\n" + getErrorType(e));
            ab.setCancelable(false);
            ab.setPositiveButton(resources.getText(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });

            AlertDialog alertDialog = ab.create();
            alertDialog.show();
        }
    }

    private static void showKakaoAccountLinkNotAvailableDialog(Activity activity) {
        Resources resources = activity.getResources();

        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        ab.setMessage(resources.getText(R.string.kakao_account_link_not_available));
        ab.setCancelable(false);
        ab.setPositiveButton(resources.getText(R.string.dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        AlertDialog alertDialog = ab.create();
        alertDialog.show();
    }

    /**
     * Returns an empty string when the exception carries no error type, so the dialog's second
     * line is then blank.
     */
    private static String getErrorType(KakaoException e) {
        KakaoException.ErrorType errorType = e.getErrorType();
        return errorType != null ? errorType.toString() : "";
    }
}
