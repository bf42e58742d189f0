/*
 * Shows one status-bar notification for a single video upload and keeps it current. The
 * constructor sets up one shared builder with a title, icons and a tap action that opens
 * MainActivity on the upload list. start, progress, complete and cancel each change that same
 * builder and post it again under one fixed id, so every call replaces the notification shown
 * before. A setting from an earlier call stays on the builder until a later call overwrites it;
 * for example, ongoing stays true after progress until complete or cancel clears it.
 */
package net.daum.android.tvpot.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.fragment.UploadListFragment;
import net.daum.android.tvpot.model.MetaDataBean;
import net.daum.android.tvpot.model.UploaderWorkerBean;
import net.daum.android.tvpot.utils.ApiCompat;

public class UploadNotifier {

    /**
     * Every post uses this id, so another UploadNotifier instance would replace this notification
     * instead of adding a second one.
     */
    private final int NOTIFY_ID = 10002;

    private android.support.v4.app.NotificationCompat.Builder notifyBuilder;

    private NotificationManager notifier;

    private MetaDataBean metadata;

    private UploaderWorkerBean workerBean;

    public UploadNotifier(Context context, int workerId, MetaDataBean metadata, UploaderWorkerBean workerBean) {
        notifier = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyBuilder = new NotificationCompat.Builder(context);

        this.metadata = metadata;
        this.workerBean = workerBean;

        Drawable drawable = ApiCompat.getDrawable(context, R.drawable.and_124x124);
        // The cast needs the resource to load as a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        Bitmap icon = ((BitmapDrawable)drawable).getBitmap();

        Intent intent = new Intent(context, MainActivity.class);
        // If MainActivity is already on top, the tap delivers the intent to that activity instead
        // of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fragmentTag", net.daum.android.tvpot.fragment.UploadListFragment.TAG);
        // With request code 2 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
        // and its extras are replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifyBuilder.setContentTitle("tv팟, 동영상 업로드 중...")
                .setContentText("업로드 준비 중")
                .setTicker("'" + metadata.getTitle() + "' 업로드를 시작합니다.")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.and_48x48);
    }

    public void start() {
        notifyBuilder.setContentTitle("tv팟, 동영상 업로드 중...")
                .setContentText("업로드 준비 중")
                .setTicker("'" + metadata.getTitle() + "' 업로드를 시작합니다.");
        notifier.notify(NOTIFY_ID, notifyBuilder.build());
    }

    /**
     * percent is drawn against a maximum of 100, so 42 fills 42% of the bar and the text reads
     * "42% '<title>' 업로드 중". The label switches to 인코딩 중 while the worker's status is ENCODING.
     */
    public void progress(int percent) {
        String progressStatusStr;
        if (workerBean.getStatus() == Enums.UPLOAD_STATUS.ENCODING) {
            progressStatusStr = "인코딩 중";
        } else {
            progressStatusStr = "업로드 중";
        }

        notifyBuilder.setProgress(100, percent, false)
                .setOngoing(true)
                .setContentTitle("tv팟, 동영상 업로드 중...")
                .setTicker("")
                .setContentText(percent + "% '" + metadata.getTitle() + "' " + progressStatusStr);
        notifier.notify(NOTIFY_ID, notifyBuilder.build());
    }

    public void complete() {
        notifyBuilder.setContentTitle("tv팟, 동영상 업로드 완료")
                .setProgress(0, 0, false)
                .setTicker("'" + metadata.getTitle() + "' 업로드가 완료되었습니다.")
                .setContentText("'" + metadata.getTitle() + "' 업로드가 완료되었습니다.")
                .setOnlyAlertOnce(true)
                .setOngoing(false);
        notifier.notify(NOTIFY_ID, notifyBuilder.build());
    }

    public void cancel() {
        notifyBuilder.setContentTitle("tv팟, 업로드 일시중지")
                .setProgress(0, 0, false)
                .setTicker("'" + metadata.getTitle() + "' 업로드가 일시중지되었습니다.")
                .setContentText("'" + metadata.getTitle() + "' 업로드가 일시중지되었습니다.")
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setAutoCancel(true);
        notifier.notify(NOTIFY_ID, notifyBuilder.build());
    }

    public void error() {
        // An error shows the same paused notification as cancel.
        cancel();
    }

}
