/*
 * Connects a login UI to the TaskManager singleton. Each start method registers this helper as a
 * TaskManager listener and then starts one task: login, logout, simple-account add or remove,
 * migration, account link or cookie sync. The success and failure callbacks remove the
 * registration and pass the outcome to the LoginUiHelperListener given at construction. Failures
 * reach that listener as a LoginErrorResult. The account-link flag decides whether a successful
 * result with login action 2 also starts the session extender.
 */
package net.daum.mf.login.impl;

import android.app.Activity;

import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;
import net.daum.mf.login.impl.exception.GetAuthTokenException;
import net.daum.mf.login.impl.tasks.TaskManager;

public class LoginUiHelper implements LoginClientListener {

	private LoginUiHelperListener mListener;
	/**
	 * When true, onSucceeded does not start the session extender. It is set only through
	 * seAccountLink.
	 */
	private boolean mIsAccountLink;

	public LoginUiHelper(LoginUiHelperListener listener) {
		mListener = listener;
	}

	public void seAccountLink(boolean accountLink) {
		mIsAccountLink = accountLink;
	}

	public String getLastLoginId() {
		LoginAccountManager lam = LoginAccountManager.getInstance();
		LoginAccount account = lam.getLastLoginAccount();
		// Returns null when no last login account is recorded.
		return account != null ? account.getLoginId() : null;
	}

	public void startLogin(String loginId, String password, boolean isAutoLogin, boolean isSimpleLogin) {
		// Every start method in this class registers with TaskManager before starting its task.
		// onSucceeded and onFailed remove that registration.
		TaskManager.getInstance().addListener(this);
		TaskManager.getInstance().startLogin(loginId, password, isAutoLogin, isSimpleLogin);
	}

	public void startAddSimpleLoginAccount(String loginId, String password) {
		TaskManager.getInstance().addListener(this);
		TaskManager.getInstance().startAddSimpleAccount(loginId, password);
	}

	public void startLogin(LoginAccount account) {
		TaskManager.getInstance().addListener(this);
		TaskManager.getInstance().startLogin(account);
	}

	public void startLoginAccountLink(LoginAccount account) {
		String token = "";
		try {
			// If the token lookup throws, failure goes straight through onFailed with a fixed
			// error result, and no TaskManager task is started.
			token = LoginAccountManager.getInstance().getTokenFromAccount(account);
		} catch (GetAuthTokenException e) {
			onFailed(LoginClientResult.getErrorResult(4, 2, "다시 시도해 주시기 바랍니다.", null));
			return;
		}
		TaskManager.getInstance().addListener(this);
		TaskManager.getInstance().startLoginAccountLink(account, token);
	}

	public void startLogout() {
		TaskManager.getInstance().addListener(this);
		TaskManager.getInstance().startLogout();
	}

    public void startLogoutAndRemoveSimpleAccount(String loginId) {
        TaskManager.getInstance().addListener(this);
        TaskManager.getInstance().startLogoutAndRemoveSimpleAccount(loginId);
    }

    public void startRemoveSimpleAccount(String loginId) {
        TaskManager.getInstance().addListener(this);
        TaskManager.getInstance().startRemoveSimpleAccount(loginId);
    }

	public void startKakaoLogin(String accessToken) {
		TaskManager.getInstance().addListener(this);
		TaskManager.getInstance().startKakaoLogin(accessToken);
	}

	@Override
	public void onSucceeded(LoginClientResult result) {
		// The helper deregisters before notifying the UI listener. A start call made from inside
		// the callback therefore registers again and is not undone afterwards.
		TaskManager.getInstance().removeListener(this);

		if (mListener != null)
			mListener.onSuccessLoginUi(result);

		// The UI listener has already been told by this point. Only a login action of 2 outside
		// account-link mode also starts the session extender, using the login id and token from
		// the same result.
		if (result.getLoginAction() == 2) {
			if (!mIsAccountLink) {
				// session extend all
				TaskManager.getInstance().startLoginSessionExtender(result.getLoginId(), result.getToken());
			};
		}
	}

	@Override
	public void onFailed(LoginClientResult result) {
		TaskManager.getInstance().removeListener(this);

		if (mListener != null) {
			// The raw client result is converted before it reaches the listener, so the UI only
			// ever sees LoginErrorResult on failure.
			LoginErrorResult loginErrorResult = LoginErrorResult.getLoginErrorResult(result);
			mListener.onFailureLoginUi(loginErrorResult);
		}
	}

	/**
	 * Implemented by the UI side to receive the outcomes relayed by this helper.
	 */
	public interface LoginUiHelperListener {
		abstract void onSuccessLoginUi(LoginClientResult result);
		abstract void onFailureLoginUi(LoginErrorResult result);
		abstract Activity getLoginActivity();
	}

	public void startMigratoin(List<String> daumIds) {
		TaskManager.getInstance().addListener(this);
		TaskManager.getInstance().startMigration(daumIds);
	}

	public boolean cancelTask() {
		// Deregisters before asking TaskManager to cancel, and returns whatever cancelTask
		// reports.
		TaskManager.getInstance().removeListener(this);
		return TaskManager.getInstance().cancelTask();
	}

	public void syncLoginStatusWithCookies(int loginType) {
		TaskManager.getInstance().addListener(this);
		// The result of the cookie-based login for the given type arrives later through
		// onSucceeded or onFailed.
		TaskManager.getInstance().loginWithCurrentCookie(loginType);
	}
}
