/*
 * Builds an AlertDialog list for picking a playlist, filled by a PlayListFullCommand load. If the
 * list has already loaded, show() builds and shows the dialog at once. Otherwise it calls
 * loadPlaylist(true), whose success callback flattens the result into playlistList and calls
 * show() again. The index passed to the click listener counts a new-list row first, then a dibson
 * row when useDibson is set, then the playlists in getList() order. The wrapped AlertDialog is
 * rebuilt on every show and dropped on dismiss or cancel.
 */
package net.daum.android.tvpot.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.PlayListFullCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full.PlaylistBean;

public class PlaylistDialog implements DialogInterface, DialogInterface.OnCancelListener {

    private FragmentActivity fActivity;
    private ArrayList<Pot_v1_0_get_playlist_list_full.PlaylistBean> playlistList = new ArrayList();
    private OnClickListener onClickListener;
    private AlertDialog dialog;

    private boolean useDibson = false;
    private boolean isDibson = false;
    private boolean isLoadedPlaylist = false;

    public PlaylistDialog(FragmentActivity fActivity) {
        this.fActivity = fActivity;
        init();
    }

    public PlaylistDialog(FragmentActivity fActivity, DialogInterface.OnClickListener onClickListener) {
        this.fActivity = fActivity;
        this.onClickListener = onClickListener;
        init();
    }

    private void init() {
    }

    public void loadPlaylist() {
        loadPlaylist(false);
    }

    /**
     * isAfterShow true shows the dialog as soon as the load succeeds; loadPlaylist() without it
     * only fills the list.
     */
    public void loadPlaylist(final boolean isAfterShow) {

        PlayListFullCommand command = new PlayListFullCommand(fActivity);
        command.setHandleError(false);
        command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_playlist_list_full>() {
            @Override
            public boolean onSuccess(Pot_v1_0_get_playlist_list_full result) {
                // Cleared on each success, so a repeated load replaces the list rather than
                // appending to it.
                playlistList.clear();

                List<PlaylistBean> list = result.getList();
                for (PlaylistBean playlist : list) {
                    // Groups are flattened: a group adds its sub playlists in order, and nothing
                    // when its sub list is null or empty; other entries are added as they are.
                    // Example: [A, group{B, C}, D] becomes [A, B, C, D].
                    if (playlist.isIs_group()) {
                        List<PlaylistBean> subList = playlist.getSub_playlist_list();
                        if (subList != null && subList.size() > 0) {
                            playlistList.addAll(subList);
                        }
                    } else {
                        playlistList.add(playlist);
                    }
                }

                // Set only on success; after a failure it stays false, so the next show() tries
                // the load again.
                isLoadedPlaylist = true;

                if (isAfterShow) {
                    show();
                }

                return true;
            }

            @Override
            public boolean onFailed(Exception exception) {
                return super.onFailed(exception);
            }
        });
        command.load(fActivity.getSupportLoaderManager(), R.id.loader_playlist_list, null);
    }

    private AlertDialog createDialog() {
        List<String> list = new ArrayList<String>();
        list.add("+ 새 리스트");

        // The dibson row takes index 1 and shifts every playlist by one. With useDibson, which 3
        // maps to getList().get(1); without it, which 3 maps to getList().get(2).
        if(useDibson) {
            list.add(isDibson ? "찜 해제" : "찜" );
        }

        if (playlistList != null) {
            for (PlaylistBean p : playlistList) {
                list.add(p.getName());
            }
        }
        String[] items = list.toArray(new String[list.size()]);

        // Any earlier dialog is dismissed and forgotten before its replacement is built.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        return new AlertDialog.Builder(fActivity)
                .setTitle("담을 플레이리스트 선택")
                .setCancelable(true)
                .setNegativeButton(R.string.common_cancel, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setItems(items, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // List rows forward the tapped index unchanged; the negative button above
                        // only dismisses.
                        if (null != onClickListener) {
                            onClickListener.onClick(dialog, which);
                        }
                    }
                })
                .setOnCancelListener(this)
                .create();
    }

    public void setDibson(boolean isDibson) {
        this.isDibson = isDibson;
    }

    public void setUseDibson(boolean useDibson) {
        this.useDibson = useDibson;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<PlaylistBean> getList() {
        return playlistList;
    }

    @Override
    public void cancel() {
        // cancel goes through dismiss, so onCancel below is not called from here.
        dismiss();
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show() {
        if (isLoadedPlaylist) {
            dialog = createDialog();
            dialog.show();
        } else {
            loadPlaylist(true);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the AlertDialog is cancelled (setCancelable(true) allows it) and drops the
        // reference, so a later dismiss() does nothing.
        this.dialog = null;
    }
}
