/*
 * Builds the account picker from LoginAccountManager's simple login accounts and hands the chosen
 * one to a LoginUiHelper, which calls back onSuccessLoginUi or onFailureLoginUi. On success the
 * current login status goes to a ResultReceiver found in the fragment arguments, or, without one,
 * to the shared listeners through LoginListenerManager, and the activity finishes with RESULT_OK.
 * On failure the indicator stops and the user gets either a redirect page or the server's error
 * dialog. Subclasses change what a pick starts and what the form receives by overriding
 * onAccountSelected and showLoginForm.
 */
package net.daum.mf.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;
import net.daum.mf.login.util.AlertDialogUtils;
import net.daum.mf.login.util.CommonUtils;
import net.daum.mf.login.util.LoginUtil;

/**
 * Lists the simple login accounts. Picking one logs in with its stored token; the other button
 * swaps in the login form. Results go out as the login form sends them, then the screen closes.
 */
public class SimpleListFragment extends Fragment implements LoginUiHelper.LoginUiHelperListener {

    protected LoginUiHelper mLoginUiHelper;
    /**
     * Kept in the same order as the adapter's id list, so a clicked position indexes straight into
     * it.
     */
    private List<LoginAccount> mAccounts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mf_mlex_fragment_simple_list, container, false);
        mLoginUiHelper = MobileLoginLibrary.getInstance().newLoginUiHelper(this);

        mAccounts = LoginAccountManager.getInstance().getSimpleLoginAccounts();
        List<String> ids = new ArrayList<String>();
        for (LoginAccount account : mAccounts) {
            ids.add(LoginUtil.getLoginIdForUi(account.getLoginId()));
        }
        ListView list = (ListView) view.findViewById(R.id.mf_mlex_simple_list);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ids));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Started before the request so it covers it; it is not cancelable, and only the
                // result callbacks stop it.
                LoadingIndicator.getInstance().startLoadingIndicator(getActivity(), null,
                        getString(R.string.mf_mlex_login_message), false, null);
                onAccountSelected(mAccounts.get(position));
            }
        });

        view.findViewById(R.id.mf_mlex_other_account_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginForm(getArguments());
            }
        });
        return view;
    }

    protected void onAccountSelected(LoginAccount account) {
        mLoginUiHelper.startLogin(account);
    }

    /**
     * Puts the login form in this fragment's place, with the same arguments.
     */
    protected void showLoginForm(Bundle arguments) {
        // Copies the arguments so the flag added below does not change this fragment's own Bundle;
        // a null Bundle gives a form whose only argument is that flag.
        Bundle formArguments = arguments == null ? new Bundle() : new Bundle(arguments);
        formArguments.putBoolean(LoginFormFragment.EXTRA_DIRECT_LOGIN, true);
        Fragment form = new LoginFormFragment();
        form.setArguments(formArguments);
        // The form takes over the container that holds this fragment's view, found through the
        // view's parent. commitAllowingStateLoss lets a click that comes after the state was saved
        // still commit.
        getFragmentManager().beginTransaction()
                .replace(((ViewGroup) getView().getParent()).getId(), form, SimpleLoginActivity.SINGLE_PANE)
                .commitAllowingStateLoss();
    }

    protected ResultReceiver getResultReceiver() {
        Bundle arguments = getArguments();
        // Null when there are no arguments or no receiver under that key; the result callbacks
        // then fall back to LoginListenerManager.
        return arguments == null ? null : (ResultReceiver) arguments.getParcelable("extra.single.callback.result.receiver");
    }

    protected void finishActivity() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onSuccessLoginUi(LoginClientResult result) {
        Activity activity = getActivity();
        // The result can arrive after the user left the screen; then nothing is delivered, and the
        // indicator is left until the next startLoadingIndicator, which stops it first.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Passing the activity means only a dialog that this screen showed is dismissed.
        LoadingIndicator.getInstance().stopLoadingIndicator(activity);

        LoginStatus status = MobileLoginLibrary.getInstance().getLoginStatus();
        ResultReceiver receiver = getResultReceiver();
        if (receiver != null) {
            Bundle extras = new Bundle();
            extras.putParcelable("extra.login.status", status);
            receiver.send(0, extras);
        } else {
            LoginListenerManager.getInstance().deliverLoginSuccess(status);
        }
        finishActivity();
    }

    @Override
    public void onFailureLoginUi(LoginErrorResult result) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingIndicator.getInstance().stopLoadingIndicator(activity);

        // A non-empty redirect URL takes precedence over the error text: the embedded browser
        // opens and no dialog is shown.
        if (!TextUtils.isEmpty(result.redirectUrl)) {
            CommonUtils.startEmbeddedBrowserActivityForRedirect(this, result.redirectUrl, 2);
        } else {
            AlertDialogUtils.showSimpleAlertDialog(activity, result.errorTitle, result.errorMessage, result.buttons, null);
        }
    }

    @Override
    public Activity getLoginActivity() {
        return getActivity();
    }
}
