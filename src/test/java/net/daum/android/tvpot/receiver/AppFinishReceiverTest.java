/*
 * Calls AppFinishReceiver.onReceive directly with the app-finish action and beforeAppFinish false.
 * It then reads from the application's shadow that the receiver started AppFinishActivity and
 * stopped the two popup player services.
 */
package net.daum.android.tvpot.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import net.daum.PotPlayer.PopupPlayerService;
import net.daum.android.tvpot.activity.AppFinishActivity;
import net.daum.android.tvpot.service.TvpotPopupPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The end of the sleep timer closes the app and stops both popup players. */
@RunWith(RobolectricTestRunner.class)
public class AppFinishReceiverTest {

	@Test
	public void theTimerEndClosesTheAppAndStopsThePopupPlayers() {
		Application app = RuntimeEnvironment.getApplication();
		new AppFinishReceiver().onReceive(app, new Intent("net.daum.android.tvpot.appFinish").putExtra("beforeAppFinish", false));

		// getNextStartedActivity also removes the intent, so a second started activity would need
		// another call.
		Intent finish = shadowOf(app).getNextStartedActivity();
		assertEquals(AppFinishActivity.class.getName(), finish.getComponent().getClassName());
		// getNextStoppedService returns stopped services in the order they were stopped, so these
		// two lines also require PopupPlayerService to be stopped before TvpotPopupPlayerService.
		assertEquals(PopupPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(TvpotPopupPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
