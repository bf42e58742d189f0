/*
 * Stores one reminder through DbAdapter, then plays the system's part by hand. It calls
 * BootReceiver with ACTION_BOOT_COMPLETED, reads the alarm it set from the shadow AlarmManager and
 * passes that alarm's saved intent to AlarmReceiver. The notification's tap intent is then fed to
 * MainActivity while an ApiServer runs, and the test waits until MainActivity starts
 * PotPlayerActivity. The second test checks that an alarm for a programme with no stored row posts
 * nothing.
 */
package net.daum.android.tvpot.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import net.daum.PotPlayer.PotPlayerActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.ScheduleAlarmProvider;
import net.daum.android.tvpot.model.ScheduleBean;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.PotPlayerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A stored live reminder: re-armed after a reboot, shown as a notification when it fires, whose tap opens the programme. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAlarmReceiverTest {

	@Test
	public void aRebootReArmsTheReminderWhichShowsItsNotificationWhoseTapOpensTheProgramme() throws Exception {
		// 77 is the programme id the notification's tap intent must carry back in
		// EXTRA_PROGRAM_ID.
		final ScheduleBean schedule = new ScheduleBean(77, "20300101200000", "저녁 뉴스", "pd_a");
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				ScheduleAlarmProvider.insert(db, schedule);
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		// The alarm must be set for exactly the reminder's start time as ScheduleBean parses it,
		// in epoch milliseconds.
		assertEquals(schedule.getStartDate().getTime(), alarm.triggerAtTime);

		// The intent saved in the alarm's PendingIntent is delivered straight to AlarmReceiver, as
		// the system would do when the time comes.
		new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		// The reminder is expected under notification id 1, the same id the second test checks.
		Notification notification = shadowOf(notificationManager).getNotification(1);
		assertEquals("저녁 뉴스", notification.extras.getString(Notification.EXTRA_TITLE));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(77, tap.getIntExtra("EXTRA_PROGRAM_ID", 0));

		// Started by hand so that only the MainActivity part runs with the server up; the finally
		// block stops it even when an assertion fails.
		ApiServer server = new ApiServer();
		server.start();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
			// Polls at most 300 times with 10 ms sleeps, about 3 seconds, running the main looper
			// each time until MainActivity has started another activity.
			for (int i = 0; i < 300 && shadowOf(main).peekNextStartedActivity() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			Intent player = shadowOf(main).getNextStartedActivity();
			assertEquals(PotPlayerActivity.class.getName(), player.getComponent().getClassName());
			assertEquals("21", player.getStringExtra(PotPlayerUtil.PARAM_BROADCASTID));
		} finally {
			server.stop();
		}
	}

	@Test
	public void anAlarmWithNoStoredReminderShowsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		// Programme 5 was never stored, so the receiver has nothing to show even though the intent
		// has the same shape as a real alarm.
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("EXTRA_PROGRAM_ID", 5).putExtra("EXTRA_STARTDTTM", 1L));
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
	}
}
