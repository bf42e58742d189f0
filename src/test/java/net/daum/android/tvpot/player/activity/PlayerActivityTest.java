/*
 * Drives the player screen end to end under Robolectric. Each test builds the intent a caller
 * would send and checks that it names PlayerActivity. It then starts the activity on Wi‑Fi and
 * polls the main looper until the embedded PlayerView reaches a playing or error state. Tests that
 * need a video address start a local HTTP server whose only context is VideoLocationHandler.PATH,
 * and register the addresses it hands out with ShadowMediaPlayer so the fake media player can open
 * them. tearDown stops the server whenever a test started one.
 */
package net.daum.android.tvpot.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.PlayerSchemeBridgeActivity;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.fragment.PlayerFragment;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.stub.VideoLocationHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The player screen as links and the upload preview open it, against the stand-in video server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	/**
	 * Null unless the test called startServer; JUnit builds a fresh instance per test, so a server
	 * never carries over.
	 */
	private HttpServer server;

	@After
	public void tearDown() {
		if (server != null) {
			// Stopping with no delay frees port 80 at once, so the next test's startServer can
			// bind it again.
			server.stop(0);
		}
	}

	private void startServer(VideoLocationHandler handler) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext(VideoLocationHandler.PATH, handler);
		server.start();
	}

	/** Opens the player screen the way the caller's startPlayer/startPlayerByUrl asked for. */
	private ActivityController<PlayerActivity> open(Intent intent) {
		// Fails early if the caller started some other activity, since the rest of the test would
		// otherwise build the wrong screen.
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent);
		// The Wi‑Fi connection is set on the shadow before setup() drives onCreate through
		// onResume, so the player already sees a connected Wi‑Fi network when it first starts.
		ConnectivityManager cm = controller.get().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return controller.setup();
	}

	private static PlayerView playerView(PlayerActivity activity) {
		// Looks the player up by the tag PlayerActivity gives its fragment; before setup() has
		// added that fragment, the lookup yields null and the call fails with a
		// NullPointerException.
		return ((PlayerFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(PlayerActivity.PLAYER_FRAGMENT_TAG)).getPlayerView();
	}

	/** Runs the main thread until the player reaches the state (the video server answers on another). */
	private static void waitForState(PlayerView playerView, int state) throws InterruptedException {
		// Polls at most 500 times with a 10 ms sleep, about 5 seconds. The HTTP answer is produced
		// on the server's thread, and its result reaches the player only when the main looper runs
		// the posted work.
		for (int i = 0; i < 500 && playerView.getCurrentState() != state; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Asserting after the loop turns a timeout into a failure that reports the state actually
		// reached.
		assertEquals(state, playerView.getCurrentState());
	}

	private static Intent started(Activity caller) {
		// Takes and removes the next intent the caller started, so each call yields a different
		// intent.
		return shadowOf(caller).getNextStartedActivity();
	}

	@Test
	public void aMovieLinkPlaysTheVideoAndProfileOfItsQuery() throws Exception {
		startServer(new VideoLocationHandler(3600000, "v1"));
		String address = VideoLocationHandler.videoUrl("v1", "HIGH", 1);
		// The address given for v1 in HIGH is registered as a 60000 ms clip with no preparation
		// delay; without this entry ShadowMediaPlayer would not know the data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The deep link goes through the scheme bridge activity first, and its query supplies vid
		// and profile. The test then opens whatever activity the bridge started.
		Activity bridge = Robolectric.buildActivity(PlayerSchemeBridgeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("daumtvpot4://playMovie?vid=v1&profile=HIGH"))).setup().get();

		PlayerView playerView = playerView(open(started(bridge)).get());

		waitForState(playerView, PlayerView.STATE_PLAYING);
		assertEquals(address, playerView.getVideo().getSource());
		assertEquals("HIGH", playerView.getVideo().getProfile().getName());
	}

	@Test
	public void aVideoTheServerDoesNotKnowShowsThatItWasNotFound() throws Exception {
		startServer(new VideoLocationHandler(3600000, "v1"));
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

		// The query names a vid other than the v1 the handler was built with, so the player must
		// end on the not-found error text.
		PlayerManager.getInstance().startPlayer(caller, PlayerActivity.class, "vid=gone");
		PlayerView playerView = playerView(open(started(caller)).get());

		waitForState(playerView, PlayerView.STATE_ERROR);
		assertEquals(caller.getString(R.string.player_error_no_video),
				((TextView) playerView.findViewById(R.id.player_error_text)).getText().toString());
	}

	@Test
	public void anUnreachableVideoServerShowsTheNetworkError() throws Exception {
		// No server is started here, so the request to port 80 fails and the player must show the
		// network error rather than the not-found one.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

		PlayerManager.getInstance().startPlayer(caller, PlayerActivity.class, "vid=v1");
		PlayerView playerView = playerView(open(started(caller)).get());

		waitForState(playerView, PlayerView.STATE_ERROR);
		assertEquals(caller.getString(R.string.player_error_network),
				((TextView) playerView.findViewById(R.id.player_error_text)).getText().toString());
	}

	@Test
	public void anExpiredAddressIsAskedForAgainAndPlayGoesOnWhereItStopped() throws Exception {
		// The handler gets -1 here instead of the 3600000 used in the other tests; only this test
		// expects the address to be fetched again.
		startServer(new VideoLocationHandler(-1, "v1"));
		ShadowMediaPlayer.MediaInfo expired = new ShadowMediaPlayer.MediaInfo(60000, 0);
		// The first address fails 2000 ms into playback with what 1
		// (MediaPlayer.MEDIA_ERROR_UNKNOWN) and extra 0.
		expired.scheduleErrorAtOffset(2000, 1, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoLocationHandler.videoUrl("v1", "MAIN", 1)), expired);
		// The renewed address differs from the first only in its last argument, 2 against 1.
		// Ending on it proves the player asked the server again after the error.
		String renewed = VideoLocationHandler.videoUrl("v1", "MAIN", 2);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(renewed), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

		PlayerManager.getInstance().startPlayer(caller, PlayerActivity.class, "vid=v1&profile=MAIN");
		PlayerView playerView = playerView(open(started(caller)).get());
		waitForState(playerView, PlayerView.STATE_PLAYING);
		// Advancing the clock by 2000 ms lets the playing clip reach its scheduled error.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));

		waitForState(playerView, PlayerView.STATE_PLAYING);
		assertEquals(renewed, playerView.getVideo().getSource());
		// A position of at least 2000 shows that playback picked up where the error stopped it,
		// not from 0.
		assertTrue(playerView.getCurrentPosition() >= 2000);
	}

	@Test
	public void thePreviewPausesInTheBackgroundUnlessTheAudioModeIsOn() throws Exception {
		String file = "/sdcard/DCIM/upload.mp4";
		// A local path needs no server; the file is only registered with ShadowMediaPlayer, never
		// written to disk.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

		PlayerManager.getInstance().startPlayerByUrl(caller, PlayerActivity.class, file);
		ActivityController<PlayerActivity> controller = open(started(caller));
		PlayerView playerView = playerView(controller.get());
		waitForState(playerView, PlayerView.STATE_PLAYING);

		// An ordinary pause of the activity must pause the player, and resume must start it again.
		controller.pause();
		assertEquals(PlayerView.STATE_PAUSED, playerView.getCurrentState());
		controller.resume();
		assertEquals(PlayerView.STATE_PLAYING, playerView.getCurrentState());

		// With audio mode switched on through PlayerManager, the same pause must leave playback
		// running.
		PlayerManager.getInstance().setUseAudioMode(caller, true);
		controller.pause();
		assertEquals(PlayerView.STATE_PLAYING, playerView.getCurrentState());
	}
}
