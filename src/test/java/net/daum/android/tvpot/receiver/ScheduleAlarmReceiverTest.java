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

import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.ScheduleAlarmProvider;
import net.daum.android.tvpot.model.ScheduleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A stored live reminder: re-armed after a reboot, and shown as a notification when it fires. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAlarmReceiverTest {

	@Test
	public void aRebootReArmsTheReminderWhichShowsItsNotification() {
		final ScheduleBean schedule = new ScheduleBean(77, "20300101200000", "저녁 뉴스", "pd1");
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
		assertEquals(schedule.getStartDate().getTime(), alarm.triggerAtTime);

		new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		Notification notification = shadowOf(notificationManager).getNotification(1);
		assertEquals("저녁 뉴스", notification.extras.getString(Notification.EXTRA_TITLE));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(77, tap.getIntExtra("EXTRA_PROGRAM_ID", 0));
	}

	@Test
	public void anAlarmWithNoStoredReminderShowsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("EXTRA_PROGRAM_ID", 5).putExtra("EXTRA_STARTDTTM", 1L));
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
	}
}
