package net.daum.android.tvpot.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.ScheduleAlarmProvider;
import net.daum.android.tvpot.model.ScheduleBean;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// AlarmManager alarms do not survive a reboot, so every stored schedule is re-armed here.
		final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase sqlite) {
				for (ScheduleBean scheduleBean : ScheduleAlarmProvider.getScheduleList(sqlite)) {
					Intent alarmIntent = new Intent(context, AlarmReceiver.class);
					alarmIntent.putExtra("EXTRA_PROGRAM_ID", scheduleBean.getProgramId());
					alarmIntent.putExtra("EXTRA_STARTDTTM", scheduleBean.getStartDate().getTime());
					// The program id is the request code, and extras are not used for matching. As
					// on the schedule screen, the start time is added as a category to keep each
					// airing's alarm distinct.
					alarmIntent.addCategory(String.valueOf(scheduleBean.getStartDate().getTime()));
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, scheduleBean.getProgramId(), alarmIntent, 0);
					alarmManager.set(AlarmManager.RTC_WAKEUP, scheduleBean.getStartDate().getTime(), pendingIntent);
				}
			}
		});
	}
}
