/*
 * Starts BrowserActivity with the charge page URL in the "url" extra and checks, through
 * Robolectric's WebView shadow, that the page was loaded. It then checks that a page start on
 * CLOSE_URL finishes the activity with RESULT_OK.
 */
package net.daum.PotPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.daum.PotPlayer.CorePlayer.PotPlayerConst;
import net.daum.mf.browser.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live player's browser as SponsorView opens it for the charge page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	@Test
	public void opensTheChargePageAndFinishesOnItsCloseUrl() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
		intent.putExtra("url", PotPlayerConst.GetCashChargeUrl());
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		// The BrowserView is taken as the first child of the content frame, so the test depends on
		// it being added there first.
		BrowserView browser = (BrowserView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		WebView webView = browser.getWebView();
		assertEquals("http://m.tvpot.daum.net/charge", shadowOf(webView).getLastLoadedUrl());

		// Drives the WebViewClient registered on the WebView by hand, as a page start for the
		// close URL.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, BrowserActivity.CLOSE_URL, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
