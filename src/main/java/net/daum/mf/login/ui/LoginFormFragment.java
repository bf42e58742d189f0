/*
 * Runs the login form screen and turns its launch arguments into mode flags that decide titles,
 * button texts, which controls show and how a login request is built. onCreateView must read the
 * arguments before it sets up any view. Each onResume checks whether simple login is available and
 * may start a background loader for old accounts, whose result sets the simple-login checkbox. A
 * submitted form is checked, may need an auto-login confirmation, and is then handed to
 * LoginUiHelper. The helper's success or failure callback reports the result through a
 * ResultReceiver, the listener manager, the account authenticator response or a result intent, and
 * usually finishes the activity.
 */
package net.daum.mf.login.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginAccountLinkStatus;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.LoginApiInternal;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.actor.LoginActorResult;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;
import net.daum.mf.login.impl.tasks.AsyncLoader;
import net.daum.mf.login.impl.tasks.TaskManager;
import net.daum.mf.login.util.AlertDialogUtils;
import net.daum.mf.login.util.CommonUtils;
import net.daum.mf.login.util.LoginUtil;

/**
 * Listens to three sources: the form view, LoginUiHelper results and the old-account loader. All
 * of them read and change the same mode flags and mLoginFormView.
 */
public class LoginFormFragment extends Fragment implements LoginFormView.LoginFormListener, LoginUiHelper.LoginUiHelperListener, LoaderManager.LoaderCallbacks<List<LoginAccount>> {
    /**
     * Argument key for the initial login id. It prefills the form, and if LoginUtil sees it as a
     * phone id, login type mode 2 is selected.
     */
    public static final String 	EXTRA_LOGIN_ID = "extra.login_id";
	public static final String 	EXTRA_SIMPLE_LOGIN = "extra.is_simple_account";
    /**
     * Used by startOldAccountCheckLoader, onCreateLoader and onLoadFinished. The loader is
     * destroyed after each result.
     */
    private static final int LOADER_ID_CHECK_OLD_ACCOUNT = 1001;
	/**
	 * 로그인을 시도한 계정이 올바르지 않은 경우 다시 로그인을 할 수 있도록 한다.
	 */
	public static final String 	EXTRA_INCORRECT_ACCOUNT_RETRY = "extra.incorrect_account_retry";
	/**
	 * 로그인 화면에 대한 contextual 설명
	 */
	public static final String 	EXTRA_REASON = "extra.reason";
	/**
	 * 기존에 하나의 계정을 simple 계정으로 전환을 요청하기 위한 파라미터.
	 */
	public static final String 	EXTRA_CONVERT_TO_SIMPLE_ACCOUNT = "extra.convert_simple_account";

	public static final String 	EXTRA_KAKAO_LINK_PROCESS = "extra.kakao.link.process";
	public static final String 	EXTRA_FORCE_SIMPLE_LOGIN = "extra.force.simple.login";
	/**
	 * Only used to save and restore the form's login type mode when the fragment is re-created.
	 */
	private static final String EXTRA_LOGIN_TYPE_MODE_KEY = "extra.login.type.mode.key";

	public static final String EXTRA_DIRECT_LOGIN = "extra.direct_login";

	/**
	 * No-op implementation used when the activity doesn't implement the interface and after
	 * detach, so mCallbacks can be called without a null check.
	 */
	private static LoginStatusChangedCallbacks sDummyCallbacks = new LoginStatusChangedCallbacks() {
	    @Override
	    public void onLoginStatusChanged() {
	    }
	};

	private LoginStatusChangedCallbacks mCallbacks = sDummyCallbacks;
	private LoginFormView mLoginFormView;
    private AlertDialog mAlertDialog;
	private Handler mHandler;
    private boolean mIsSimpleAccount;
    private boolean mIsAccountLink;

	private boolean mIsSimpleAccountConvertingMode;
	// simple login 계정에 대한 로그인 정보 update
	private boolean mIncorrectAccountRetryMode;
    private boolean mIsSimpleAccountAddMode;
	/**
	 * Set by updateLoginCheckState. A change from true to false notifies the host, and while true
	 * it blocks login in add and convert modes.
	 */
	private boolean mHasOldAccount = false;
	private String mReason;
	private String mInitialLoginId;
	private String mLoginId;
	/**
	 * Boxed flag, set once the auto-login confirmation has been shown, so it appears at most once
	 * per fragment instance.
	 */
	private Boolean mIsAutoLoginCheckShown = false; // auto login checker is showed.

