package net.daum.mf.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The browser view's WebViewClient: web pages open in the view, other links (market:, tel:, …) go to
 * the app that opens them.
 */
public class BaseWebViewClient extends WebViewClient {

	protected final BrowserView browserView;

	public BaseWebViewClient(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
				|| "about".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)
				|| "data".equalsIgnoreCase(scheme)) {
			return false;
		}
		// A link no app opens is dropped: the page stays as it is.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			view.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// nothing opens it
		}
		return true;
	}
}
