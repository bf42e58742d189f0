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
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.stub.VideoLocationHandler;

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
	@Rule
	public final ApiServer server = new ApiServer();
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Opens the clip screen for clip 1 as the popup's tap does, and waits until its video plays. */
	private PlayerView playClip(int currentPosition) throws Exception {
		PreferenceManager.setGuideClip();
		String address = VideoLocationHandler.videoUrl("v1", PlayerManager.DEFAULT_PROFILE, 1);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(120000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(MainActivity.PARAM_GOING_FRAGMENT_TAG, ClipViewFragment.TAG)
				.putExtra("clipid", 1)
				.putExtra("currentPosition", currentPosition);

		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity activity = controller.get();
		ClipViewFragment fragment = null;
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
		String address = VideoLocationHandler.videoUrl("v1", PlayerManager.DEFAULT_PROFILE, 1);

		PlayerView playerView = playClip(30000);

		assertEquals(PlayerView.STATE_PLAYING, playerView.getCurrentState());
		assertEquals(address, playerView.getVideo().getSource());
		assertEquals(30000, playerView.getCurrentPosition());
	}

	@Test
	public void recommendingInThePlayerCountsOnTheClipScreen() throws Exception {
		PlayerView playerView = playClip(0);
		TextView count = (TextView) playerView.getRootView().findViewById(R.id.text_clipRecommendCnt);
		String before = count.getText().toString();

		playerView.findViewById(R.id.player_riseup_btn).performClick();
		for (int i = 0; i < 500 && before.equals(count.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(count.getText().toString()));
		assertFalse(playerView.findViewById(R.id.player_riseup_btn).isEnabled());
	}

	@Test
	public void theFullscreenButtonAndARotationTurnThePlayerToFullscreenAndBack() throws Exception {
		PlayerView playerView = playClip(0);
		MainActivity activity = controller.get();
		View container = activity.findViewById(R.id.player_container);
		View button = playerView.findViewById(R.id.player_fullscreen_btn);

		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(playerView.isFullscreen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(container.getRootView().findViewById(android.R.id.content).getHeight(), container.getHeight());

		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(playerView.isFullscreen());
		assertEquals(container.getWidth() / 16 * 9, container.getHeight());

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
