package net.daum.mf.browser;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A screen holding one browser view. Back goes to the previous page, and closes the screen when there
 * is none. Subclasses load the page.
 */
public class BrowserActivity extends Activity {

	protected BrowserView browser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		browser = new BrowserView(this);
		setContentView(browser);
	}

	@Override
	protected void onResume() {
		super.onResume();
		browser.getWebView().onResume();
	}

	@Override
	protected void onPause() {
		browser.getWebView().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		browser.getWebView().destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		WebView webView = browser.getWebView();
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
