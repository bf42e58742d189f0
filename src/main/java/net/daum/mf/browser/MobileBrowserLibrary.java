/*
 * One shared instance is reached through getInstance. initializeLibrary turns on cookie acceptance
 * for the process's WebViews and logs the library version with the calling service, while
 * finalizeLibrary only logs.
 */
package net.daum.mf.browser;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import net.daum.mf.browser.gen.MobileBrowserLibraryAndroidMeta;

/**
 * The browser library's entry: started with the app (WebView cookies on), finalized when it ends.
 */
public class MobileBrowserLibrary {

	private static final String TAG = "MobileBrowserLibrary";
	private static final MobileBrowserLibrary instance = new MobileBrowserLibrary();

	public static MobileBrowserLibrary getInstance() {
		return instance;
	}

	public void initializeLibrary(Context context, String serviceName) {
		// CookieManager is process-wide, so this setting covers every WebView in the app.
		CookieManager.getInstance().setAcceptCookie(true);
		Log.i(TAG, "browser library " + MobileBrowserLibraryAndroidMeta.getVersion() + " initialized for " + serviceName);
	}

	public void finalizeLibrary() {
		Log.i(TAG, "browser library finalized");
	}
}
