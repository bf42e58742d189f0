/*
 * Shows the signed-in id and auto-login state, read from MobileLoginLibrary when the view is
 * built, and offers either a logout through LoginUiHelper or a switch to the login form. A logout
 * announces its start through LoginListenerManager. Its end goes to a ResultReceiver in the
 * arguments or to the shared listeners, and the hosting activity is told through
 * LoginStatusChangedCallbacks. Failures always reach the listeners, and they get an alert while
 * the activity is alive.
 */
package net.daum.mf.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;
import net.daum.mf.login.util.AlertDialogUtils;
import net.daum.mf.login.util.LoginUtil;

/**
 * Shown on the login screen while an account is signed in: who it is, whether it stays signed
 * in, and buttons to sign out or to sign in with another account.
 */
public class SimpleListLoggedInFragment extends Fragment implements LoginUiHelper.LoginUiHelperListener {

    /**
     * Set only when the host activity implements the interface and cleared on detach, so it is
     * null whenever there is no screen to tell.
     */
    private LoginStatusChangedCallbacks mCallbacks;
    private LoginUiHelper mLoginUiHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LoginStatusChangedCallbacks) {
            mCallbacks = (LoginStatusChangedCallbacks) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mf_mlex_fragment_simple_logged_in, container, false);
        mLoginUiHelper = MobileLoginLibrary.getInstance().newLoginUiHelper(this);

        LoginStatus status = MobileLoginLibrary.getInstance().getLoginStatus();
        ((TextView) view.findViewById(R.id.mf_mlex_logged_in_text))
                .setText(getString(R.string.mf_mlex_logged_in_as, LoginUtil.getLoginIdForUi(status.getLoginId())));
        // GONE rather than INVISIBLE, so the line takes no space when auto login is off.
        view.findViewById(R.id.mf_mlex_auto_login_text).setVisibility(status.isAutoLogin() ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.mf_mlex_logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingIndicator.getInstance().startLoadingIndicator(getActivity(), null,
                        getString(R.string.mf_mlex_logout_message), false, null);
                // Listeners hear the start with the status as it was before the logout request
                // begins.
                LoginListenerManager.getInstance().deliverLogoutStart(MobileLoginLibrary.getInstance().getLoginStatus());
                mLoginUiHelper.startLogout();
            }
        });
        view.findViewById(R.id.mf_mlex_other_account_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied so the form's flag does not leak into this fragment's arguments; the form
                // replaces this fragment in its parent container, as in the list screen.
                Bundle arguments = getArguments() == null ? new Bundle() : new Bundle(getArguments());
                arguments.putBoolean(LoginFormFragment.EXTRA_DIRECT_LOGIN, true);
                Fragment form = new LoginFormFragment();
                form.setArguments(arguments);
                getFragmentManager().beginTransaction()
                        .replace(((ViewGroup) getView().getParent()).getId(), form, SimpleLoginActivity.SINGLE_PANE)
                        .commitAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onSuccessLoginUi(LoginClientResult result) {
        // Stops with null, so the indicator closes whichever activity showed it; unlike the list
        // screen, there is no check here that the activity is still alive.
        LoadingIndicator.getInstance().stopLoadingIndicator(null);
        // Read again after the helper reported success, rather than reusing what onCreateView
        // displayed.
        LoginStatus status = MobileLoginLibrary.getInstance().getLoginStatus();
        // a screen started for one caller answers that caller alone, as the sign-in does
        ResultReceiver receiver = getArguments() == null ? null
                : (ResultReceiver) getArguments().getParcelable("extra.single.callback.result.receiver");
        if (receiver != null) {
            Bundle extras = new Bundle();
            extras.putParcelable("extra.login.status", status);
            receiver.send(1, extras);
        } else {
            LoginListenerManager.getInstance().deliverLogoutSuccess(status);
        }
        // Null after detach, so a logout that ends after the fragment has left its activity
        // updates no screen.
        if (mCallbacks != null) {
            mCallbacks.onLoginStatusChanged();
        }
    }

    @Override
    public void onFailureLoginUi(LoginErrorResult result) {
        LoadingIndicator.getInstance().stopLoadingIndicator(null);
        // Listeners hear the failure even when the activity is gone; only the dialog needs a live
        // activity.
        LoginListenerManager.getInstance().deliverLogoutFail(result.errorCode, result.errorMessage);
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialogUtils.showSimpleAlertDialog(getActivity(), result.errorMessage);
        }
    }

    @Override
    public Activity getLoginActivity() {
        return getActivity();
    }
}
