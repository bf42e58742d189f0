package net.daum.mf.browser;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The browser view's WebChromeClient: opens no new windows, and when the page closes its window
 * (window.close()) the browser screen closes.
 */
public class BaseWebChromeClient extends WebChromeClient {

	protected final BrowserView browserView;

	public BaseWebChromeClient(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
		Context context = browserView.getContext();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
