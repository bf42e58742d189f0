/*
 * Shows the clips of one playlist in the editable, paged list provided by BaseListFragment.
 * Creating the view records the playlist in the recent-content table, loads the playlist info to
 * set the title and clip count, and adds a play-all button that opens the first loaded clip. The
 * base list pulls pages through loadList and passes selected items to deleteItemList. The fragment
 * observes the playlist watcher between onCreateView and onDestroy. Action 31 only sets a flag,
 * and the next onResume then reloads the info and the list, so the reload waits until the screen
 * is visible again.
 */
package net.daum.android.tvpot.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.ClipListAdapter;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.command.DeleteClipFromPlaylistCommand;
import net.daum.android.tvpot.command.PlayListCommand;
import net.daum.android.tvpot.command.PotClipListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.UIUtils;

public class PlaylistDetailFragment extends BaseListFragment<ClipBean> implements Observer {

    public static final String PARAM_OWNERID = "ownerid";
    public static final String PARAM_PLAYLISTID = "playlistid";
    public static final String PARAM_NAME = "name";
    private String ownerid;
    private int playlistId;
    private String name;
    /**
     * Set by update() and cleared in onResume after the reload, so several notifications in a row
     * cause one reload.
     */
    private boolean isUpdated = false;

    /**
     * Convenience overload that stores a null owner id.
     */
    public static Fragment newInstance(int playlistId, String name) {
        return newInstance(null, playlistId, name);
    }

