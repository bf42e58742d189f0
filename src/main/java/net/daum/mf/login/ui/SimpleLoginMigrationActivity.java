/*
 * Collects the login ids of LoginAccountManager's old accounts and hands them to a LoginUiHelper
 * migration, with a non-cancelable loading indicator on this activity for the whole run. Either
 * callback stops that indicator and finishes the activity: RESULT_OK on success, RESULT_CANCELED
 * on failure. The caller learns the outcome only from the result code.
 */
package net.daum.mf.login.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;

/**
 * Moves the accounts kept in the old format to tokens of the current format, behind a loading
 * indicator, and ends with RESULT_OK.
 */
public class SimpleLoginMigrationActivity extends TiaraFragmentBaseActivity implements LoginUiHelper.LoginUiHelperListener {

    private LoginUiHelper mLoginUiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlepane_empty);

        List<String> ids = new ArrayList<String>();
        for (LoginAccount account : LoginAccountManager.getInstance().getOldLoginAccounts()) {
            ids.add(account.getLoginId());
        }
        // Shown before the helper starts, so the request never runs without it; because it is not
        // cancelable, it stays until a callback stops it.
        LoadingIndicator.getInstance().startLoadingIndicator(this, null, getString(R.string.mf_mlex_login_message), false, null);
        mLoginUiHelper = MobileLoginLibrary.getInstance().newLoginUiHelper(this);
        mLoginUiHelper.startMigratoin(ids);
    }

    @Override
    public void onSuccessLoginUi(LoginClientResult result) {
        LoadingIndicator.getInstance().stopLoadingIndicator(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailureLoginUi(LoginErrorResult result) {
        LoadingIndicator.getInstance().stopLoadingIndicator(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public Activity getLoginActivity() {
        return this;
    }
}
