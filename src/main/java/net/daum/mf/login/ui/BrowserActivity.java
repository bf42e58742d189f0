/*
 * Hosts login-related web pages in a full-screen WebView and acts on special URLs in place of
 * loading them. onCreate builds the layout, with a hidden progress overlay over the WebView, then
 * loads or POSTs the URL from the intent extras. Each navigation goes through
 * shouldOverrideUrlLoading, which checks the network, then logout, login glue, account-link, error
 * and exit URLs in that order. Login glue actions hand work to LoginUiHelper, which calls back
 * onSuccessLoginUi or onFailureLoginUi, and finishByLoginResult then sets the result and either
 * finishes or hides the overlay. The waitFinishForLoginResult flag stays set while a login is
 * pending and suppresses exit-URL handling until that callback arrives.
 */
package net.daum.mf.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kakao.auth.Session;

import java.net.URI;
import java.net.URISyntaxException;

import net.daum.mf.common.lang.reflect.MethodInvoker;
import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.SimpleLoginListener;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.LoginApiInternal;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;
import net.daum.mf.login.impl.tasks.TaskManager;
import net.daum.mf.login.util.CommonUtils;
import net.daum.mf.login.util.LoginCookieUtils;
import net.daum.mf.login.util.LoginUtil;
import net.daum.mf.tiara.TiaraBaseActivity;

import org.apache.http.util.EncodingUtils;

