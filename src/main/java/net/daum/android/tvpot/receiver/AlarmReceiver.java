/*
 * Turns a fired reminder alarm into a notification. It looks up a program title for the id and
 * start time carried in the intent. If a title is found, it posts a notification that reopens
 * MainActivity with the same two extras, then vibrates for one second. With no title, neither the
 * notification nor the vibration happens.
 */
package net.daum.android.tvpot.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.ScheduleAlarmProvider;
import net.daum.android.tvpot.utils.ApiCompat;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // All the work, including posting the notification, runs inside the DbRunnable callback,
        // which receives the SQLiteDatabase from DbAdapter.execute.
        DbAdapter.execute(new DbAdapter.DbRunnable() {
            @Override
            public void run(SQLiteDatabase sqlite) {
                // The reminder is looked up by program id and start time, which both the schedule
                // screen and BootReceiver put in the alarm.
                int program_id = intent.getIntExtra("EXTRA_PROGRAM_ID", 0);
                // If either extra is missing, 0 or 0L is used for it and the lookup still runs
                // with that value.
                long startdttm = intent.getLongExtra("EXTRA_STARTDTTM", 0L);

                String title = ScheduleAlarmProvider.getTitle(sqlite, program_id, startdttm);

                // A null title ends the callback with nothing shown.
                if (title != null) {
                    String contentText = String.format(context.getString(R.string.notification_live_alarm), title);

                    Intent notificationIntent = new Intent(context, MainActivity.class);
                    notificationIntent.putExtra("EXTRA_PROGRAM_ID", program_id);
                    notificationIntent.putExtra("EXTRA_STARTDTTM", startdttm);
                    // The request code is the start time cast to int, so reminders with different
                    // start times usually get separate pending intents. FLAG_UPDATE_CURRENT
                    // refreshes the extras on a matching one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            context, (int)startdttm, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // The cast requires the drawable to be a BitmapDrawable. Any other drawable
                    // type throws ClassCastException.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable)(ApiCompat.getDrawable(context, R.drawable.and_124x124));
                    Bitmap largeIcon = bitmapDrawable.getBitmap();

                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Notification notification = new NotificationCompat.Builder(context).setContentTitle(title)
                            .setAutoCancel(true)
                            .setContentText(contentText)
                            .setLargeIcon(largeIcon)
                            .setSmallIcon(R.drawable.and_48x48)
                            .setContentIntent(pendingIntent).getNotification();

                    // Because the id is fixed at 1, each new reminder replaces the previous
                    // notification instead of stacking beside it.
                    notificationManager.notify(1, notification);

                    // Vibrate the mobile phone
                    Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                }
            }
        });
    }
}
