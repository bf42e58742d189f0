package net.daum.android.tvpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import net.daum.android.tvpot.stub.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Web links handed to the app go on to the main screen as the app's own links, after the start check. */
@RunWith(RobolectricTestRunner.class)
public class TvpotUrlParseActivityTest {

	@Rule
	public final ApiServer server = new ApiServer();

	private static Intent open(String url) throws InterruptedException {
		return shadowOf(handled(url)).getNextStartedActivity();
	}

	/** The link screen once it has opened something for the link or closed. */
	private static TvpotUrlParseActivity handled(String url) throws InterruptedException {
		TvpotUrlParseActivity activity = Robolectric.buildActivity(TvpotUrlParseActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
		for (int i = 0; i < 300 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	@Test
	public void clipAndLiveLinksReachTheMainScreen() throws Exception {
		Intent clip = open("http://tvpot.daum.net/v/3");
		assertEquals(MainActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals("daumtvpot4://playClip?clipid=3", clip.getDataString());

		Intent live = open("http://m.tvpot.daum.net/news.live?prgmid=23");
		assertEquals("daumtvpot4://playLive?prgmid=23", live.getDataString());
	}

	@Test
	public void otherPathsOpenNothing() throws Exception {
		assertNull(open("http://tvpot.daum.net/mypot/list"));
	}

	@Test
	public void theLinkScreenClosesOnANumericClipLinkAndOnAnEmptyPath() throws Exception {
		TvpotUrlParseActivity clip = handled("http://tvpot.daum.net/v/3");
		assertTrue(clip.isFinishing());
		// The clip's intent is taken, so that the next screen waits for its own outcome.
		shadowOf(clip).getNextStartedActivity();
		assertTrue(handled("http://tvpot.daum.net/").isFinishing());
	}
}
