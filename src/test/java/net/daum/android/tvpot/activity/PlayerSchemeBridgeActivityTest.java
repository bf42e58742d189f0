/*
 * Feeds daumtvpot4 live links to PlayerSchemeBridgeActivity, waits until it finishes, then checks
 * the player intent it started. The playLive, playLive2 and playLive3 forms name a programme id, a
 * user id or a cast address. The ApiServer rule answers the lookups, and a programme id it does
 * not know leads to a toast and no player.
 */
package net.daum.android.tvpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import net.daum.PotPlayer.PotPlayerActivity;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.PotPlayerUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Live links open the live player on the cast address of the programme or PD they name. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSchemeBridgeActivityTest {

	@Rule
	public final ApiServer server = new ApiServer();

	/**
	 * Idles the main looper up to 300 times, sleeping 10 ms each round, until the bridge finishes,
	 * because the lookup result arrives only through later looper work.
	 */
	private static Activity open(String link) throws InterruptedException {
		Activity bridge = Robolectric.buildActivity(PlayerSchemeBridgeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		for (int i = 0; i < 300 && !bridge.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return bridge;
	}

	/**
	 * Takes the first activity the bridge started, asserts that it is PotPlayerActivity, and
	 * returns the address passed under PARAM_OPENURL.
	 */
	private static String castAddressPlayed(String link) throws InterruptedException {
		Intent player = shadowOf(open(link)).getNextStartedActivity();
		assertEquals(PotPlayerActivity.class.getName(), player.getComponent().getClassName());
		return player.getStringExtra(PotPlayerUtil.PARAM_OPENURL);
	}

	@Test
	public void liveLinksOpenTheLivePlayerOnTheCastAddress() throws Exception {
		assertEquals("http://live.video.example/cast/pd_a", castAddressPlayed("daumtvpot4://playLive?prgmid=11"));
		assertEquals("http://live.video.example/cast/pd_c", castAddressPlayed("daumtvpot4://playLive2?daumid=pd_c"));
		// The cast address is URI-encoded into the casturl parameter and played exactly as given.
		assertEquals("http://live.video.example/x", castAddressPlayed("daumtvpot4://playLive3?casturl=" + Uri.encode("http://live.video.example/x")));
	}

	@Test
	public void anUnknownProgrammeSaysItIsNotOnAir() throws Exception {
		Activity bridge = open("daumtvpot4://playLive?prgmid=99");

		assertTrue(bridge.isFinishing());
		// The bridge closes without starting anything, and the toast text comes from the
		// message_schdeule_close string resource.
		assertNull(shadowOf(bridge).getNextStartedActivity());
		assertEquals(bridge.getString(R.string.message_schdeule_close), ShadowToast.getTextOfLatestToast());
	}
}
