/*
 * Shows a full-screen, transparent, undimmed chooser for starting an upload from the camera or the
 * album, or for opening the upload list. All four buttons share onClick. onClick dismisses the
 * dialog first and then acts only when the context is a MainActivity.
 */
package net.daum.android.tvpot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.PermissionUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.VersionUtils;

public class UploadSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public UploadSelectDialog(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upload_select, null);

        // Requested before setContentView, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The window layout is also set to match parent, so the window itself fills the screen,
        // not just its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        contentView.findViewById(R.id.button_uploadClose).setOnClickListener(this);
        contentView.findViewById(R.id.layout_uploadCamera).setOnClickListener(this);
        contentView.findViewById(R.id.layout_uploadAlbum).setOnClickListener(this);
        contentView.findViewById(R.id.button_uploadManager).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button matches none of the branches below, so dismissing is all it does.
        dismiss();

        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            if (id == R.id.layout_uploadCamera) {
                // From Marshmallow on, if the camera permissions are missing this tap only
                // requests them, using the merged set and request code 0, and does not open the
                // camera.
                if (VersionUtils.hasMarshmallow()) {
                    if (!PermissionUtil.hasPermissions(PermissionUtil.UPLOAD_CAMERA)) {
                        // 권한 요청
                        PermissionUtil.requestPermissions(activity, PermissionUtil.mergePermissionsForRequest(PermissionUtil.UPLOAD_CAMERA), 0);
                    } else {
                        AppRouteUtil.goCamera(activity);
                    }
                } else {
                    AppRouteUtil.goCamera(activity);
                }
                // Tracked on every camera tap, whether it opened the camera or only asked for
                // permissions.
                TiaraTrackUtil.trackVodUpload("upload shooting", activity.getPageUniqueId(), activity.getClickRawPosX(), activity.getClickRawPosY());
            } else if (id == R.id.layout_uploadAlbum) {
                if (VersionUtils.hasMarshmallow()) {
                    // Same flow as the camera branch, but the album set is passed unmerged, with
                    // request code 1.
                    if (!PermissionUtil.hasPermissions(PermissionUtil.UPLOAD_ALBUM)) {
                        // 권한 요청
                        PermissionUtil.requestPermissions(activity, PermissionUtil.UPLOAD_ALBUM, 1);
                    } else {
                        AppRouteUtil.goAlbum(activity);
                    }
                } else {
                    AppRouteUtil.goAlbum(activity);
                }

                TiaraTrackUtil.trackVodUpload("upload selection", activity.getPageUniqueId(), activity.getClickRawPosX(), activity.getClickRawPosY());
            } else if (id == R.id.button_uploadManager) {
                // 업로드 리스트 이동
                AppRouteUtil.goUploadList(activity);
            }
        }
    }
}
