/*
 * Hosts a LoginFormFragment in a title-less single pane. The launch intent's extras become the
 * fragment arguments, with direct login switched on. Activity results are forwarded to the current
 * account session, so sign-in steps that run in another activity can complete.
 */
package net.daum.mf.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.kakao.auth.Session;

import net.daum.mf.login.R;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;

/**
 * The login form on its own, for a given login id (extra "extra.login_id").
 */
public class LoginActivity extends TiaraFragmentBaseActivity implements LoginStatusChangedCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_singlepane_empty);

        // Only on a fresh start: after recreation the fragment manager restores the form, and
        // adding another would put a second one under the same tag.
        if (savedInstanceState == null) {
            Bundle arguments = SimpleLoginActivity.intentToFragmentArguments(getIntent());
            arguments.putBoolean(LoginFormFragment.EXTRA_DIRECT_LOGIN, true);
            Fragment fragment = new LoginFormFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, fragment, SimpleLoginActivity.SINGLE_PANE)
                    .commit();
        }
    }

    @Override
    public void onLoginStatusChanged() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Failures from the session's result handling are printed and swallowed, so
        // onActivityResult never throws.
        try {
            Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
