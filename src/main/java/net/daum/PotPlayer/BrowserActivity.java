/*
 * Shows the page named by the launching intent in the inherited browser view, with JavaScript, DOM
 * storage and multi-window support enabled and a close button laid over it. Pages that ask for a
 * new window are handed to an external app through ACTION_VIEW. Any page starting with either
 * close URL ends the activity with RESULT_OK. After a page whose URL contains the auth-limit
 * marker finishes loading, the next navigation also ends it. The back extra decides whether Back
 * closes the activity at once or uses the base behaviour.
 */
package net.daum.PotPlayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.daum.mf.browser.BaseWebChromeClient;
import net.daum.mf.browser.BaseWebViewClient;
import net.daum.mf.browser.BrowserView;

public class BrowserActivity extends net.daum.mf.browser.BrowserActivity {
	public static final String TAG = BrowserActivity.class.getSimpleName();

	public static final String PARAM_URL = "url";
	public static final String PARAM_BACK = "back";
	public static final String CLOSE_URL = "http://app.video-portal.example/close";
	public static final String CLOSE_URL_EVENT = "http://close/";

	/**
	 * Comes from the PARAM_BACK extra and defaults to true when the extra is absent; false makes
	 * Back finish instead of deferring to the base class.
	 */
	private boolean allowBack = true;
	// Set once the auth limit page has loaded; the next navigation then closes the browser.
	private boolean bExit = false;

	ImageButton closeBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		closeBtn = new ImageButton(this);
		closeBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.player_popup_close));
		// A null background leaves only the close icon visible, without the default button frame.
		closeBtn.setBackgroundDrawable(null);
		closeBtn.setPadding(4, 4, 4, 4);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With no vertical rule, RelativeLayout places the button at the top, so it sits in the
		// top-right corner.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		browser.setWebViewClient(new MyWebViewClient(browser));
		browser.setWebChromeClient(new MyWebChromeClient(browser));

		// Without multi-window support the WebView opens new-window links in place and never calls
		// onCreateWindow below.
		browser.getWebView().getSettings().setSupportMultipleWindows(true);
		browser.getWebView().getSettings().setJavaScriptEnabled(true);
		browser.getWebView().getSettings().setDomStorageEnabled(true);
		browser.addView(closeBtn, lp);

		allowBack = getIntent().getBooleanExtra(PARAM_BACK, true);
		String url = getIntent().getStringExtra(PARAM_URL);

		Log.i("PotPlayer", String.format("1UrlLoadding - %s", url));
		browser.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (!allowBack) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private class MyWebChromeClient extends BaseWebChromeClient {
		public MyWebChromeClient(BrowserView browser) {
			super(browser);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean dialog,
				boolean userGesture, Message resultMsg) {
			// Returning true reports the window as handled, even though the page goes to another
			// app instead of a WebView.
			boolean bRet = false;
			try {
				// Open the link of the new window in an external app instead.
				WebView.HitTestResult result = view.getHitTestResult();
				// The URL comes from the element under the last touch. If no link is there, the
				// extra can be null and Uri.parse throws; a missing handler app throws too. Either
				// failure drops into the catch, which uses the base handling.
				String url = result.getExtra();
				Log.i("PotPlayer", String.format("create Url - %s", url));
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);

				bRet = true;
			} catch (Exception e) {
				bRet = super.onCreateWindow(view, dialog, userGesture, resultMsg);
			}
			return bRet;
		}
		
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			Log.i("PotPlayer", "web close");
		}
	}

	private class MyWebViewClient extends BaseWebViewClient {
		public MyWebViewClient(BrowserView browser) {
			super(browser);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("PotPlayer", String.format("onPageStarted - %s", url));
			if (url.startsWith(CLOSE_URL) || url.startsWith(CLOSE_URL_EVENT)) {
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The flag stays set for the rest of the activity, so every later navigation will
			// close it.
			boolean b = url.contains("BE_OVER_MAXCNT_AUTH");
			if (b)
				bExit = true;

			Log.i("PotPlayer", String.format("onPageFinished - %s", url));
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			Log.i("PotPlayer", String.format("UrlLoadding - %s", url));

			// Once bExit is set, any URL closes the activity here, not only the close URLs.
			if (url.startsWith(CLOSE_URL) || url.startsWith(CLOSE_URL_EVENT)
					|| bExit) {
				setResult(RESULT_OK);
				finish();
			}

			return super.shouldOverrideUrlLoading(webview, url);
		}

	}
}
