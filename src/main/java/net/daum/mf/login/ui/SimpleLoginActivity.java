/*
 * Hosts one login screen fragment in a single container and swaps it as the login state changes.
 * updateUI reads the library's LoginStatus and shows SimpleListLoggedInFragment when logged in or
 * auto-login. Otherwise, when LoginUtil.isSimpleLoginAvailable returns 0, it starts a background
 * account check; that result travels through onLoadFinished and a main-looper Handler to
 * addSuitableFragment, which picks SimpleListFragment or LoginFormFragment. Any other availability
 * result goes straight to LoginFormFragment. Every fragment is added under the SINGLE_PANE tag,
 * and mFragment holds the current one so the next swap can remove it.
 */
package net.daum.mf.login.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Window;

import com.kakao.auth.Session;

import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.tasks.AsyncLoader;
import net.daum.mf.login.util.LoginCookieUtils;
import net.daum.mf.login.util.LoginUtil;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;

public class SimpleLoginActivity extends TiaraFragmentBaseActivity implements LoginStatusChangedCallbacks,
		LoaderManager.LoaderCallbacks<Boolean> {
	public static final String EXTRA_FINISH_AFTER_LOGIN = "extra.finish_after_login";
	/**
	 * Read once in onCreate into mCurrentLoggedIn, defaulting to false when the caller omits it.
	 */
	public static final String EXTRA_CURRENT_LOGGED_IN = "extra.current_logged_in";
	private boolean mCurrentLoggedIn;
	public final static String SINGLE_PANE = "single_pane";
	/**
	 * Set by onResume and cleared by onPause; onLoadFinished drops loader results while it is
	 * true.
	 */
	private boolean mPaused;
	private static final int LOADER_CHECK_ACCOUNT = 9074;
	/**
	 * msg.what value that onLoadFinished posts and fragmentHandler dispatches to
	 * addSuitableFragment.
	 */
	private final static int FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED = 32;

	/**
	 * The fragment this activity last added; on recreation it is recovered by the SINGLE_PANE tag
	 * instead.
	 */
	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_singlepane_empty);

		mCurrentLoggedIn = getIntent().getBooleanExtra(EXTRA_CURRENT_LOGGED_IN, false);

		// Only a fresh start runs the sync check; after recreation the framework restores the
		// fragment, so only the reference is looked up.
		if (savedInstanceState == null) {
			updateUI(true);
		} else {
			// restore states
			// find single-pane fragment
			mFragment = getSupportFragmentManager().findFragmentByTag(SINGLE_PANE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
	}

	// onResumeFragments 에서 로그인 상태 변경을 반영한다.
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Runs after every resume without the sync check, so changes made while away are shown but
		// cookies are not cleared.
		updateUI(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Kakao Session Callback 처리
		try {
			// Every activity result is forwarded to the Kakao session; any exception is printed
			// and swallowed.
			Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the intent's data URI under "_uri" plus all extras; a null intent yields an empty
	 * bundle.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent != null) {
			final Uri data = intent.getData();
			if (data != null) {
				arguments.putParcelable("_uri", data);
			}

			final Bundle extras = intent.getExtras();
			if (extras != null) {
				arguments.putAll(intent.getExtras());
			}
		}

		return arguments;
	}

	/**
	 * Reverse of intentToFragmentArguments: "_uri" becomes the intent data and is then removed
	 * from the copied extras.
	 */
	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		Intent intent = new Intent();
		if (arguments != null) {
			Uri data = arguments.getParcelable("_uri");
			if (data != null) {
				intent.setData(data);
			}

			intent.putExtras(arguments);
			intent.removeExtra("_uri");
		}

		return intent;
	}

	/**
	 * Always returns true, including when the screen choice is deferred to the loader.
	 */
	private boolean updateUI(Boolean loginSyncCheck) {

		LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();

		// 시작 시 로그아웃 상태로 전달되었는데 로그인 상태로 확인되면 인증 쿠키를 지우고 로그아웃 상태로 맞춘다.
		if (loginSyncCheck) {
			// Example: launched with EXTRA_CURRENT_LOGGED_IN false while the library reports
			// logged in, the auth cookies are cleared and the status set to logged out, so the
			// not-logged-in branch below is taken.
			if (loginStatus.isLoggedIn() && !mCurrentLoggedIn) {
				LoginCookieUtils.removeAuthCookie();
				loginStatus.setLoggedIn(false);
			}
		}

		Fragment oldFragment = mFragment;

		Bundle arguments = intentToFragmentArguments(getIntent());

		Fragment fragment;
		if (loginStatus.isAutoLogin() || loginStatus.isLoggedIn()) {
			fragment = new SimpleListLoggedInFragment();
		} else { // 로그인 상태가 아닌 경우
			// A result of 0 defers the choice to the account loader and returns early; the loader
			// is started only if none exists, so repeated calls during loading do not restart it.
			if (LoginUtil.isSimpleLoginAvailable(this) == 0){
				if (getSupportLoaderManager().getLoader(LOADER_CHECK_ACCOUNT) == null)
					getSupportLoaderManager().initLoader(LOADER_CHECK_ACCOUNT, null, this);
				return true;
			}else{
				fragment = new LoginFormFragment();
				arguments.putBoolean("extra.direct_login", true);
			}
		}
		// If a fragment of the same class already holds the tag, nothing changes and the new
		// instance is discarded.
		if (!isAlreadyAttached(fragment)) {
			fragment.setArguments(arguments);
			mFragment = fragment;

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			if (oldFragment != null) {
				ft.remove(oldFragment);
			}

			ft.add(R.id.root_container, mFragment, SINGLE_PANE);
			// Does not throw if the activity state was already saved.
			ft.commitAllowingStateLoss();
		}
		return true;
	}

	/**
	 * Compares by class only, for the three fragment types; any other pairing counts as not
	 * attached.
	 */
	private boolean isAlreadyAttached(Fragment fragment) {
		Fragment prev = getSupportFragmentManager().findFragmentByTag(SINGLE_PANE);
		return ((fragment instanceof LoginFormFragment && prev instanceof LoginFormFragment)
				|| ((fragment instanceof SimpleListFragment && prev instanceof SimpleListFragment)) || (fragment instanceof SimpleListLoggedInFragment && prev instanceof SimpleListLoggedInFragment));
	}

	@Override
	public void onLoginStatusChanged() {
		updateUI(false);
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle bundle) {
		switch (id) {
		case LOADER_CHECK_ACCOUNT: {
			return new AsyncLoader<Boolean>(this) {
				@Override
				public Boolean loadInBackground() {
					// True only with at least one simple-login account and a non-null, empty
					// old-account list: 2 and 0 gives true, 2 and 1 gives false, null either way
					// gives false.
					LoginAccountManager lam = LoginAccountManager.getInstance();
					List<LoginAccount> simpleLoginAccounts = lam.getSimpleLoginAccounts();
					List<LoginAccount> oldLoginAccounts = lam.getOldLoginAccounts();
					return (simpleLoginAccounts != null && simpleLoginAccounts.size() > 0) && (oldLoginAccounts != null && oldLoginAccounts.size() == 0);
				}
			};
		}
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Boolean> booleanLoader, Boolean isExist) {
		// Destroying the loader lets a later updateUI find none and start a fresh check.
		getSupportLoaderManager().destroyLoader(LOADER_CHECK_ACCOUNT);
		// Results arriving while paused or finishing are dropped; onResumeFragments then calls
		// updateUI, which starts the check again.
		if (!isFinishing() && !mPaused) {
			// The boolean is boxed into msg.obj and the fragment swap runs in a separate
			// main-thread message.
			Message msg = this.fragmentHandler.obtainMessage(FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED, isExist.booleanValue());
			this.fragmentHandler.sendMessage(msg);
		}
	}

	@Override
	public void onLoaderReset(Loader<Boolean> booleanLoader) {

	}

	private final Handler fragmentHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED: {
				Boolean simpleLoginExist = (Boolean) msg.obj;
				addSuitableFragment(simpleLoginExist);
				break;
			}
			}
		}
	};

	/**
	 * Same swap as updateUI, with the choice driven by the loader result; always returns true.
	 */
	private boolean addSuitableFragment(Boolean existSimpleLoginAccount) {
		Bundle arguments = intentToFragmentArguments(getIntent());
		Fragment fragment;
		if (existSimpleLoginAccount) {
			fragment = new SimpleListFragment();
		} else {
			fragment = new LoginFormFragment();
			arguments.putBoolean("extra.direct_login", true);
		}
		if (!isAlreadyAttached(fragment)) {
			fragment.setArguments(arguments);
			Fragment oldFragment = mFragment;
			mFragment = fragment;

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			if (oldFragment != null) {
				ft.remove(oldFragment);
			}

			ft.add(R.id.root_container, mFragment, SINGLE_PANE);
			ft.commitAllowingStateLoss();
		}
		return true;
	}
}
