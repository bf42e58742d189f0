/*
 * Drives the schedule screen through AppRouteUtil.goSchedule and checks reminders and paging by
 * day. A reservation stores a ScheduleAlarmProvider row and sets an alarm at the start time aimed
 * at AlarmReceiver. Two airings of one programme keep separate alarms, and a second tap cancels a
 * reminder. Prev and Next move between days, and rows for programmes on air or past open the
 * player or report an end. shownDay settles the pager, checks the date label and waits for the
 * visible page's items. page picks the list whose left edge equals the pager's scroll offset.
 */
package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.daum.PotPlayer.PotPlayerActivity;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.ScheduleAlarmProvider;
import net.daum.android.tvpot.model.ScheduleBean;
import net.daum.android.tvpot.receiver.AlarmReceiver;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Reserving a live reminder from the schedule, as the reserve link opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

	@Rule
	public final ApiServer server = new ApiServer();

	@Test
	public void theReminderIsStoredAndItsAlarmSet() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ScheduleBean schedule = new ScheduleBean(41, "20300101200000", "주말 영화", "pd_a");
		AppRouteUtil.goSchedule(activity, schedule);
		// A fixed 20 rounds of idling, enough for the reservation to reach the database and
		// AlarmManager.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		final boolean[] stored = new boolean[1];
		// The one-element array carries the result out of the anonymous runnable. The row is
		// looked up by programme id 41 and the start time in milliseconds.
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				stored[0] = ScheduleAlarmProvider.inserted(db, 41, schedule.getStartDate().getTime());
			}
		});
		assertTrue(stored[0]);
		// The shadow returns a scheduled alarm, or null when none is set. With a single
		// reservation, that alarm is this one.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(schedule.getStartDate().getTime(), alarm.triggerAtTime);
		// The alarm's PendingIntent is read back through its shadow to check that it targets
		// AlarmReceiver.
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void twoAiringsOfOneProgrammeKeepAReminderEach() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Same programme id 41 and two start strings that differ only in their day digits. Both
		// reminders must be kept.
		ScheduleBean first = new ScheduleBean(41, "20300101200000", "주말 영화", "pd_a");
		ScheduleBean second = new ScheduleBean(41, "20300108200000", "주말 영화", "pd_a");
		AppRouteUtil.goSchedule(activity, first);
		settle();
		// Leaves the first schedule screen before the second is opened, so each reservation comes
		// from its own screen.
		activity.onBackPressed();
		settle();
		AppRouteUtil.goSchedule(activity, second);
		settle();

		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Two alarms, with neither replacing the other. Each alarm's intent carries in
		// EXTRA_STARTDTTM the same start time it triggers at, which ties each alarm to its own
		// airing.
		assertEquals(2, alarms.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			assertEquals(alarm.triggerAtTime, shadowOf(alarm.operation).getSavedIntent().getLongExtra(ScheduleFragment.EXTRA_STARTDTTM, 0));
		}
	}

	@Test
	public void aSecondTapOnTheRowsAlarmCancelsTheReminder() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRouteUtil.goSchedule(activity);
		settle();
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager_schedule);
		View alarmButton = null;
		ScheduleBean schedule = null;
		// Walks the pager's pages in child order and stops at the first row whose alarm button is
		// visible. The schedule is taken from that button's tag.
		for (int p = 0; p < pager.getChildCount() && alarmButton == null; p++) {
			// A day with no programme left shows its empty message instead of a list.
			ListView list = pager.getChildAt(p) instanceof ListView ? (ListView) pager.getChildAt(p) : null;
			for (int i = 0; list != null && i < list.getAdapter().getCount() && alarmButton == null; i++) {
				// The row is built straight from the adapter with no convertView, so the clicks
				// land on a bound row that is not attached to the list.
				View button = list.getAdapter().getView(i, null, list).findViewById(R.id.button_scheduleAlarm);
				if (button.getVisibility() == View.VISIBLE) {
					alarmButton = button;
					schedule = (ScheduleBean) button.getTag();
				}
			}
		}
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

		// The first tap reserves: the button is selected and an alarm is set at the start time.
		// The second tap must undo both, delete the row and show the unregister toast.
		alarmButton.performClick();
		assertTrue(alarmButton.isSelected());
		assertEquals(schedule.getStartDate().getTime(), shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
		alarmButton.performClick();

		assertFalse(alarmButton.isSelected());
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
		final long start = schedule.getStartDate().getTime();
		final int programId = schedule.getProgramId();
		// Starts true, so assertFalse fails unless the lookup really ran and found no row.
		final boolean[] stored = {true};
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				stored[0] = ScheduleAlarmProvider.inserted(db, programId, start);
			}
		});
		assertFalse(stored[0]);
		assertEquals(activity.getString(R.string.message_schdeule_alarm_unregister), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDaysProgrammesAndThePreviousAndNextDaysShowThatDaysProgrammes() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRouteUtil.goSchedule(activity);
		settle();
		Date today = new Date();
		assertEquals("아침 라디오", shownDay(activity, today).get(0).getTitle());

		// Next, then Prev twice, gives tomorrow, today and yesterday. Each shownDay call checks
		// the label and every item's date, and yesterday has 3 programmes.
		activity.findViewById(R.id.text_scheduleNext).performClick();
		shownDay(activity, DateUtils.addDay(today, 1));
		activity.findViewById(R.id.text_schedulePrev).performClick();
		shownDay(activity, today);
		activity.findViewById(R.id.text_schedulePrev).performClick();
		assertEquals(3, shownDay(activity, DateUtils.addDay(today, -1)).size());
	}

	@Test
	public void aProgrammeOnAirOpensItsBroadcastInThePlayer() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRouteUtil.goSchedule(activity);
		settle();
		shownDay(activity, new Date());
		ListView page = page(activity);

		// The click listener is called with the adapter's row 0 for today. That programme opens
		// PotPlayerActivity with broadcast id 21.
		page.getOnItemClickListener().onItemClick(page, page.getAdapter().getView(0, null, page), 0, 0);
		Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PotPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("21", player.getStringExtra(PotPlayerActivity.PARAM_BROADCASTID));
	}

	@Test
	public void aProgrammeAlreadyPastOffersNoReminderAndTellsItHasEnded() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRouteUtil.goSchedule(activity);
		settle();
		activity.findViewById(R.id.text_schedulePrev).performClick();
		shownDay(activity, DateUtils.addDay(new Date(), -1));
		ListView page = page(activity);

		// Yesterday's first row hides its alarm button. Clicking the row shows the ended message
		// instead of opening anything.
		View row = page.getAdapter().getView(0, null, page);
		assertEquals(View.GONE, row.findViewById(R.id.button_scheduleAlarm).getVisibility());
		page.getOnItemClickListener().onItemClick(page, row, 0, 0);
		assertEquals(activity.getString(R.string.message_schdeule_close), ShadowToast.getTextOfLatestToast());
	}

	/** The schedule's page on screen, once its day is in the today label and its programmes have come. */
	private static List<ScheduleBean> shownDay(MainActivity activity, Date day) throws InterruptedException {
		// the pager slides to the day; Robolectric draws no frames, so its scroll is run here
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After 2 s of looper time, computeScroll is run by hand twice, then 1 s more is idled
		// before the label is read.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_schedule);
		pager.computeScroll();
		pager.computeScroll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// getMonth is zero-based, hence the +1. For example, March 5 reads 3.5( followed by the
		// weekday from DateUtils and ).
		assertEquals((day.getMonth() + 1) + "." + day.getDate() + "(" + DateUtils.getDayOfWeek(day) + ")",
				((TextView) activity.findViewById(R.id.text_scheduleToday)).getText().toString());
		// The page's programmes arrive after the scroll, so this waits for its adapter to have
		// items.
		Screens.waitFor(() -> page(activity).getAdapter().getCount() > 0);
		List<ScheduleBean> shown = new ArrayList<ScheduleBean>();
		ListView page = page(activity);
		for (int i = 0; i < page.getAdapter().getCount(); i++) {
			ScheduleBean item = (ScheduleBean) page.getAdapter().getItem(i);
			// Every item on the page must start on the requested day, as compared by
			// DateUtils.getDate.
			assertEquals(DateUtils.getDate(day), DateUtils.getDate(item.getStartDate()));
			shown.add(item);
		}
		return shown;
	}

	/** The pager's page in view: the one laid out where the pager has scrolled to. */
	private static ListView page(MainActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_schedule);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A ViewPager keeps neighbouring pages as children laid side by side. The page whose
			// left edge equals the scroll offset is the one in view. For example, with 720 px
			// pages scrolled to 1440, it is the page at left 1440.
			if (pager.getChildAt(i) instanceof ListView && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ListView) pager.getChildAt(i);
			}
		}
		// No page lines up with the scroll offset, for example mid-scroll, so the test fails here.
		throw new AssertionError("no page in view");
	}

	private static void settle() throws InterruptedException {
		// A fixed 20 rounds of idling and 10 ms sleeps. Callers that need data to have arrived
		// check for it afterwards, as shownDay does.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