    public static Fragment newInstance(String ownerid, int playlistId, String name) {
        PlaylistDetailFragment instance = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_OWNERID, ownerid);
        args.putInt(PARAM_PLAYLISTID, playlistId);
        args.putString(PARAM_NAME, name);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, playlistId stays 0 and ownerid and name stay null.
        if (args != null) {
            ownerid = args.getString(PARAM_OWNERID);
            playlistId = args.getInt(PARAM_PLAYLISTID);
            name = args.getString(PARAM_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the base class builds the view.
        setEditable(true);
        super.onCreateView(inflater, container, savedInstanceState);
        
        DbAdapter.execute(new DbAdapter.DbRunnable() {
            @Override
            public void run(SQLiteDatabase db) {
                // Records this playlist id as recent content each time the view is created.
                RecentContentProvider.insert(db, new Pot_v1_0_get_playlist_list_full.PlaylistBean(playlistId));
            }
        });
        
        // A name passed in becomes the title right away. Without one, the default header button is
        // cleared and setPlaylistInfo supplies the title later.
        if (name != null) {
            setGnbTitle(name);
        } else {
            snbView.setBtn("", 0, 0);
        }

        setPlaylistInfo();

        View allPlayBtn = View.inflate(getActivity(), R.layout.button_all_play, null);
        // The play-all button is 24dp tall with a 10dp right margin, both converted to pixels for
        // the current display.
        LinearLayout.LayoutParams allPlayBtnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIUtils.convertDipToPx(getActivity(), 24));
        allPlayBtnLP.setMargins(0, 0, UIUtils.convertDipToPx(getActivity(), 10), 0);
        snbView.addCustomBtn(allPlayBtn, allPlayBtnLP, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickSnbButton(v);
            }
        });
        
        // Observable.addObserver ignores an observer that is already registered, so recreating the
        // view does not duplicate notifications.
        ObserverManager.getInstance().getPlaylistWatcher().addObserver(this);
        return contentView;
    }
    
    @Override
    public void onDestroy() {
        ObserverManager.getInstance().getPlaylistWatcher().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloads the info and the list before super.onResume when a watcher notification arrived
        // while the fragment was away.
        if(isUpdated) {
            setPlaylistInfo();
            refreshListview();
            isUpdated = false;
        }
        super.onResume();
        // Tracks the page with the playlist id as a string.
        TiaraTrackUtil.trackPage("playlist", uniqueId, String.valueOf(playlistId));
    }

    private void setPlaylistInfo() {

        if (isAdded()) {
            PlayListCommand command = (PlayListCommand) new PlayListCommand(getActivity()).setCallback(new CommandCallbackImpl<Pot_v1_0_get_playlist_list>() {
                @Override
                public boolean onSuccess(Pot_v1_0_get_playlist_list result) {
                    if (result != null) {
                        Pot_v1_0_get_playlist_list_full.PlaylistBean playlist = result.getPlaylist();
                        if (playlist != null) {
                            // The server name replaces the title only when no name was passed in.
                            // The clip count is always updated.
                            if (name == null)
                                setGnbTitle(result.getPlaylist().getName());
                            setSnbCount(result.getPlaylist().getClip_count());
                        }
                    }
                    return true;
                }
            });
            command.load(getLoaderManager(), R.id.loader_playlist_list, PlayListCommand.getBundle(playlistId));
        }

    }

    public String getOwnerid() {
        return ownerid;
    }

    @Override
    String getGnbTitle() {
        return "";
    }

    @Override
    String getSnbTitle() {
        return "동영상 수";
    }

    @Override
    int getSnbCount() {
        return 0;
    }

    @Override
    String getSnbButtonText() {
        return "편집";
    }

    @Override
    int getSnbButtonColor() {
        return 0;
    }

    @Override
    int getSnbButtonDrawable() {
        return 0;
    }

    @Override
    void onClickSnbButton(View view) {

        // Invoked by the play-all button. An empty list shows a toast. Otherwise it opens the
        // first loaded clip with this playlist as its list context.
        if (list.size() == 0) {
            MessageUtil.showLongToast(getActivity(), "재생할 수 있는 리스트가 없습니다.");
        } else {
            int clipid = list.get(0).getId();
            AppRouteUtil.goClipView((MainActivity) getActivity(), clipid, playlistId, ClipViewFragment.ListType.PLAYLIST);
        }

    }

    @Override
    List<ClipBean> getList() {
        // Fresh backing store for the base list, which is filled by addList.
        return new LinkedList<ClipBean>();
    }

    @Override
    void loadList(int page) {

        if (isAdded()) {
            PotClipListCommand command = (PotClipListCommand) new PotClipListCommand(getActivity()).setCallback(new CommandCallbackImpl<Pot_v1_0_get_clip_list>() {
                @Override
                public boolean onSuccess(Pot_v1_0_get_clip_list result) {
                    // Appends the page and passes the has_more flag, which decides whether the
                    // base list asks for another page.
                    addList(result.getList(), result.isHas_more());
                    return true;
                }

                @Override
                public boolean onFailed(Exception exception) {
                    showErrorMessage(exception);
                    return super.onFailed(exception);
                }

            });
            // Loads the requested page of this playlist's clips under a fixed loader id, with 0 as
            // the third bundle argument.
            command.load(getLoaderManager(), R.id.playlist_detail_cliplist, PotClipListCommand.getBundle(playlistId, page, 0));
        }

    }

    @Override
    EditableListAdapter getListAdapter() {
        return new ClipListAdapter(getActivity(), list);
    }

    @Override
    void viewItem(ClipBean bean) {
        AppRouteUtil.goClipView((MainActivity) getActivity(), bean);
    }

    @Override
    void deleteItemList(List<ClipBean> clipList) {

        if (isAdded()) {
            DeleteClipFromPlaylistCommand command = new DeleteClipFromPlaylistCommand(getActivity());
            // Sends the ids of the selected clips, built by ClipBean.getClipids, to be removed
            // from this playlist. No callback is attached here.
            command.load(getLoaderManager(), R.id.loader_delete_clip_from_playlist, DeleteClipFromPlaylistCommand.getBundle(playlistId, ClipBean.getClipids(clipList)));
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ObserverData with action 31 marks the list as stale. Other data and other actions
        // are ignored.
        if (data instanceof ObserverManager.ObserverData) {
            ObserverManager.ObserverData<?> d = (ObserverManager.ObserverData<?>) data;
            int action = d.getAction();
            switch (action) {
            case 31:
                isUpdated = true;
                break;
            default:
                break;
            }
        }
    }
}
