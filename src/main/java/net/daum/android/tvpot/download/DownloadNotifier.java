/*
 * Shows one status-bar notification for a download and rewrites it as the download moves from
 * waiting to running, through progress, to completion or pause. One builder is kept and changed by
 * each call, so settings from earlier calls, such as the large icon, the tap intent and the
 * ongoing flag, carry over. Each call reposts under the same ID, replacing what was shown. Tapping
 * opens MainActivity with an extra that asks for the download list fragment.
 */
package net.daum.android.tvpot.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.fragment.DownloadListFragment;
import net.daum.android.tvpot.utils.ApiCompat;

public class DownloadNotifier {

    /**
     * Every instance uses this same ID, so notifications for different downloads replace one
     * another rather than stacking.
     */
    private final int NOTIFY_ID = 10001;

    private NotificationCompat.Builder notifyBuilder;
    private NotificationManager notifier;
    private PendingIntent pendingIntent;
    private String clipTitle;

    public DownloadNotifier(Context context, String title) {
        clipTitle = title;
        notifier = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyBuilder = new NotificationCompat.Builder(context);

        @SuppressWarnings("deprecation")
        BitmapDrawable drawable = (BitmapDrawable) ApiCompat.getDrawable(context, R.drawable.and_124x124);
        Bitmap icon = drawable.getBitmap();

        Intent fragment = new Intent(context, MainActivity.class);
        fragment.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.putExtra("fragmentTag", DownloadListFragment.TAG);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        pendingIntent = PendingIntent.getActivity(context, 1, fragment, 
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Sets the waiting text only; nothing is posted until a notify call, which start() makes
        // for the running task.
        notifyBuilder.setContentTitle("tv팟, 동영상 다운로드 대기 중...")
        .setContentText("다운로드 준비 중")
        .setTicker("'" + title + "' 다운로드 대기 중")
        .setAutoCancel(true)
        .setContentIntent(pendingIntent)
        .setLargeIcon(icon)
        .setSmallIcon(R.drawable.and_48x48);
    }

    public void start() {
        notifyBuilder.setContentTitle("tv팟, 동영상 다운로드 중...")
                .setContentText("다운로드 준비 중")
                .setTicker("'" + clipTitle + "' 다운로드를 시작합니다.");
        notifier.notify(NOTIFY_ID, notifyBuilder.build());
    }

    /**
     * Marks the notification ongoing so it cannot be swiped away mid-download, and clears the
     * ticker so each percent update does not scroll text again.
     */
    public void progress(int value) {

        notifyBuilder.setProgress(100, value, false)
                .setContentText(value + "% '" + clipTitle + "' 다운로드 중")
                .setTicker("").setOngoing(true);
        notifier.notify(NOTIFY_ID, notifyBuilder.build());

    }
    
    /**
     * setProgress(0, 0, false) removes the bar, and setOngoing(false) lets the user dismiss the
     * notification again.
     */
    public void complete() {
        notifyBuilder.setContentTitle("tv팟, 동영상 다운로드 완료")
        .setProgress(0, 0, false)
        .setTicker("'" + clipTitle + "' 다운로드가 완료되었습니다.")
        .setContentText("'" + clipTitle + "' 다운로드가 완료되었습니다.")
        .setOnlyAlertOnce(true)
        .setOngoing(false)
        .setAutoCancel(true);
        notifier.notify(NOTIFY_ID, notifyBuilder.build());
        
    }

    public void cancel() {
        notifyBuilder.setContentTitle("tv팟, 동영상 다운로드 일시중지").setProgress(0, 0, false)
        .setTicker("'" + clipTitle + "' 다운로드가 일시중지 되었습니다.")
        .setContentText("'" + clipTitle + "' 다운로드가 일시중지 되었습니다.")
        .setOnlyAlertOnce(true)
        .setOngoing(false)
        .setAutoCancel(true);
        notifier.notify(NOTIFY_ID, notifyBuilder.build());
    }
    
    /**
     * Failures reuse the paused wording that cancel() posts.
     */
    public void error() {
        cancel();
    }

}
