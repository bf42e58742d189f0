/*
 * Exercises PlayerView on its own inside a plain Activity. setUp gives it a configuration whose
 * listener appends "prepared" and "completion" to events. Each test then registers a clip with
 * ShadowMediaPlayer, opens it and advances the main looper clock to check the player state. The
 * network helper sets Wi‑Fi and mobile independently; the streaming tests use it to reach the
 * mobile-data prompt or skip it. PlayerManager is a shared singleton, so tearDown re-initializes
 * it with a default configuration after every test.
 */
package net.daum.android.tvpot.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.player.PlayerConfiguration;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.listener.AbstractPlayerListener;
import net.daum.android.tvpot.player.model.VideoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {
	private static final String FILE = "/sdcard/videos/v1.mp4";
	/**
	 * Only this http address is used in the mobile-data tests; FILE is a local path.
	 */
	private static final String STREAM = "http://media.example/video/v1/MAIN.mp4";

	private Activity activity;
	private PlayerView playerView;
	/**
	 * Filled by the listener in callback order; playsALocalVideoToItsEnd checks that exact order.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		playerView = new PlayerView(activity);
		playerView.setConfiguration(new PlayerViewConfiguration.Builder().setPlayerListener(new AbstractPlayerListener() {
			@Override
			public void onPrepared(PlayerView playerView) {
				events.add("prepared");
			}

			@Override
			public boolean onPlayCompletion(PlayerView playerView) {
				events.add("completion");
				return false;
			}
		}).build());
		// Attaching the view to the activity's window is what lets isShown report true for its
		// error text.
		activity.setContentView(playerView);
	}

	@After
	public void tearDown() {
		// Replaces any configuration a test installed, such as the local video loader, so the next
		// test starts from a default-built one.
		PlayerManager.getInstance().initialize(activity, "tvpot", new PlayerConfiguration.Builder().build());
	}

	static void idle(long ms) {
		// Moves the paused main looper's clock forward by ms and runs each task due by then;
		// idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void network(Activity activity, boolean wifi, boolean mobile) {
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// Both types are set every time, connected or disconnected per flag. For example,
		// network(activity, false, true) means mobile data only, and (false, false) means no
		// connection at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void playsALocalVideoToItsEnd() {
		// A 5000 ms clip with a 100 ms preparation delay: idle(100) reaches prepared and playing,
		// then idle(5000) runs it to its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILE), new ShadowMediaPlayer.MediaInfo(5000, 100));

		playerView.openVideo(new VideoBean(FILE));
		idle(100);
		assertEquals(PlayerView.STATE_PLAYING, playerView.getCurrentState());
		idle(5000);

		assertEquals(PlayerView.STATE_PLAYBACK_COMPLETED, playerView.getCurrentState());
		assertEquals(Arrays.asList("prepared", "completion"), events);
	}

	@Test
	public void aVideoThatCannotBeOpenedShowsThePlayError() {
		String broken = "/sdcard/videos/broken.mp4";
		// setDataSource on this path throws the IOException, so opening fails before any
		// preparation.
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreadable"));

		playerView.openVideo(new VideoBean(broken));

		// Checked without idling, so the error state and its text must be set during openVideo
		// itself.
		assertEquals(PlayerView.STATE_ERROR, playerView.getCurrentState());
		TextView error = (TextView) playerView.findViewById(R.id.player_error_text);
		assertTrue(error.isShown());
		assertEquals(activity.getString(R.string.player_error_play), error.getText().toString());
	}

	@Test
	public void onMobileDataAVideoStreamsOnlyAfterTheUserSaysYes() {
		network(activity, false, true);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(5000, 0));

		playerView.openVideo(new VideoBean(STREAM));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// While the prompt is open nothing has been prepared, so the view is still idle.
		assertEquals(PlayerView.STATE_IDLE, playerView.getCurrentState());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted; with no preparation delay that is enough to
		// reach playing.
		idle(0);
		assertEquals(PlayerView.STATE_PLAYING, playerView.getCurrentState());
	}

	@Test
	public void theMobileDataSettingLetsVideosStreamWithoutAsking() {
		network(activity, false, true);
		// Turning the setting on beforehand means openVideo must not show the prompt that the
		// previous test answers.
		PlayerManager.getInstance().setUse3G4G(activity, true);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(5000, 0));

		playerView.openVideo(new VideoBean(STREAM));
		idle(0);

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(PlayerView.STATE_PLAYING, playerView.getCurrentState());
	}

	@Test
	public void aDownloadedVideoPlaysFromItsFileWithoutANetwork() {
		network(activity, false, false);
		PlayerManager.getInstance().initialize(activity, "tvpot", new PlayerConfiguration.Builder()
				.setLocalVideoLoader(new PlayerConfiguration.LocalVideoLoader() {
					@Override
					public PlayerConfiguration.LocalVideoBean loadVideo(String vid, String profileType) {
						// Returns a bean for v1 only and null for any other vid, so
						// startVideo("v1", "MAIN") must resolve to FILE while both networks are
						// down.
						return "v1".equals(vid) ? new PlayerConfiguration.LocalVideoBean(vid, FILE, "MAIN") : null;
					}
				}).build());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILE), new ShadowMediaPlayer.MediaInfo(5000, 0));

		playerView.startVideo("v1", "MAIN");
		idle(0);

		assertEquals(PlayerView.STATE_PLAYING, playerView.getCurrentState());
		assertEquals(FILE, playerView.getVideo().getSource());
		// Confirms the video came through the local loader rather than being streamed.
		assertTrue(playerView.getVideo().getProfile().isLocalFile());
	}
}
