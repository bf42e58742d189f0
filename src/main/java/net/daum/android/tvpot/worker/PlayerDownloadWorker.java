/*
 * Drives the player's download button as a toggle. A tap on the player download button while it is
 * selected is ignored. Otherwise the user is asked for permission on a 3G/4G network when that
 * check applies and the video is not already downloading. startDownload then stops a running
 * download or starts a new one using the expiry days given at construction, and sets the button's
 * selected state to match.
 */
package net.daum.android.tvpot.worker;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.download.DownloadManager;
import net.daum.android.tvpot.player.model.ClipBean;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.ui.PlayerControllerView;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.NetworkUtil;

public class PlayerDownloadWorker implements PlayerControllerView.DownloadWorker {
    /**
     * Always replaced by the constructor argument and passed unchanged to
     * DownloadManager.startDownload.
     */
    private int expireDay = -1;

    public PlayerDownloadWorker(int expireDay) {
        this.expireDay = expireDay;
    }

    @Override
    public void download(final Context context, final View downloadBtn, final VideoBean video, final ClipBean clip) {
        // Proceeds unless both hold: the view is the player download button and it is selected. A
        // different view id always proceeds.
        if (downloadBtn.getId() != R.id.player_download_btn || !downloadBtn.isSelected()) {
            // Stopping a running download never asks, because the prompt shows only when this
            // video is not downloading.
            if (NetworkUtil.isNeedCheckUse3G4G(context) && !DownloadManager.getInstance().isDownloading(context, video.getVid())) {

                MessageUtil.showDialog(context, "", context.getString(R.string.permit_download_3g4g), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed only after the download is started; the negative
                        // button just dismisses it.
                        startDownload(context, downloadBtn, video, clip);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                startDownload(context, downloadBtn, video, clip);
            }
        }
    }

    private void startDownload(Context context, View downloadBtn, VideoBean video, ClipBean clip) {
        String vid = video.getVid();

        // The download state is checked again here, so the same call can either stop or start.
        if (DownloadManager.getInstance().isDownloading(context, vid)) {
            DownloadManager.getInstance().stopDownload(context, vid);
            downloadBtn.setSelected(false);
        } else {
            DownloadManager.getInstance().startDownload(context, video, clip, expireDay);
            // The button ends up selected only when a download is started.
            downloadBtn.setSelected(true);
        }
    }
}
