/*
 * Starts TvpotPopupPlayerService with the extras a clip screen would pass: a local file and a
 * 30000 ms position. It then finds the PlayerView the service added through WindowManager and
 * checks that it is playing that file from that position.
 */
package net.daum.android.tvpot.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.player.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TvpotPopupPlayerServiceTest {

	@Test
	public void thePopupPlaysTheClipsVideoFromWhereTheClipScreenWas() {
		String file = "/data/videos/v1";
		// A 120000 ms local clip with no preparation delay, so one idle of the main looper is
		// enough to reach playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(120000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvpotPopupPlayerService.class)
				.putExtra(TvpotPopupPlayerService.PARAM_CLIPID, 1)
				.putExtra(TvpotPopupPlayerService.PARAM_CURRENT_POSITION, 30000)
				.putExtra(TvpotPopupPlayerService.PARAM_VIDEO_URL, file)
				.putExtra(TvpotPopupPlayerService.PARAM_IS_LOCALPLAY, true);

		// create() then startCommand(0, 1) runs onCreate and a single onStartCommand with flags 0
		// and start id 1.
		TvpotPopupPlayerService service = Robolectric.buildService(TvpotPopupPlayerService.class, intent)
				.create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();

		WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		// The first view the service added to the window manager is taken as the popup's root; the
		// player is the first child of its popup_player_container.
		ViewGroup window = (ViewGroup) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
		PlayerView playerView = (PlayerView) ((ViewGroup) window.findViewById(R.id.popup_player_container)).getChildAt(0);
		assertEquals(PlayerView.STATE_PLAYING, playerView.getCurrentState());
		// Equal to PARAM_CURRENT_POSITION while idle() did not advance the clock, so the position
		// comes from the extra the service was given.
		assertEquals(30000, playerView.getCurrentPosition());
		assertEquals(file, playerView.getVideo().getSource());
	}
}