	private LoginUiHelper mLoginUiHelper = null;
	/**
	 * Non-null only when the arguments carry an account authenticator response. Its presence turns
	 * on simple-account add mode, and it is cleared after onResult so the account manager gets one
	 * answer.
	 */
	private AccountAuthenticatorResponse _accountAuthenticatorResponse;
	private boolean mIsForceSimpleLogin;
	private boolean mIsDirectAccountLink;
    private boolean mIsDirectLogin;

    private String mBrowserRedirectUrl;

    /**
     * True when re-created from saved state. In that case an account link result goes back in the
     * result intent instead of through the receiver or listener.
     */
    private boolean mRestored = false;
    /**
     * Optional receiver from the arguments. When set, success results go to it with code 0 for
     * login or 4 for account link, instead of to LoginListenerManager.
     */
    private ResultReceiver mResultReceiver;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread. onLoadFinished uses it to apply checkbox changes in a later
		// message.
		mHandler = new Handler();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// If the activity does not implement the callbacks, the no-op default stays in place.
		if (activity instanceof LoginStatusChangedCallbacks) {
			mCallbacks = (LoginStatusChangedCallbacks) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Resets the callbacks so nothing reaches the detached activity. Dismissing the tracked
		// dialog keeps it from outliving the activity's window.
		mCallbacks = sDummyCallbacks;
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
		    mAlertDialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity.
	    mRestored = (savedInstanceState != null);

		Bundle params = getArguments();
		// Must come first, because every branch below reads flags set here. getArguments() must be
		// non-null, since the loader reads it without a check.
		loadConfigFromBundle(params);

		mLoginFormView = (LoginFormView)inflater.inflate(R.layout.fragment_login_form, container, false);

		mLoginFormView.setLoginFormListener(this);

		// 로그인 title
	    if (!mIsSimpleAccountAddMode && !mIsSimpleAccountConvertingMode) {
	        mLoginFormView.setTitle(R.string.mf_mlex_login);
	    }
		else {
            mLoginFormView.setTitle(R.string.mf_mlex_add_simple_account_title);
        }
		// 로그인에 대한 설명
		mLoginFormView.setTitleCompoundDrawablesWithIntrinsicBounds(R.drawable.mf_mlex_img_login_ci, 0, 0, 0);
		setLoginReasonDesc(mReason);

		// 간편 로그인 서비스를 사용할 수 없으면 체크박스를 숨긴다
        if (LoginUtil.isSimpleLoginAvailable(getActivity()) == 9) {
            mLoginFormView.setCheckedSimpleLoginVisibility(View.INVISIBLE);
        }

		// The helper reports back through onSuccessLoginUi and onFailureLoginUi, because this
		// fragment is its listener.
		mLoginUiHelper = MobileLoginLibrary.getInstance().newLoginUiHelper(this);

        if (!TextUtils.isEmpty(mInitialLoginId)) {
            mLoginFormView.setLoginId(LoginUtil.getLoginIdForUi(mInitialLoginId));
        }

        // The special modes hide the option checkboxes. If both add and convert flags are set, the
        // add-mode button text wins.
        if (mIsSimpleAccountAddMode || mIsSimpleAccountConvertingMode || mIncorrectAccountRetryMode || mIsForceSimpleLogin
            || mIsDirectAccountLink) {
            mLoginFormView.setOptionCheckBoxesVisibility(View.GONE);

            if (mIsSimpleAccountAddMode) {
                mLoginFormView.setLoginButtonText(R.string.add_simple_login);
            } else if (mIsSimpleAccountConvertingMode) {
                mLoginFormView.setLoginButtonText(R.string.mf_mlex_add_as_simple_login);
            } else {
                mLoginFormView.setLoginButtonText(R.string.mf_mlex_login);
            }
        }

        // In convert and retry modes the id is fixed, so the field is disabled and the login type
        // switch is hidden.
        if (mIsSimpleAccountConvertingMode || mIncorrectAccountRetryMode) {
            mLoginFormView.setLoginIdEnabled(false);
            mLoginFormView.setLoginTypeButtonVisibility(View.GONE);
        } else {
            mLoginFormView.setLoginTypeButtonVisibility(View.VISIBLE);
        }

        if (mIncorrectAccountRetryMode) {
            mLoginFormView.setFindPwAndJoinGapVisivility(View.VISIBLE);
            mLoginFormView.setFindPwAndJoinSeparatorVisivility(View.GONE);
            mLoginFormView.setJoinAndPhoneLoginGapVisivility(View.GONE);
        }

        // 1: 일반 로그인, 2: 휴대전화 번호 로그인
        int loginTypeMode = 1;
        // An initial id takes priority over saved state. For example, an id LoginUtil reads as a
        // phone id gives 2 even if the saved bundle held 1. Saved state is used only when there is
        // no initial id, and the default is 1.
        if (!TextUtils.isEmpty(mInitialLoginId)) {
            if (LoginUtil.isLoginIdByPhone(mInitialLoginId)) {
                loginTypeMode = 2;
            } else {
                loginTypeMode = 1;
            }
        } else if (savedInstanceState != null) {
            loginTypeMode = savedInstanceState.getInt(EXTRA_LOGIN_TYPE_MODE_KEY, 1);
        }
        mLoginFormView.setLoginTypeMode(loginTypeMode);

        return mLoginFormView;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back in onCreateView when no initial login id overrides it.
		outState.putInt(EXTRA_LOGIN_TYPE_MODE_KEY, mLoginFormView.getLoginTypeMode());
	}

