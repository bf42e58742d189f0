/*
 * Shows a playlist dialog for a player clip and acts on the user's choice: open the new-playlist
 * screen, toggle the clip's dibs state, or add the clip to an existing playlist. A single
 * PlaylistDialog is kept in a field and reused across calls, so each call to dibsOn re-binds its
 * click listener to the current clip and button. Users who are not logged in are sent to login
 * first. Dibs toggling updates the button before the server answers and reverts it in the failure
 * callbacks. After a successful dibs change, observers are told the clip id and its new state.
 */
package net.daum.android.tvpot.worker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.AddPlaylistActivity;
import net.daum.android.tvpot.command.DibsCancelCommand;
import net.daum.android.tvpot.command.DibsPutCommand;
import net.daum.android.tvpot.command.PutClipToPlaylistCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.dialog.PlaylistDialog;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.player.model.ClipBean;
import net.daum.android.tvpot.player.ui.PlayerControllerView;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;

public class PlayerDibsOnWorker implements PlayerControllerView.DibsOnWorker {
    /**
     * Built in the constructor and re-created lazily in dibsOn if null; addPlaylist and
     * refreshDialog reload this same instance.
     */
    private PlaylistDialog playlistDialog;

    public PlayerDibsOnWorker(Context context) {
        this.playlistDialog = createDibsonDialog(context);
    }

    private PlaylistDialog createDibsonDialog(Context context) {
        // The context must be a FragmentActivity or this cast throws ClassCastException; the same
        // holds for the cast in dibsOn.
        PlaylistDialog playlistDialog = new PlaylistDialog((FragmentActivity) context);
        playlistDialog.setUseDibson(true);
        return playlistDialog;
    }

    @Override
    public void dibsOn(final Context context, final View dibsOnBtn, final ClipBean clip) {
        final FragmentActivity fActivity = (FragmentActivity) context;

        if (playlistDialog == null) {
            playlistDialog = createDibsonDialog(context);
        }

        // When logged out, the dialog is not shown in this call; a successful login only reloads
        // its playlist. A context that is not an Activity gets no login screen.
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (context instanceof Activity) {
                LoginManager.getInstance().startSimpleLoginActivity(fActivity, new SimpleLoginListener() {
                    @Override
                    public void onLoginSuccess(LoginStatus loginStatus) {
                        playlistDialog.loadPlaylist();
                    }
                });
            }
        } else {

            // The listener is set again on each call so it captures this call's clip and button
            // rather than those from an earlier call.
            playlistDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 opens the new-playlist screen, item 1 toggles dibs, and any later
                    // item maps to the loaded list with an offset of two, e.g. which 3 picks
                    // getList().get(1).
                    if (which == 0) {
                        Intent intent = new Intent(context, AddPlaylistActivity.class);
                        // Only an Activity can receive a result for request code 1041; any other
                        // context just starts the screen.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 1041);
                        } else {
                            context.startActivity(intent);
                        }
                    } else if (which == 1) {
                        doDibson(fActivity, dibsOnBtn, clip);
                    } else {
                        Pot_v1_0_get_playlist_list_full.PlaylistBean playlist = (Pot_v1_0_get_playlist_list_full.PlaylistBean) playlistDialog.getList().get(which - 2);
                        putPlaylist(fActivity, playlist.getId(), clip.getId());
                    }
                }
            });
            // Passes the button's current selected state so the dialog matches whether the clip is
            // already dibbed.
            playlistDialog.setDibson(dibsOnBtn.isSelected());
            playlistDialog.show();

        }
    }

    private void putPlaylist(final FragmentActivity fActivity, int playlistid, int clipid) {
        PutClipToPlaylistCommand command = new PutClipToPlaylistCommand(fActivity);
        command.setHandleError(true);
        command.setCallback(new CommandCallbackImpl<CommonResult>() {
            @Override
            public boolean onSuccess(CommonResult result) {
                MessageUtil.showShortToast(fActivity, R.string.message_put_playlist);
                return true;
            }
        });
        command.load(fActivity.getSupportLoaderManager(), R.id.loader_put_clip_to_playlist, PutClipToPlaylistCommand.getBundle(playlistid,
                clipid));
    }

    private void doDibson(final FragmentActivity fActivity, final View dibsOnBtn, final ClipBean clip) {
        // The toggled state decides the request: an unselected button becomes selected and sends
        // DibsPutCommand; a selected one becomes unselected and sends DibsCancelCommand.
        dibsOnBtn.setSelected(!dibsOnBtn.isSelected());

        if (dibsOnBtn.isSelected()) {

            DibsPutCommand dibsPutCommand = new DibsPutCommand(fActivity);
            dibsPutCommand.setHandleError(true);
            dibsPutCommand.setCallback(new CommandCallbackImpl<CommonResult>() {
                @Override
                public boolean onSuccess(CommonResult result) {
                    MessageUtil.showShortToast(fActivity, R.string.player_put_dibson_msg);
                    ObserverManager.getInstance().notifyDibsonUpdate(clip.getId(), true);
                    return super.onSuccess(result);

                }

                @Override
                public boolean onFailed(Exception e) {
                    // Reverts the optimistic toggle, e.g. selected goes back to unselected when
                    // the put fails.
                    dibsOnBtn.setSelected(!dibsOnBtn.isSelected());
                    return super.onFailed(e);
                }
            });
            // Each command uses its own loader id, so a put and a cancel are tracked under
            // separate ids.
            dibsPutCommand.load(fActivity.getSupportLoaderManager(), R.id.loader_dibs_put, DibsPutCommand.getBundle(clip.getId()));
        } else {
            DibsCancelCommand dibsCancelCommand = new DibsCancelCommand(fActivity);
            dibsCancelCommand.setCallback(new CommandCallbackImpl<CommonResult>() {
                @Override
                public boolean onSuccess(CommonResult result) {
                    MessageUtil.showShortToast(fActivity, R.string.player_cancel_dibson_msg);
                    ObserverManager.getInstance().notifyDibsonUpdate(clip.getId(), false);
                    return super.onSuccess(result);
                }

                @Override
                public boolean onFailed(Exception e) {
                    dibsOnBtn.setSelected(!dibsOnBtn.isSelected());
                    return super.onFailed(e);
                }
            });
            dibsCancelCommand.load(fActivity.getSupportLoaderManager(), R.id.loader_dibs_cancel,
                    DibsCancelCommand.getBundle(String.valueOf(clip.getId())));
        }
    }

    /**
     * The playlist reload is issued right after the add request is started, not after it succeeds.
     */
    public void addPlaylist(FragmentActivity fActivity, int playlistid, int clipid) {
        putPlaylist(fActivity, playlistid, clipid);
        refreshDialog();
    }

    public void refreshDialog() {
        if(playlistDialog != null) {
            playlistDialog.loadPlaylist();
        }
    }
}
