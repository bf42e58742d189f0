/*
 * Opens BrowserActivity with a page URL and flags in its intent, then drives its embedded web view
 * through Robolectric shadows: the loaded URL, the close button, the close-URL hook, back
 * navigation and new-window requests. The helpers take the BrowserView as the first child of the
 * content frame and the close button as any ImageButton among its direct children, so every test
 * depends on that view layout. Each test builds its own activity, and no state is shared between
 * tests.
 */
package net.daum.android.tvpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import net.daum.mf.browser.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The popup browser as the screens open it (MyTopFragment's charge page, help and terms). */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	private static final String PAGE = "http://m.live.video.example/charge";

	/**
	 * Sets the url, back and closeBtnVisible extras. Only closeBtnVisible varies between tests, so
	 * back is always true here.
	 */
	private BrowserActivity open(boolean closeBtnVisible) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
		intent.putExtra("url", PAGE);
		intent.putExtra("back", true);
		intent.putExtra("closeBtnVisible", closeBtnVisible);
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
	}

	private static BrowserView browser(Activity activity) {
		return (BrowserView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Returns the first ImageButton directly under the BrowserView, or null when there is none. A
	 * null result is how the hidden-button case is asserted.
	 */
	private static ImageButton closeButton(BrowserActivity activity) {
		BrowserView browser = browser(activity);
		for (int i = 0; i < browser.getChildCount(); i++) {
			if (browser.getChildAt(i) instanceof ImageButton) {
				return (ImageButton) browser.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void opensTheGivenPageWithTheCloseButtonWhenAsked() {
		BrowserActivity activity = open(true);
		assertEquals(PAGE, shadowOf(browser(activity).getWebView()).getLastLoadedUrl());
		// When the button is shown, clicking it finishes the activity. A second activity opened
		// with the flag set to false must have no such button.
		closeButton(activity).performClick();
		assertTrue(activity.isFinishing());

		assertNull(closeButton(open(false)));
	}

	@Test
	public void theCloseUrlFinishesWithResultOk() {
		BrowserActivity activity = open(false);
		WebView webView = browser(activity).getWebView();
		ShadowWebView shadow = shadowOf(webView);

		// An ordinary in-page link returns false, which leaves the web view to load it, and it
		// does not close the screen.
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://m.live.video.example/charge/step2"));
		assertFalse(activity.isFinishing());

		// The CLOSE_URL address, even with a query appended, ends the activity with RESULT_OK.
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, BrowserActivity.CLOSE_URL + "?done=1");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void backGoesBackInHistoryThenCloses() {
		BrowserActivity activity = open(false);
		WebView webView = browser(activity).getWebView();
		// Two history entries give the shadow web view something to go back to. The first back
		// press therefore calls goBack once instead of finishing.
		shadowOf(webView).pushEntryToHistory(PAGE);
		shadowOf(webView).pushEntryToHistory("http://m.live.video.example/charge/step2");

		activity.onBackPressed();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// After that single goBack there is no earlier entry left, so the second press finishes
		// the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNewWindowOpensItsLinkOutside() {
		BrowserActivity activity = open(false);
		WebView webView = browser(activity).getWebView();
		ShadowWebView shadow = shadowOf(webView);
		// This hit-test result supplies the anchor link that the chrome client reads when a page
		// asks for a new window.
		shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
				"http://event.video.example/page"));

		// A true return means the window request was handled. The link leaves as an ACTION_VIEW
		// intent on that address rather than loading in this web view.
		assertTrue(shadow.getWebChromeClient().onCreateWindow(webView, false, true, null));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://event.video.example/page"), started.getData());
	}
}