	/**
	 * The order matters: handleAccountAuthenticatorResponse runs first, because
	 * mIsSimpleAccountAddMode is derived from the response it stores. Missing booleans default to
	 * false and missing strings to null.
	 */
	private void loadConfigFromBundle(Bundle params) {
        handleAccountAuthenticatorResponse(params);

        mIsDirectAccountLink = params.getBoolean("extra.direct_account_link", false);
        mIsAccountLink = params.getBoolean("extra.account_link", false);
        mIsSimpleAccountAddMode = (_accountAuthenticatorResponse != null);
        mIsSimpleAccountConvertingMode = params.getBoolean(EXTRA_CONVERT_TO_SIMPLE_ACCOUNT, false);
        mIncorrectAccountRetryMode = params.getBoolean(EXTRA_INCORRECT_ACCOUNT_RETRY, false);
        mIsSimpleAccount = params.getBoolean(EXTRA_SIMPLE_LOGIN, false);
        mReason = params.getString(EXTRA_REASON);
        mInitialLoginId = params.getString(EXTRA_LOGIN_ID);
        mIsForceSimpleLogin = params.getBoolean(EXTRA_FORCE_SIMPLE_LOGIN, false);
        mBrowserRedirectUrl = params.getString("extra.key.redirect.url");

        mIsDirectLogin = params.getBoolean(EXTRA_DIRECT_LOGIN, false);

        mResultReceiver = (ResultReceiver) params.getParcelable("extra.single.callback.result.receiver");
    }

	private void handleAccountAuthenticatorResponse(Bundle params) {
	    // When a response is present, the library is initialized with the application context.
	    // onRequestContinued tells the account manager to keep waiting until onResult is called in
	    // onSuccessLoginUi.
	    _accountAuthenticatorResponse = (AccountAuthenticatorResponse) params.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

	    if (_accountAuthenticatorResponse != null) {
	        MobileLoginLibrary.getInstance().initialize(getActivity().getApplicationContext(), "DaumApps");
            _accountAuthenticatorResponse.onRequestContinued();
        }
    }

