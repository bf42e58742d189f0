package net.daum.mf.browser;

/**
 * Hears the page scrolling in a WebViewEx.
 */
public interface BrowserViewClient {

	void onScrollChanged(WebViewEx webView, int l, int t, int oldl, int oldt);
}
