/**
 * Stand-in for the framework's hidden class android.webkit.WebViewClassic (Android 4.1 to 4.3),
 * which later framework versions, android-all 15 among them, no longer have. Only its nested
 * interface is used: a view that supplies the WebView's embedded title bar implements it.
 */
package android.webkit;

import android.view.View;

public final class WebViewClassic {

	private WebViewClassic() {
	}

	public interface TitleBarDelegate {

		int getTitleHeight();

		void onSetEmbeddedTitleBar(View title);
	}
}