    @Override
    public Loader<List<LoginAccount>> onCreateLoader(int id, Bundle args) {
        Loader<List<LoginAccount>> loader = null;
        // Only this id produces a loader; any other id returns null.
        if (id == LOADER_ID_CHECK_OLD_ACCOUNT) {
            loader = new AsyncLoader<List<LoginAccount>>(getActivity()) {
                @Override
                public List<LoginAccount> loadInBackground() {
                    // Runs on a background thread, reading old accounts from the account manager
                    // singleton.
                    LoginAccountManager lam = LoginAccountManager.getInstance();
                    return lam.getOldLoginAccounts();
                }
            };
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<LoginAccount>> listLoader, final List<LoginAccount> loginAccounts) {
        // An empty list means there are no old accounts.
        final boolean hasOldAccount = loginAccounts.size() > 0;
        // The view is updated in a later main-thread message, after checking again that the
        // activity still exists and is not finishing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                updateLoginCheckState(hasOldAccount);
            }
        });

        // The loader is destroyed after each result. startOldAccountCheckLoader only calls
        // initLoader when getLoader returns null, so every resume runs a fresh load.
        getLoaderManager().destroyLoader(LOADER_ID_CHECK_OLD_ACCOUNT);
    }

    @Override
    public void onLoaderReset(Loader<List<LoginAccount>> loginAccounts) {
    }

    /**
     * With direct account link the box is just unchecked. With old accounts, it is unchecked, taps
     * open the start-app dialog, and add or convert mode prompts at once. With none, the host is
     * notified if old accounts existed before, the tap listener is removed, and the box is
     * unchecked if account changes are disabled.
     */
    private void updateLoginCheckState(boolean hasOldAccount) {
        if (mIsDirectAccountLink) {
            mLoginFormView.setCheckedSimpleLogin(false);
        } else {
            if (hasOldAccount) {
                mLoginFormView.setCheckedSimpleLogin(false);
                mLoginFormView.setCheckedSimpleLoginClickListener(mCheckedSimpleLoginDaumAppStartListener);

                if (mIsSimpleAccountConvertingMode || mIsSimpleAccountAddMode) {
                    showUpdateNeedDialog();
                }

                mHasOldAccount = true;

            } else {
                // For example, the first resume finds one old account and sets the flag to true. A
                // later resume finds none, so the host is notified once and the flag goes back to
                // false.
                if (mHasOldAccount) {
                    mCallbacks.onLoginStatusChanged();
                }

                mLoginFormView.setCheckedSimpleLoginClickListener(null);

                if (CommonUtils.shouldDisableModifyAccounts(getActivity())) {
                    mLoginFormView.setCheckedSimpleLogin(false);
                }

                mHasOldAccount = false;
            }
        }
    }

    /**
     * Only result 0 leads to the async old-account check. Any other result unchecks the box and
     * attaches the suggest listener, which explains the status when tapped.
     */
    private void updateSimpleLoginCheckboxStatus() {
        if (LoginUtil.isSimpleLoginAvailable(getActivity()) == 0) {
            startOldAccountCheckLoader();
        } else {
            mLoginFormView.setCheckedSimpleLogin(false);
            mLoginFormView.setCheckedSimpleLoginClickListener(mCheckedSimpleLoginDaumAppSuggestListener);
        }
    }

    private void startOldAccountCheckLoader() {
        Loader<List<LoginAccount>> loader = getLoaderManager().getLoader(LOADER_ID_CHECK_OLD_ACCOUNT);

        if (loader == null) {
            getLoaderManager().initLoader(LOADER_ID_CHECK_OLD_ACCOUNT, null, this);
        }
    }

    @Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the checkbox and the alternate login button reflect the checks
		// made each time the screen returns.
		updateSimpleLoginCheckboxStatus();
		checkKakaoLoginButton();
	}

    private void checkKakaoLoginButton() {
        LoginStatus status = MobileLoginLibrary.getInstance().getLoginStatus();
        // The alternate login button is hidden in the special modes, or when the library's current
        // login status already reports that account kind.
        if (mIsSimpleAccountAddMode || mIsSimpleAccountConvertingMode || mIncorrectAccountRetryMode
                || status.isKakaoAcount()) {
            mLoginFormView.hideKakaoLoginButton();
        }
    }

    /**
	 * 로그인을 요청하는 reason을 설명한다.
	 * @param reason
	 */
	private void setLoginReasonDesc(String reason) {
		// A non-empty reason in normal mode is hidden inline and shown as a dialog instead. In add
		// or convert mode it is shown inline. An empty reason stays hidden. The dialog is kept in
		// mAlertDialog so onDetach can dismiss it.
		if (!TextUtils.isEmpty(reason)) {
			if (!mIsSimpleAccountAddMode && !mIsSimpleAccountConvertingMode) {
                mLoginFormView.setLoginReason(reason, View.GONE);
                mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), reason);
			} else {
	            mLoginFormView.setLoginReason(reason, View.VISIBLE);
			}
		} else {
			mLoginFormView.setLoginReason(reason, View.GONE);
		}
	}

	private boolean containHyphen(String loginId) {
		if (TextUtils.isEmpty(loginId)) {
			return false;
		}

		// Finds hyphens by the change in length after removing them. For example, "010-12" (6
		// characters) becomes "01012" (5), so the result is true.
		String loginIdAfterReplaced = loginId.replace("-", "");
		if (loginIdAfterReplaced.length() != loginId.length()) {
			return true;
		} else {
			return false;
		}
	}

    private boolean isValidInputForPhoneNumberLogin(String loginId) {
		// True exactly when isValidInputForNormalLogin is false, which includes empty or null
		// input.
		return !isValidInputForNormalLogin(loginId);
    }

    /**
     * Returns true when the id, with hyphens removed, does not parse as an int: "user" gives true.
     * Returns false when it parses, as "12-34" → "1234" does, or when the id is empty.
     */
    private boolean isValidInputForNormalLogin(String loginId) {
        boolean isNumber = false;
        if (TextUtils.isEmpty(loginId)) {
            return isNumber;
        }
        String loginIdWithoutHyphen = loginId.replace("-", "");

        isNumber = true;
        try {
            Integer.parseInt(loginIdWithoutHyphen);
            isNumber = false;
        } catch (NumberFormatException e) {

        }
        return isNumber;
    }



	/**
	 * 로그인을 요청한다.
	 * @param loginId
	 * @param password
	 * @param autoLogin 자동 로그인 여부
	 */
	private void doStartLogin(final String loginId, String password, boolean autoLogin) {
	    // Kept so onFailureLoginUi can choose an error message based on what was typed.
	    mLoginId = loginId;
	    // Cancelling the loading dialog cancels whatever task the helper is running.
	    final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mLoginUiHelper.cancelTask();
            }
        };
		// Add mode goes straight to startAddSimpleLoginAccount, with no phone prefix and no link
		// flag.
		if (mIsSimpleAccountAddMode) {
		    LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
			loadingIndicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_message), true, cancelListener);
			mLoginUiHelper.startAddSimpleLoginAccount(loginId, password);
		} else {
		    LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
			loadingIndicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_message), true, cancelListener);

			String resolvedIdToRequest = loginId;

			// 휴대전화 번호 로그인
			if (mLoginFormView.getLoginTypeMode() == 2) {
				// Phone mode marks the id with a leading '#': "0101234" becomes "#0101234".
				resolvedIdToRequest = "#" + resolvedIdToRequest;
			}

			// The link flag is set on the helper before startLogin, so the request carries it.
			mLoginUiHelper.seAccountLink(mIsAccountLink);
			mLoginUiHelper.startLogin(resolvedIdToRequest, password, autoLogin, isSimpleLogin());
		}
	}

	private boolean isSimpleLogin() {
		// Starts from the mode flags. Outside add, convert and retry modes, the checkbox decides
		// instead. The result is then forced to false unless the availability check returns 0. For
		// example, normal mode with the box checked and a check result of 2 gives false.
		boolean simpleLogin = (mIsSimpleAccountAddMode || mIsSimpleAccount || mIsSimpleAccountConvertingMode || mIsForceSimpleLogin) ? true : false;

		if (!mIsSimpleAccountAddMode && !mIsSimpleAccountConvertingMode && !mIncorrectAccountRetryMode) {
			simpleLogin = mLoginFormView.isCheckedSimpleLogin();
		}

		if (simpleLogin == true && (LoginUtil.isSimpleLoginAvailable(getActivity()) != 0)) {
			simpleLogin = false;
		}

		return simpleLogin;
	}

    @Override
    public Activity getLoginActivity() {
        return getActivity();
    }

	/**
	 * Hides the keyboard first, while the view is still attached. If there is no activity, nothing
	 * is set or finished.
	 */
	private void finishActivity(boolean success) {
		hideSoftKeyboard();
		Activity activity = getActivity();
		if (activity != null) {
			activity.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			activity.finish();
		}
	}

    private void finishActivity(boolean success, Intent data) {
        hideSoftKeyboard();
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            activity.finish();
        }
    }

	/**
	 * Skips quietly if there is no activity, no view, or the view is not attached to a window.
	 */
	private void hideSoftKeyboard() {
		Context context = getActivity();
		if (context != null) {
			View view = getView();
			if (view != null) {
				IBinder windowToken = view.getWindowToken();
				if (windowToken != null) {
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(windowToken, 0);
					}
				}
			}
		}
	}

    @Override
    public void onSuccessLoginUi(LoginClientResult result) {
        Activity activity = getActivity();
        // The helper may report back after the user has left; the result is ignored then.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
        // Stopped before any branch, so every later early return leaves no indicator running.
        loadingIndicator.stopLoadingIndicator(getActivity());

		final String redirectUrl = result.getRedirectUrl();

		int action = result.getLoginAction();
		// Actions 2 and 7 deliver the library's LoginStatus. The redirect URL attached to it comes
		// from the launch arguments, not from the result. The receiver gets code 0.
		if (action == 2 || action == 7) {
			LoginStatus status = MobileLoginLibrary.getInstance().getLoginStatus();
			status.setRedirectUrl(mBrowserRedirectUrl);

			if (mResultReceiver != null) {
			    Bundle extras = new Bundle();
			    extras.putParcelable("extra.login.status", status);
			    mResultReceiver.send(0, extras);
			} else {
			    LoginListenerManager lm = LoginListenerManager.getInstance();
			    lm.deliverLoginSuccess(status);
			}

			// Direct account link clears the TaskManager logged-in flag, then links the last login
			// account through a new helper. That helper reports back to this fragment's callbacks.
			// The method returns early, so the activity is not finished and the authenticator is
			// not answered here. Cancelling the link opens the result's redirect URL, if there is
			// one.
			if (mIsDirectAccountLink) {
			    TaskManager tm = TaskManager.getInstance();
			    tm.setLoggedIn(false);

			    LoginAccountManager lam = LoginAccountManager.getInstance();
			    LoginAccount loginAccount = lam.getLastLoginAccount();
			    final LoginUiHelper loginUiHelper = new LoginUiHelper(this);

			    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        loginUiHelper.cancelTask();
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            CommonUtils.startEmbeddedBrowserActivityForRedirect(LoginFormFragment.this, redirectUrl);
                        }
                    }
                };
                loadingIndicator = LoadingIndicator.getInstance();
                loadingIndicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_link_message), true, cancelListener);
                loginUiHelper.startLoginAccountLink(loginAccount);
	            return;
			}
		}
		else if (action == 4) {
		    // Action 4 builds a link status from the result's login id, associated id and token.
		    LoginAccountLinkStatus result2 = new LoginAccountLinkStatus(result.getLoginId(), result.getAssociatedDaumId(), result.getToken());

	        // After re-creation, the status goes back as a one-element list in the result intent
	        // and the activity finishes at once. Otherwise it goes to the receiver with code 4, or
	        // to the listener manager, and the flow continues below.
	        if (mRestored) {
	            ArrayList<LoginAccountLinkStatus> status = new ArrayList<LoginAccountLinkStatus>();
	            status.add(result2);

	            Intent data = new Intent();
	            data.putExtra("extra.login.account.link.status", status);
	            finishActivity(true, data);
	            return;
	        } else {
	            if (mResultReceiver != null) {
	                Bundle extras = new Bundle();
                    extras.putParcelable("extra.login.account.link.status", result2);
	                mResultReceiver.send(4, extras);
	            } else {
    			    LoginListenerManager lm = LoginListenerManager.getInstance();
    			    lm.deliverLoginAccountLinkSuccess(result2);
	            }
		    }
		}

        // Gives the account manager the login id and a fixed account type, then clears the
        // response so a second success cannot answer again.
        if (_accountAuthenticatorResponse != null) {
            Intent intent = new Intent();
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, result.getLoginId());
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "net.daum.android.account");

            if (_accountAuthenticatorResponse != null) {
                _accountAuthenticatorResponse.onResult(intent.getExtras());
                _accountAuthenticatorResponse =  null;
            }
        }

		// With forced simple login, the redirect URL goes back to the caller in the result intent.
		// Otherwise it is opened here in the embedded browser before finishing.
		if (mIsForceSimpleLogin) {
            Intent data = new Intent();
            data.putExtra("extra.key.redirect.url", redirectUrl);
			finishActivity(true, data);
        } else {
			if (!TextUtils.isEmpty(redirectUrl)) {
                CommonUtils.startEmbeddedBrowserActivityForRedirect(this, redirectUrl);
			}
			finishActivity(true);
		}
    }

	@Override
	public void onFailureLoginUi(final LoginErrorResult loginErrorResult) {
	    Activity activity = getActivity();
	    if (activity == null || activity.isFinishing()) {
	        return;
	    }

	    LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
        loadingIndicator.stopLoadingIndicator(getActivity());

		// A failure with a redirect URL opens the embedded browser with a user type: action 7
		// gives 3, otherwise simple login gives 2, otherwise a checked auto-login box gives 1, and
		// anything else gives 0. For example, action 5 with simple login off and auto-login
		// checked gives 1.
		final String redirectUrl = loginErrorResult.redirectUrl;
		if (!TextUtils.isEmpty(redirectUrl)) { // 본인 인증
			int userType = 0;

			if (loginErrorResult.action == 7) {
				userType = 3;
			} else if (isSimpleLogin()) {
				userType = 2;
			} else if (mLoginFormView.isCheckedAutoLogin()) {
				userType = 1;
			}

			CommonUtils.startEmbeddedBrowserActivityForRedirect(this, redirectUrl, userType);
		} else {
			String errorTitle = loginErrorResult.errorTitle;
			String errorMessage = loginErrorResult.errorMessage;
			// 사용자가 입력한 값을 보고 메세지를 보여준다.
			if (!TextUtils.isEmpty(errorMessage)) {
				// For error codes 2 and 3, the server message may be replaced by a local one based
				// on mLoginId and the login mode. The title is cleared so only that message shows.
				if (loginErrorResult.errorCode == 2 || loginErrorResult.errorCode == 3) {
					if(mLoginFormView.getLoginTypeMode() == 2) {
						// In phone mode, "user" does not parse, so the normal-id message is used.
						// "010-1234" parses, so the check falls through to the hyphen test and
						// gets the hyphen message.
						if(!isValidInputForPhoneNumberLogin(mLoginId)){
							//휴대전화 번호 로그인에서 일반 ID가 입력된 경우
							errorTitle = null;
							errorMessage = getString(R.string.mf_mlex_account_edit_text_normal_id_for_phone_number_input_type);
						}  else if (containHyphen(mLoginId)) {
							//휴대전화 번호로 로그인 시에 하이픈 문제가 있는 경우
							errorTitle = null;
							errorMessage = getString(R.string.mf_mlex_account_edit_text_does_it_contain_hyphen);
						}
					}else {
						// In normal mode, "010-1234" parses, so the phone-id message is used.
						// "user" keeps the server message.
						if (!isValidInputForNormalLogin(mLoginId)) {
							//숫자와 하이픈만 입력된 경우일반 로그인일 경우
							errorTitle = null;
							errorMessage = getString(R.string.mf_mlex_account_edit_text_phone_id_for_normal_input_type);
						}
					}
				}
	            mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), errorTitle, errorMessage, loginErrorResult.buttons, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialogInterface, int which) {
	                    // The positive button maps to the first server button and the neutral
	                    // button to the second. Any other button selects nothing.
	                    if (loginErrorResult.buttons != null && loginErrorResult.buttons.size() > 0) {
	                        LoginActorResult.Button selectedButton = null;
	                        if (which == DialogInterface.BUTTON_POSITIVE) {
	                            selectedButton = loginErrorResult.buttons.get(0);
	                        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
	                            selectedButton = loginErrorResult.buttons.get(1);
	                        }

	                        if (selectedButton != null) {
	                        	String redirectUrl = selectedButton.getRedirectUrl();
	                        	// Opens the selected button's URL in the embedded browser; an
	                        	// empty URL does nothing.
	                        	if (!TextUtils.isEmpty(redirectUrl)) {
	                        		CommonUtils.startEmbeddedBrowserActivity(getActivity(), redirectUrl);
	                        	}
	                        }
	                    }
	                }
	            });
			}
		}
	}

	private void showUpdateNeedDialog() {
	    // On yes, a launch intent for a fixed package is built and started in a new task. On no,
	    // the dialog just closes.
	    mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_simple_login, R.string.mf_mlex_need_to_start_daumapp, android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			if (which == DialogInterface.BUTTON_POSITIVE) {
    				/* DaumApp에 대한 launch intent 작성. */
    				Intent startDaumApp = getActivity().getPackageManager().getLaunchIntentForPackage("net.daum.android.daum");
    				startDaumApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				startActivity(startDaumApp);

    				dialog.dismiss();
    			}
    		}
    	});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 2000 and 9029 are handled here. Every code, handled or not, is still
		// passed to super.
		if ((requestCode == 2000) || (requestCode == 9029)) {
			if (resultCode == Activity.RESULT_OK) {

			    // Direct account link starts the same link step as onSuccessLoginUi and returns
			    // without finishing. Direct login delivers the status, then falls through to
			    // finish.
			    if (mIsDirectAccountLink) {
			        TaskManager tm = TaskManager.getInstance();
                    tm.setLoggedIn(false);

                    LoginAccountManager lam = LoginAccountManager.getInstance();
                    LoginAccount loginAccount = lam.getLastLoginAccount();
                    final LoginUiHelper loginUiHelper = new LoginUiHelper(this);

                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            loginUiHelper.cancelTask();
                        }
                    };
                    LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
                    loadingIndicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_link_message), true, cancelListener);
                    loginUiHelper.startLoginAccountLink(loginAccount);
                    return;
			    } else if (mIsDirectLogin) {
			        LoginStatus status = MobileLoginLibrary.getInstance().getLoginStatus();
			        status.setRedirectUrl(mBrowserRedirectUrl);

                    if (mResultReceiver != null) {
                        Bundle extras = new Bundle();
                        extras.putParcelable("extra.login.status", status);
                        mResultReceiver.send(0, extras);
                    } else {
                        LoginListenerManager lm = LoginListenerManager.getInstance();
                        lm.deliverLoginSuccess(status);
                    }
			    }

                finishActivity(true);
			} else if (resultCode == Activity.RESULT_CANCELED && data != null) {
				String errorMessage = data.getStringExtra("extra.key.error.message");
				if (!TextUtils.isEmpty(errorMessage)) {
					AlertDialogUtils.showSimpleAlertDialog(getActivity(), errorMessage);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestLoginForDaumLogin(final String loginId, final String password) {
		// Read at submit time, so the confirmation callback uses the value as it was when the user
		// submitted.
		final boolean autoLogin = mLoginFormView.isCheckedAutoLogin();

		// 아이디, 비밀번호가 비어 있는지 확인
		 String message = "";
		// 입력 유형에 따라서 아이디/비밀번호 공백 검색
		if (mLoginFormView.getLoginTypeMode() == 2) {
			if (TextUtils.getTrimmedLength(loginId) <= 0) {
				message = getString(R.string.mf_mlex_account_edit_text_empty_field_for_phone_number_login_id);
			}else if (TextUtils.getTrimmedLength(password) <= 0) {
				message = getString(R.string.mf_mlex_account_edit_text_empty_field_for_password);
			}
		}else {
			if (TextUtils.getTrimmedLength(loginId) <= 0) {
				message = getString(R.string.mf_mlex_account_edit_text_empty_field_for_login_id);
			}else if (TextUtils.getTrimmedLength(password) <= 0) {
				message = getString(R.string.mf_mlex_account_edit_text_empty_field_for_password);
			}
		}

		if (!TextUtils.isEmpty(message)) {
			mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), message);
			return;
		}

		// In add or convert mode, old accounts block login, and the user is asked to start the
		// other app instead.
		if (mHasOldAccount && (mIsSimpleAccountConvertingMode || mIsSimpleAccountAddMode)) {
		    showUpdateNeedDialog();
		} else {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

			// The confirmation appears only in normal mode, and once per instance. Login runs only
			// on yes. Because the flag is already true, a later submit after declining logs in
			// directly.
			if (!mIsAutoLoginCheckShown && autoLogin && // 한번만 보여줘야 하기 때문에 경고창을 보여 줬으면 이 조건문에 안 들어 오도록 한다.
					mIsSimpleAccountAddMode == false && !mIsSimpleAccountConvertingMode && !mIncorrectAccountRetryMode && !mIsForceSimpleLogin && !mIsDirectAccountLink) { 	// 자동로그인 확인 창을 보여줘야 하는 조건.
			    mIsAutoLoginCheckShown = true;

			    mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_title_info, R.string.mf_mlex_auto_login_alert, android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							doStartLogin(loginId, password, autoLogin);
						}
					}
				});

			} else {
				doStartLogin(loginId, password, autoLogin);
			}
		}
	}

	@Override
	public void onRequestLoginForKakaoLogin() {
	    // Hands off to LoginApiInternal, passing this fragment as both the host and the listener.
	    LoginApiInternal.startKakaoLogin(this, this);
	}

	@Override
	public void onRequestBrowser(String url) {
	    // Links requested by the form open in the embedded browser.
	    CommonUtils.startEmbeddedBrowserActivity(getActivity(), url);
	}

	@Override
	public void onRequestAlert(int resId) {
	    // Kept in mAlertDialog so onDetach can dismiss it.
	    mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), resId);
	}

    /**
     * Attached when the availability check is not 0. Results 1 and 2 offer the store page through
     * mOnInstallOrUpdateListener, 9 shows a not-available notice, and any other value re-runs
     * updateSimpleLoginCheckboxStatus. In every case the box ends up unchecked.
     */
    private View.OnClickListener mCheckedSimpleLoginDaumAppSuggestListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int result = LoginUtil.isSimpleLoginAvailable(getActivity());
            switch (result) {
                case 1:
                    mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_simple_login, R.string.mf_mlex_need_to_install_continue, android.R.string.yes, android.R.string.no , mOnInstallOrUpdateListener);
                    break;

                case 2:
                    mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_simple_login, R.string.mf_mlex_need_to_update_continue, android.R.string.yes, android.R.string.no, mOnInstallOrUpdateListener);
                break;

                case 9:
                    mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.simple_login_service_not_available);
                    break;


                default:
                    updateSimpleLoginCheckboxStatus();
                    break;
            }
            mLoginFormView.setCheckedSimpleLogin(false);
        }
    };

    /**
     * Attached while old accounts exist, so simple login cannot be turned on from this form.
     */
    private View.OnClickListener mCheckedSimpleLoginDaumAppStartListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Either branch leaves the checkbox unchecked and shows the dialog.
            if (!mLoginFormView.isCheckedSimpleLogin()) {
                showUpdateNeedDialog();
            } else {
                mLoginFormView.setCheckedSimpleLogin(false);
                showUpdateNeedDialog();
            }
        }
    };

    /**
     * On yes, opens the store listing for a fixed package in a new task. If no activity can handle
     * the URI, a toast is shown instead of letting the exception propagate.
     */
    DialogInterface.OnClickListener mOnInstallOrUpdateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.daum.android.daum"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "'Play 스토어'가 설치되지 않았습니다.", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        }
    };
   }
