package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.ScheduleAlarmProvider;
import net.daum.android.tvpot.model.ScheduleBean;
import net.daum.android.tvpot.receiver.AlarmReceiver;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.AppRouteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Reserving a live reminder from the schedule, as the reserve link opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer();
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theReminderIsStoredAndItsAlarmSet() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ScheduleBean schedule = new ScheduleBean(41, "20300101200000", "주말 영화", "pd_a");
		AppRouteUtil.goSchedule(activity, schedule);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		final boolean[] stored = new boolean[1];
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				stored[0] = ScheduleAlarmProvider.inserted(db, 41, schedule.getStartDate().getTime());
			}
		});
		assertTrue(stored[0]);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(schedule.getStartDate().getTime(), alarm.triggerAtTime);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
