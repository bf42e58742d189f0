/*
 * Drives MainActivity under Robolectric to open the clip screen for clip 1, then checks what its
 * PlayerView does. It covers resuming at a given position, a pre-roll ad with its click-through
 * page, counting of volume keys, the recommend button, and switching to fullscreen and back. Every
 * test goes through playClip. That method registers a 120-second media entry for the clip's
 * address with ShadowMediaPlayer, launches the activity with the clip extras, and pumps the main
 * looper until the player reports playing. Wi-Fi is marked connected before each test, and the
 * AdServer field is stopped after each test.
 */
package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import net.daum.PotPlayer.stub.AdServer;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.activity.PlayerActivity;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.stub.VideoLocationHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The clip screen plays its clip: the clip from the API, its address from the video server. */
@RunWith(RobolectricTestRunner.class)
public class ClipViewFragmentPlayerTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own ApiServer, whose
	 * counters such as playerClicks the tests read.
	 */
	@Rule
	public final ApiServer server = new ApiServer();
	/**
	 * Set by playClip. The fullscreen test reuses it to get the activity and to push configuration
	 * changes.
	 */
	private ActivityController<MainActivity> controller;
	/**
	 * Started only by the two ad tests, although tearDown stops it after every test.
	 */
	private final AdServer adServer = new AdServer();

	@After
	public void tearDown() {
		adServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		// Before each test, reports Wi-Fi as the connected network, so the app's connectivity
		// checks see a live Wi-Fi link.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Waits until the main looper's work makes the condition true. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 500 rounds, each idling the main looper and sleeping 10 ms, which is about five
		// seconds of sleeping. The final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/** Opens the clip screen for clip 1 as the popup's tap does, and waits until its video plays. */
	private PlayerView playClip(int currentPosition) throws Exception {
		PreferenceManager.setGuideClip();
		// Video v1 at the default profile gives the address the screen will play. It is registered
		// as 120000 ms long with no preparation delay, because the shadow media player has no
		// media for a source it was not told about.
		String address = VideoLocationHandler.videoUrl("v1", PlayerManager.DEFAULT_PROFILE, 1);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(120000, 0));
		// These extras route MainActivity straight to the clip screen for clip 1, with the start
		// position in milliseconds of that 120000 ms clip.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(MainActivity.PARAM_GOING_FRAGMENT_TAG, ClipViewFragment.TAG)
				.putExtra("clipid", 1)
				.putExtra("currentPosition", currentPosition);

		// setup() takes the activity through create, start and resume. The controller is kept so
		// the fullscreen test can send it configuration changes.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity activity = controller.get();
		ClipViewFragment fragment = null;
		// The fragment and its player appear only after later looper turns, so this polls up to
		// 500 times until the fragment exists, has a player and that player is playing.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			fragment = (ClipViewFragment) activity.getSupportFragmentManager().findFragmentByTag(ClipViewFragment.TAG);
			if (fragment != null && fragment.getPlayerView() != null
					&& fragment.getPlayerView().getCurrentState() == PlayerView.STATE_PLAYING) {
				break;
			}
			Thread.sleep(10);
		}
		return fragment.getPlayerView();
	}

	@Test
	public void theClipScreenOpenedForAClipPlaysItsVideoFromWhereThePopupLeftIt() throws Exception {
		// Started before playClip so any ad request the player makes reaches it.
		adServer.start();
		String address = VideoLocationHandler.videoUrl("v1", PlayerManager.DEFAULT_PROFILE, 1);

		// 30000 ms is the position the popup is taken to have reached. The player must start there
		// rather than at 0.
		PlayerView playerView = playClip(30000);

		assertEquals(PlayerView.STATE_PLAYING, playerView.getCurrentState());
		assertEquals(address, playerView.getVideo().getSource());
		assertEquals(30000, playerView.getCurrentPosition());
		// a resumed clip skips the pre-roll ad: none is asked for
		assertEquals("", adServer.lastRequest());
	}

	@Test
	public void thePrerollAdPlaysFirstItsPageOpensOnATouchAndTheClipPlaysAfterIt() throws Exception {
		adServer.start();
		// The ad's media needs its own shadow entry. At 5000 ms it ends inside the 6 seconds of
		// looper time idled further down.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AdServer.MEDIA_URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
		PlayerView playerView = playClip(0);
		// With a start position of 0 the pre-roll runs, so the first source played is the ad and
		// not the clip.
		assertTrue(playerView.getVideo().isAd());
		assertEquals(AdServer.MEDIA_URL, playerView.getVideo().getSource());

		// A tap at the view's centre: down, then up 50 ms later at the same point, so it counts as
		// a click rather than a drag or long press.
		long now = SystemClock.uptimeMillis();
		float x = playerView.getWidth() / 2f;
		float y = playerView.getHeight() / 2f;
		playerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		playerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		MainActivity main = (MainActivity) playerView.getContext();
		// The tap's result shows only on later looper turns, so this waits for a fragment under
		// PlayerActivity's ad-browser tag.
		await(() -> main.getSupportFragmentManager().findFragmentByTag(PlayerActivity.AD_BROWSER_FRAGMENT_TAG) != null);
		Fragment page = main.getSupportFragmentManager().findFragmentByTag(PlayerActivity.AD_BROWSER_FRAGMENT_TAG);
		assertEquals(AdServer.CLICK_THROUGH_URL, page.getArguments().getString("url"));
		// While the click-through page is open the ad stays paused. Closing the page resumes it.
		assertEquals(PlayerView.STATE_PAUSED, playerView.getCurrentState());
		page.getView().findViewById(R.id.player_ad_close_btn).performClick();
		await(() -> playerView.getCurrentState() == PlayerView.STATE_PLAYING);

		// Moves the looper clock 6 s past the 5000 ms ad, so the ad completes and the clip takes
		// its place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		await(() -> !playerView.getVideo().isAd() && playerView.getCurrentState() == PlayerView.STATE_PLAYING);
		assertEquals(VideoLocationHandler.videoUrl("v1", PlayerManager.DEFAULT_PROFILE, 1), playerView.getVideo().getSource());
		// Each tracking event must reach the ad server exactly once: one impression, one click
		// from the tap and one completion.
		await(() -> adServer.count("impression") == 1 && adServer.count("click") == 1 && adServer.count("complete") == 1);
	}

	@Test
	public void theVolumeKeysInThePlayerAreCountedByTheStatisticsHost() throws Exception {
		PlayerView playerView = playClip(0);
		MainActivity main = (MainActivity) playerView.getContext();

		// Called directly on the activity, so the key goes through the app's own onKeyDown
		// handling.
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		await(() -> server.playerClicks("volume_up") == 1);
	}

	@Test
	public void recommendingInThePlayerCountsOnTheClipScreen() throws Exception {
		PlayerView playerView = playClip(0);
		// The recommend count sits on the clip screen outside the player, so it is looked up from
		// the root view.
		TextView count = (TextView) playerView.getRootView().findViewById(R.id.text_clipRecommendCnt);
		String before = count.getText().toString();

		playerView.findViewById(R.id.player_riseup_btn).performClick();
		// The count's text changes only after later looper turns. This waits up to 500 rounds for
		// it to differ from the value read before the click.
		for (int i = 0; i < 500 && before.equals(count.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		// One click adds exactly one, and the recommend button is disabled afterwards.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(count.getText().toString()));
		assertFalse(playerView.findViewById(R.id.player_riseup_btn).isEnabled());
	}

	@Test
	public void theFullscreenButtonAndARotationTurnThePlayerToFullscreenAndBack() throws Exception {
		PlayerView playerView = playClip(0);
		MainActivity activity = controller.get();
		View container = activity.findViewById(R.id.player_container);
		View button = playerView.findViewById(R.id.player_fullscreen_btn);

		// The first click enters fullscreen: sensor-landscape orientation is requested, and the
		// player container fills the content area's full height.
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(playerView.isFullscreen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(container.getRootView().findViewById(android.R.id.content).getHeight(), container.getHeight());

		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(playerView.isFullscreen());
		// Back inline, the height is 16:9 by integer division. For example, a 720 px wide
		// container gives 720 / 16 = 45, and 45 * 9 = 405 px.
		assertEquals(container.getWidth() / 16 * 9, container.getHeight());

		// A copy of the current configuration with only the orientation changed, sent as an
		// orientation change. Landscape alone enters fullscreen and portrait leaves it, with no
		// button pressed.
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned, activity.getResources().getDisplayMetrics(), ActivityInfo.CONFIG_ORIENTATION);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(playerView.isFullscreen());
		turned.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(turned, activity.getResources().getDisplayMetrics(), ActivityInfo.CONFIG_ORIENTATION);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(playerView.isFullscreen());
	}
}
