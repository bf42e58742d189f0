/*
 * Wraps another LoginUiHelperListener. Success passes straight through, and failure does too
 * unless the error code is 17 and the fragment's activity is live; in that case the account-link
 * screen starts with the result's redirect URL and the callback hears nothing. The activity is
 * read from the fragment on each call, so it is null while the fragment is detached.
 */
package net.daum.mf.login.impl.kakao;

import android.app.Activity;
import android.support.v4.app.Fragment;

import net.daum.mf.login.impl.LoginApiInternal;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;

/**
 * Passes the Kakao login result on to the login screen. When the Kakao account has no linked
 * account (error 17), the account link screen is opened instead.
 */
public class KakaoLoginListener implements LoginUiHelper.LoginUiHelperListener {

    private static final int ERROR_NOT_LINKED_KAKAO_ACCOUNT = 17;

    private final Fragment mFragment;
    private final LoginUiHelper.LoginUiHelperListener mCallback;

    public KakaoLoginListener(Fragment fragment, LoginUiHelper.LoginUiHelperListener callback) {
        mFragment = fragment;
        mCallback = callback;
    }

    @Override
    public void onSuccessLoginUi(LoginClientResult result) {
        mCallback.onSuccessLoginUi(result);
    }

    @Override
    public void onFailureLoginUi(LoginErrorResult result) {
        Activity activity = getLoginActivity();
        // A missing or finishing activity cannot start a screen, so the failure goes to the
        // callback instead.
        if (result.errorCode == ERROR_NOT_LINKED_KAKAO_ACCOUNT && activity != null && !activity.isFinishing()) {
            new LoginApiInternal().startKakaoAccountLinkStartActivity(activity, result.redirectUrl);
        } else {
            mCallback.onFailureLoginUi(result);
        }
    }

    @Override
    public Activity getLoginActivity() {
        return mFragment.getActivity();
    }
}
