/*
 * The constructor creates the WebViewEx and adds it first at full size, so any child added later
 * is laid over the page. The client setters and loadUrl forward to that one WebView, which lasts
 * as long as this view.
 */
package net.daum.mf.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The browser's layout: its WebViewEx fills it, and buttons can be laid over the page.
 */
public class BrowserView extends RelativeLayout {

	private final WebViewEx webView;

	public BrowserView(Context context) {
		this(context, null);
	}

	public BrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebViewEx(context);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public WebViewEx getWebView() {
		return webView;
	}

	public void setWebViewClient(BaseWebViewClient client) {
		webView.setWebViewClient(client);
	}

	public void setWebChromeClient(BaseWebChromeClient client) {
		webView.setWebChromeClient(client);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
