/*
 * Makes the ApiServer report an event, starts MainActivity and waits for it to start the event
 * popup, then builds EventPopupActivity from that same intent and inspects its web view. One test
 * follows a clip link on the page back to the main screen through the activity result. The other
 * checks that a share link starts a chooser. setUp has to call settle() repeatedly because the
 * event check completes only after later looper work.
 */
package net.daum.android.tvpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.fragment.ClipViewFragment;
import net.daum.android.tvpot.stub.ApiServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The event popup the main screen opens when the server has an event: its page's clip and share links. */
@RunWith(RobolectricTestRunner.class)
public class EventPopupActivityTest {

	@Rule
	public final ApiServer server = new ApiServer();
	private ActivityController<MainActivity> main;
	private Intent toPopup;
	private EventPopupActivity popup;
	private WebView page;

	@Before
	public void setUp() throws Exception {
		// Set before MainActivity is built, since the event check happens during its start-up.
		server.setEventShown(true);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Up to 300 rounds of settle() wait for the popup's intent. peek leaves that intent queued
		// so the next line can take it.
		for (int i = 0; i < 300 && shadowOf(main.get()).peekNextStartedActivity() == null; i++) {
			settle();
		}
		// Kept so that the popup's result can later be delivered to main against this same request
		// intent.
		toPopup = shadowOf(main.get()).getNextStartedActivity();
		popup = Robolectric.buildActivity(EventPopupActivity.class, toPopup).setup().get();
		page = (WebView) popup.findViewById(R.id.web_event);
	}

	@Test
	public void thePagesClipLinkOpensTheClipOnTheMainScreen() throws Exception {
		assertEquals("http://video.example/event/1", shadowOf(page).getLastLoadedUrl());

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "daumtvpot4://playClip?clipid=3");
		assertTrue(popup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		// Robolectric does not pass results between activities by itself, so the popup's result
		// intent is handed to main by hand. Pausing and resuming then gives main the chance to act
		// on it.
		shadowOf(main.get()).receiveResult(toPopup, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
		main.pause().resume();
		settle();

		// The clip link ends with ClipViewFragment shown in main's content frame.
		assertEquals(ClipViewFragment.class, main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
	}

	@Test
	public void thePagesShareLinkOffersTheMessageToShare() {
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"daumtvpot4://shareSns?msg=" + android.net.Uri.encode("이벤트") + "&url=" + android.net.Uri.encode("http://video.example/event/1"));

		Intent chooser = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent, whose text joins the msg and url parameters
		// with a single space.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("이벤트 http://video.example/event/1", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Twenty rounds of looper idling plus a 10 ms sleep, about 200 ms, let replies from background
	 * work post to the main looper and run.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
