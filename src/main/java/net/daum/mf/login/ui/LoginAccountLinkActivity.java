/*
 * Chooses and hosts a single login fragment under the SINGLE_PANE tag in root_container. A
 * LoginFormFragment is added at once when the intent asks for a direct account link or
 * LoginUtil.isSimpleLoginAvailable returns nonzero. Otherwise a background loader checks the
 * stored accounts and posts its Boolean result through a main-looper Handler to
 * addSuitableFragment, which adds a SimpleListLinkFragment or a LoginFormFragment. Pause state
 * gates that result, with a recheck on resume, and a login status change reruns the whole choice.
 * Activity results are forwarded to the Kakao session.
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
import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.tasks.AsyncLoader;
import net.daum.mf.login.util.LoginUtil;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;

public class LoginAccountLinkActivity extends TiaraFragmentBaseActivity
		implements LoginStatusChangedCallbacks, LoaderManager.LoaderCallbacks<Boolean> {
	public static final String EXTRA_FINISH_AFTER_LOGIN = "extra.finish_after_login";
	public static final String EXTRA_ACCOUNT_LINK = "extra.account_link";
	public static final String EXTRA_DIRECT_ACCOUNT_LINK = "extra.direct_account_link";
	/**
	 * This message code only carries the loader result from onLoadFinished to the handler.
	 */
	private static final int FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED = 0x0020;
	private static final int LOADER_CHECK_ACCOUNT = 0x2372;

	private boolean mPaused;
	/**
	 * Set when a loader result was dropped because the activity was paused; onResume then runs
	 * updateUI again.
	 */
	private boolean mRecheckOnResume;
	private boolean mIsDirectAccountLink;
	private Fragment mFragment;
	public static final String SINGLE_PANE = "single_pane";
	
	/**
	 * The fragment manager does not allow transactions to be committed inside onLoadFinished. The
	 * result is therefore re-posted here and handled after that callback has returned.
	 */
	private final Handler fragmentHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED: {
				boolean available = (Boolean) msg.obj;
				addSuitableFragment(available);
				break;
			}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set screen content

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_singlepane_empty);
		mIsDirectAccountLink = getIntent().getBooleanExtra(EXTRA_DIRECT_ACCOUNT_LINK, false);
		
		if (savedInstanceState == null) {
			updateUI();
		} else {
			// After recreation the fragment manager restores the fragment itself, so only the
			// reference is recovered, by its tag.
			mFragment = getSupportFragmentManager().findFragmentByTag(SINGLE_PANE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
		if (mRecheckOnResume) {
			mRecheckOnResume = false;
			updateUI();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
	}

	/**
	 * Copies the intent's data URI under the "_uri" key, plus all extras. A null intent yields an
	 * empty bundle. fragmentArgumentsToIntent reverses this.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}

		final Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable("_uri", data);
		}

		final Bundle extras = intent.getExtras();
		if (extras != null) {
			arguments.putAll(intent.getExtras());
		}

		return arguments;
	}

	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		Intent intent = new Intent();
		if (arguments == null) {
			return intent;
		}

		final Uri data = arguments.getParcelable("_uri");
		if (data != null) {
			intent.setData(data);
		}

		// All arguments are copied as extras, so the helper "_uri" key is removed afterwards,
		// leaving only the original extras.
		intent.putExtras(arguments);
		intent.removeExtra("_uri");
		return intent;
	}

	private boolean updateUI() {
		// set item
		Fragment oldFragment = mFragment;
		Bundle arguments = intentToFragmentArguments(getIntent());
		if (mIsDirectAccountLink || 
				LoginUtil.isSimpleLoginAvailable(this) != 0) {
			Fragment fragment = new LoginFormFragment();
			arguments.putBoolean("extra.direct_login", true);
			arguments.putBoolean(EXTRA_DIRECT_ACCOUNT_LINK, true);
			arguments.putBoolean(EXTRA_ACCOUNT_LINK, true);
			fragment.setArguments(arguments);

			// Check if it is not the same fragment.
			if (fragment instanceof LoginFormFragment && hasLoginFormFragment()) {
				return true; // The same fragment
			}
			
			mFragment = fragment;
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (oldFragment != null) {
				ft.remove(oldFragment);
			}
			ft.add(R.id.root_container, mFragment, SINGLE_PANE);
			ft.commit();
		} else {
			// The loader is started only when no check exists, so repeated calls while one is
			// pending do not start a second. onLoadFinished destroys the loader so that the next
			// call starts fresh.
			if (((Loader<?>) getSupportLoaderManager().getLoader(
					LOADER_CHECK_ACCOUNT)) == null) {
				getSupportLoaderManager().initLoader(LOADER_CHECK_ACCOUNT,
						null, this);
			}
		}
		return true;
	}
	
	private boolean hasLoginFormFragment() {
		Fragment f = getSupportFragmentManager().findFragmentByTag(SINGLE_PANE);
		return f instanceof LoginFormFragment;
	}

	@Override
	public void onLoginStatusChanged() {
		updateUI();
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		return id == LOADER_CHECK_ACCOUNT ? new AsyncLoader<Boolean>(this) {

			@Override
			public Boolean loadInBackground() {
				LoginAccountManager lam = LoginAccountManager.getInstance();
				List<LoginAccount> accounts = lam.getSimpleLoginAccounts();
				List<LoginAccount> oldAccounts = lam.getOldLoginAccounts();
				// True only when simple-login accounts exist and the old-account list is present
				// and empty. A null list on either side gives false.
				return accounts != null && accounts.size() > 0
						&& oldAccounts != null && oldAccounts.size() == 0;
			}

		} : null;
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean available) {
		// Destroyed so a later updateUI can start a fresh check. A result arriving while paused is
		// dropped and the check runs again on resume; one arriving while finishing is dropped.
		getSupportLoaderManager().destroyLoader(LOADER_CHECK_ACCOUNT);
		if (isFinishing() || mPaused) {
			mRecheckOnResume = mPaused && !isFinishing();
			return;
		}

		Message msg = fragmentHandler.obtainMessage(
				FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED, (Boolean) available);
		fragmentHandler.sendMessage(msg);
	}
	
	private boolean addSuitableFragment(Boolean available) {
		boolean res = true;
		Bundle arguments = intentToFragmentArguments(getIntent());
		Fragment fragment;
		if (available) {
			fragment = new SimpleListLinkFragment();
		} else {
			fragment = new LoginFormFragment();
			arguments.putBoolean("extra.direct_login", true);
			arguments.putBoolean(EXTRA_DIRECT_ACCOUNT_LINK, true);
			arguments.putBoolean(EXTRA_ACCOUNT_LINK, true);
		}

		fragment.setArguments(arguments);

		// Check if it is not the same fragment.
		if (fragment instanceof LoginFormFragment && hasLoginFormFragment()) {
			res = false; // The same fragment
		} else {
			Fragment oldFragment = mFragment;
			mFragment = fragment;

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (oldFragment != null) {
				ft.remove(oldFragment);
			}
			ft.add(R.id.root_container, mFragment, SINGLE_PANE);
			// commitAllowingStateLoss does not throw if the activity state has already been saved
			// by the time the queued message runs.
			ft.commitAllowingStateLoss();
		}
		return res;
	}

	@Override
	public void onLoaderReset(Loader<Boolean> loader) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Exceptions while handling the result are caught.
		try {
			Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
