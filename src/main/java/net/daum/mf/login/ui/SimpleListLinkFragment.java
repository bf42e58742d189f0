/*
 * Reuses the list screen for account linking. A pick turns on the helper's link mode and starts
 * the account-link request instead of a login, and the login form gets the two link flags. A
 * success delivers a LoginAccountLinkStatus built from the result's login id, associated id and
 * token. Failures are handled as in the list screen.
 */
package net.daum.mf.login.ui;

import android.os.Bundle;
import android.os.ResultReceiver;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginAccountLinkStatus;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.core.LoginClientResult;

/**
 * The simple login account list of the account link screen: the picked account is exchanged for
 * a link token, and the link status goes back to the caller.
 */
public class SimpleListLinkFragment extends SimpleListFragment {

    @Override
    protected void onAccountSelected(LoginAccount account) {
        mLoginUiHelper.seAccountLink(true);
        mLoginUiHelper.startLoginAccountLink(account);
    }

    @Override
    protected void showLoginForm(Bundle arguments) {
        Bundle formArguments = arguments == null ? new Bundle() : new Bundle(arguments);
        formArguments.putBoolean(LoginAccountLinkActivity.EXTRA_DIRECT_ACCOUNT_LINK, true);
        formArguments.putBoolean(LoginAccountLinkActivity.EXTRA_ACCOUNT_LINK, true);
        // The parent copies this Bundle again and adds the direct-login flag, so the form ends up
        // with all three flags.
        super.showLoginForm(formArguments);
    }

    @Override
    public void onSuccessLoginUi(LoginClientResult result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        LoadingIndicator.getInstance().stopLoadingIndicator(getActivity());

        LoginAccountLinkStatus status = new LoginAccountLinkStatus(result.getLoginId(), result.getAssociatedDaumId(), result.getToken());
        ResultReceiver receiver = getResultReceiver();
        if (receiver != null) {
            Bundle extras = new Bundle();
            extras.putParcelable("extra.login.account.link.status", status);
            receiver.send(4, extras);
        } else {
            LoginListenerManager.getInstance().deliverLoginAccountLinkSuccess(status);
        }
        finishActivity();
    }
}