public class BrowserActivity extends TiaraBaseActivity implements
		LoginUiHelper.LoginUiHelperListener {

	// intent data for the url to load
	public static final String EXTRA_KEY_URL = "URL";

	// intent data for http post method
	public static final String EXTRA_KEY_POST_DATA = "POST_DATA";

	/**
	 * Set in onCreate and read by isNetworkAvailable on every intercepted navigation.
	 */
	private ConnectivityManager mConnectivityManager;

	private WebView mWebView;
	private RelativeLayout mRootLayout;
	private View mProgressView;
	/**
	 * The last network error toast, kept so that a new one cancels the previous one instead of
	 * queueing behind it; also cancelled in onDestroy.
	 */
	private Toast mToast;
	/**
	 * Starting URL from EXTRA_KEY_URL; needResetLoginStatus compares it to decide whether reaching
	 * a login URL resets the login.
	 */
	private String mUrl;
	/**
	 * Account type from the intent, or -1 when absent; passed to each syncLoginStatusWithCookies
	 * call.
	 */
	private int mAccountType;
	private LoginUiHelper mLoginUiHelper;
	/**
	 * True from a login glue action until finishByLoginResult runs; while true, handleExitUrl is
	 * skipped, so the page cannot close the activity before the login result arrives.
	 */
	private boolean waitFinishForLoginResult = false;
	/**
	 * Cleared only by the keepwebviewlogin action; needFinishBrowserActivity reads it so that
	 * action 5 leaves the activity open when it is false.
	 */
	private boolean finishAfterWebviewLogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle args = getIntent().getExtras();
		// With no extras there is no URL to load, so the activity closes at once; mWebView and
		// mRootLayout stay null in that case.
		if (args == null) {
			finish();
			return;
		}
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// root layout
		mRootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mRootLayout.setLayoutParams(rootParam);

		// add Web View
		mWebView = createWebView();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Runs the same URL checks when a page starts loading, so a URL that reaches the
				// WebView without the override hook, such as the initial load or POST, is still
				// acted on; a handled URL stops the load unless the activity is already finishing.
				if (shouldOverrideUrlLoading(view, url)) {
					if (!isFinishing()) {
						view.stopLoading();
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// When offline the navigation is swallowed and isNetworkAvailable shows a toast,
				// so nothing loads.
				if (!isNetworkAvailable()) {
					return true;
				}
				if (!TextUtils.isEmpty(url)) {
					// Logout, login glue and account-link URLs are consumed first; an error URL
					// then finishes the activity with the result that handleError set.
					if (handleLogoutUrl(url) || handleLoginGlue(url)
							|| handleStartKakaoLink(url)) {
						return true;
					}
					if (handleError(url)) {
						finish();
						return true;
					}
					// Exit URLs are ignored while a login result is pending.
					if (!waitFinishForLoginResult) {
						if (handleExitUrl(url)) {
							return true;
						}
					}
				}
				// Anything unmatched falls through to the default, which lets the WebView load it.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWebView.setWebChromeClient(new BrowserWebChromeClient() {

			@Override
			public void onCloseWindow(WebView window) {
				// A window close from JavaScript finishes the activity.
				finish();
			}
		});
		mRootLayout.addView(mWebView, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// add progress view
		LayoutInflater inflater = getLayoutInflater();
		// Added after the WebView so it draws above it as a full-screen overlay; it stays hidden
		// until a login action starts.
		mProgressView = inflater.inflate(R.layout.empty_progress_view, null);
		mProgressView.setVisibility(View.GONE);
		mRootLayout.addView(mProgressView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		setContentView(mRootLayout);

		mUrl = args.getString(EXTRA_KEY_URL);
		mAccountType = args.getInt("extra.key.account.type", -1);

		mLoginUiHelper = new LoginUiHelper(this);
		String postData = args.getString(EXTRA_KEY_POST_DATA);
		// An empty or missing POST_DATA means a plain GET; otherwise the string is converted to
		// bytes and sent as the POST body.
		if (TextUtils.isEmpty(postData)) {
			mWebView.loadUrl(mUrl);
		} else {
			mWebView.postUrl(mUrl, EncodingUtils.getBytes(postData, "BASE64"));
		}
	}

	/**
	 * Turns JavaScript on, turns off JavaScript-opened and multiple windows, and then applies the
	 * settings gated by API level: zoom buttons, cache off on API 19 and later, and mixed content
	 * blocked on API 21 and later.
	 */
	private WebView createWebView() {
		WebView webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("EUC-KR");
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		// The display-zoom, smooth-transition and content-access setters exist only from API 11;
		// on-screen zoom buttons are hidden when the device reports multitouch.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			PackageManager pm = getPackageManager();
			if (pm.hasSystemFeature("android.hardware.touchscreen.multitouch")
					|| pm.hasSystemFeature("android.hardware.faketouch.multitouch.distinct")) {
				settings.setDisplayZoomControls(false);
			} else {
				settings.setDisplayZoomControls(true);
			}
			settings.setEnableSmoothTransition(true);
			settings.setAllowContentAccess(false);
		}
		settings.setSaveFormData(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(false); // disable
		settings.setSupportMultipleWindows(false);
		settings.setNeedInitialFocus(false); // to prevent to show keypad
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setMinimumFontSize(8);
		settings.setMinimumLogicalFontSize(8);
		settings.setDefaultFontSize(16);
		settings.setDefaultFixedFontSize(13);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		return webView;
	}

	private boolean handleError(final String url) {
		boolean handled = false;
		if (!TextUtils.isEmpty(url)) {
			final String errorStartUrl = "daumloginglue://error";
			if (url.startsWith(errorStartUrl)) {
				Uri uri = Uri.parse(url);
				if (uri != null) {
					final String message = uri.getQueryParameter("message");
					if (!TextUtils.isEmpty(message)) {
						Intent data = new Intent();
						data.putExtra("extra.key.error.message",
								message);
						setResult(RESULT_CANCELED, data);
					} else {
						setResult(RESULT_CANCELED);
					}
					handled = true;
				}
			}
		}
		return handled;
	}

	/**
	 * An account-link URL for a logged-in user starts the account-link start activity, and the URL
	 * is consumed.
	 */
	private boolean handleStartKakaoLink(String url) {
		boolean handled = false;
		if (LoginUtil.isKakaoAcountLinkUrlWithLoggedInUser(url)) {
			(new LoginApiInternal()).startKakaoAccountLinkStartActivity(this,
					null);
			handled = true;
		}
		return handled;
	}

	private boolean handleLoginGlue(String url) {
		boolean handled = false;
		if (!(url == null || url.isEmpty())) {
			final String idWebview = "daumloginglue://login?action=webviewlogin";
			final String keepWebview = "daumloginglue://login?action=keepwebviewlogin";
			final String idKakao = "daumloginglue://login?action=kakaologin";
			final String idKakaoAuthToken = "daumloginglue://login?action=kakaoauthtoken";
			final String idPostKakaoAccountLink = "daumloginglue://login?action=postkakaoaccountlink";
			final String openMemberHome = "daumloginglue://login?action=openmemberhome";
			final String kakaoAccountUnlink = "daumloginglue://login?action=kakaoaccountunlink";
			final String withdrawMember = "daumloginglue://login?action=withdrawmember";
			if (url.startsWith(idWebview)) {
				// Shows the overlay and syncs login state from the cookies the page left; the
				// outcome comes back through onSuccessLoginUi or onFailureLoginUi.
				mProgressView.setVisibility(View.VISIBLE);
				handled = true;
				mLoginUiHelper.syncLoginStatusWithCookies(mAccountType);
				waitFinishForLoginResult = true;
			} else if (url.startsWith(keepWebview)) {
				mProgressView.setVisibility(View.VISIBLE);
				handled = true;
				mLoginUiHelper.syncLoginStatusWithCookies(mAccountType);
				waitFinishForLoginResult = true;
				// Same as webviewlogin, but the activity stays open when the result comes back
				// with action 5.
				finishAfterWebviewLogin = false;
			} else if (url.startsWith(idKakao) || url.startsWith(idKakaoAuthToken)) {
				// the url is reported as handled here
				mProgressView.setVisibility(View.VISIBLE);
				handled = true;
				// Logs in with the access token of the current auth Session.
				mLoginUiHelper.startKakaoLogin(Session.getCurrentSession()
						.getAccessToken());
				waitFinishForLoginResult = true;
			} else if (url.startsWith(idPostKakaoAccountLink)) {
				// Consumed with no further action.
				handled = true;
			} else if (url.startsWith(openMemberHome)) {
				handled = true;

				final String idHelpKakaoAccountLink = "https://member.portal.example/m/kakaoaccount/openhome.do?";
				// Builds the member-home URL from the session access token and the ksid parameter
				// copied from the glue URL, opens it in the default browser and closes this
				// activity.
				String modifyHelp = idHelpKakaoAccountLink
						+ "access_token="
						+ Session.getCurrentSession().getAccessToken()
						+"&ksid="+getParam(url, "ksid");
				startActivity(CommonUtils.getDefaultBrowserIntent(this, modifyHelp));
				finish();

			} else if (url.startsWith(kakaoAccountUnlink)) {
				// Rewrites the last login account as unlinked. The login ID is replaced by
				// getAssociatedDaumId, the email ID is cleared, and a KAKAO account type becomes
				// AUTO while other types are kept. With no last account the URL is still consumed
				// but nothing changes.
				handled = true;
				LoginAccountManager accountManager = LoginAccountManager
						.getInstance();
				LoginAccount account = accountManager.getLastLoginAccount();
				if (account == null) {
					return handled;
				}
				final LoginAccount dummy = new LoginAccount();
				dummy.setLoginId(account.getAssociatedDaumId());
				dummy.setAssociatedDaumId(account.getAssociatedDaumId());
				dummy.setKakaoEmailId(null);
				int accountType = account.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_KAKAO ? LoginAccount.LOGIN_ACCOUNT_TYPE_AUTO
						: account.getAccountType();
				dummy.setAccountType(accountType);
				dummy.setKakaoAccountLinked(false);
				accountManager.updateAccount(dummy, true);
			} else if (url.startsWith(withdrawMember)) {
				// Logs out locally: removes any simple account stored for the last login ID,
				// clears last-login info and auth cookies, syncs the cookie store and marks
				// TaskManager as logged out.
				handled = true;

				LoginAccountManager accountManager = LoginAccountManager
						.getInstance();
				LoginAccount loginAccount = accountManager.getLastLoginAccount();
				LoginAccountManager manager = LoginAccountManager.getInstance();
				if (loginAccount != null && manager.hasSimpleAccount(loginAccount.getLoginId())) {
					mLoginUiHelper.startRemoveSimpleAccount(loginAccount.getLoginId());
				}
				accountManager.clearLastLoginInfo();
				LoginCookieUtils.removeAuthCookie();

				CookieManager
						.getInstance().removeExpiredCookie();
				CookieSyncManager.getInstance().sync();

				TaskManager.getInstance().setLoggedIn(false);
			}
		}
		return handled;
	}

	/**
	 * Reads one query parameter of url; for example, ksid from ...?action=openmemberhome&ksid=7
	 * gives "7".
	 */
	private String getParam(String url, String queryParameter) {
		Uri uri = Uri.parse(url);
		Uri builtUri = uri.buildUpon().build();
		String param = builtUri.getQueryParameter(queryParameter).toString();
		return param;
	}

	/**
	 * A logout URL starts a logout with an alert, and the activity finishes on success.
	 */
	private boolean handleLogoutUrl(String url) {
		boolean handled = false;
		if (LoginUtil.isLogoutUrl(url)) {
			handled = true;
			startLogout(true, true);
		}
		return handled;
	}

	/**
	 * Starts the library logout. On success the status is passed to listeners through
	 * LoginListenerManager, and the activity closes if finishAfterLogout is set. The alert flag is
	 * passed straight through.
	 */
	private void startLogout(final boolean alert, final boolean finishAfterLogout) {
		MobileLoginLibrary.getInstance().startLogout(BrowserActivity.this,
				new SimpleLoginListener() {
					@Override
					public void onLogoutSuccess(LoginStatus status) {
						LoginListenerManager.getInstance().deliverLogoutSuccess(status);
						if (finishAfterLogout) {
							BrowserActivity.this.finish();
						}
					}
				}, alert);
	}

	/**
	 * The network counts as available only when the active network reports the CONNECTED detailed
	 * state; otherwise a short error toast is shown.
	 */
	private boolean isNetworkAvailable() {
		boolean isAvailable = false;
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			NetworkInfo.DetailedState state = info.getDetailedState();
			if (state == NetworkInfo.DetailedState.CONNECTED) {
				isAvailable = true;
			}
		}

		if (!isAvailable) {
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = Toast.makeText(this, R.string.login_error_network_message,
					Toast.LENGTH_SHORT);
			mToast.show();
		}
		return isAvailable;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Below API 11, WebView.onResume is invoked by reflection through MethodInvoker; timers
		// resume in both cases and apply process-wide, not just to this view.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			mWebView.onResume();
		} else {
			MethodInvoker.invokeMethod(WebView.class, mWebView, "onResume");
		}
		mWebView.resumeTimers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			mWebView.onPause();
		} else {
			MethodInvoker.invokeMethod(WebView.class, mWebView, "onPause");
		}
		mWebView.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		// The null checks cover the early finish in onCreate, where no views were created.
		if (mRootLayout != null) {
			mRootLayout.removeView(mWebView);
		}
		if (mWebView != null) {
			mWebView.destroy();
		}
		if (mToast != null) {
			mToast.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first. At the start of the history, the activity closes
		// only if the user is already logged in or no login cookies exist; otherwise it tries a
		// cookie login, and that login's result callback decides whether to finish.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			if (TaskManager.getInstance().isLoggedIn()
					|| !LoginCookieUtils.hasLoginCookies()) {
				super.onBackPressed();
			} else {
				mLoginUiHelper.syncLoginStatusWithCookies(mAccountType);
			}
		}
	}

	@Override
	public Activity getLoginActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 9029 and 9030 both pass RESULT_OK through and finish. For 9030 any other
		// result reloads the page, while for 9029 the activity is left as it is.
		if (requestCode == 9029) {
			if (resultCode == RESULT_OK) {
				setResult(resultCode);
				finish();
			}
		} else if (requestCode == 9030) {
			if (resultCode == RESULT_OK) {
				setResult(resultCode);
				finish();
			} else {
				mWebView.reload();
			}
		}
	}

	@Override
	public void onSuccessLoginUi(LoginClientResult loginClientResult) {
		finishByLoginResult(RESULT_OK, loginClientResult.getLoginAction());
	}

	@Override
	public void onFailureLoginUi(LoginErrorResult result) {
		finishByLoginResult(RESULT_CANCELED, result.action);

	}

	/**
	 * Sets the result, then finishes or only hides the overlay depending on the action; either way
	 * the pending flag is cleared so exit URLs are handled again. Example: action 5 after
	 * keepwebviewlogin keeps the page open with RESULT_OK recorded.
	 */
	private void finishByLoginResult(int resultCode, int action) {
		setResult(resultCode);

		if (needFinishBrowserActivity(action)) {
			finish();
		} else {
			mProgressView.setVisibility(View.GONE);
		}
		waitFinishForLoginResult = false;
	}

	private boolean needFinishBrowserActivity(int action) {
		// True for action 7 always, and for action 5 unless keepwebviewlogin cleared
		// finishAfterWebviewLogin.
		return (action == 5 && finishAfterWebviewLogin)
				|| action == 7;
	}

	private boolean handleExitUrl(final String exitUrl) {
		boolean isHandled = false;
		// Checked before isExitUrl because a login URL also counts as an exit URL.
		if (needResetLoginStatus(exitUrl)) {
			isHandled = true;
			resetLoginAndFinish();
			return isHandled;
		}
		if (isExitUrl(exitUrl)) {
			isHandled = true;
			// If the page left login cookies without the app being logged in, a cookie login runs
			// and its callback decides whether to finish; otherwise the activity finishes now.
			if (isLoginableByCookie()) {
				mLoginUiHelper.syncLoginStatusWithCookies(mAccountType);
			} else {
				finish();
			}
		}
		return isHandled;
	}

	private boolean isLoginableByCookie() {
		// True when login cookies exist but TaskManager is not logged in, meaning a cookie login
		// would change state.
		return !TaskManager.getInstance().isLoggedIn() && LoginCookieUtils.hasLoginCookies();
    }

	// a login url reached from the member home page resets the login state
	private boolean needResetLoginStatus(String exitUrl) {
		return LoginUtil.isLoginUrl(exitUrl)
				&& "https://member.portal.example/m/home.do".equals(mUrl);
	}

	private void resetLoginAndFinish() {
		LoginCookieUtils.removeAuthCookie();
		finish();
	}

	private boolean isExitUrl(final String exitUrl) {
		final String host = getHost(exitUrl);
		// An exit URL has one of exactly two portal hosts, or is any login URL that has a host;
		// other subdomains do not match.
		return !TextUtils.isEmpty(host)
				&& (host.equals("m.portal.example") || host.equals("portal.example") || LoginUtil
						.isLoginUrl(exitUrl));
	}

	@Nullable
	private String getHost(String topUrl) {
		String host = null;
		try {
			URI uri = new URI(topUrl);
			host = uri.getHost();
		} catch (URISyntaxException e) {
		}
		return host;
	}
}
