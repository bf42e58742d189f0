/*
 * Shows the downloaded videos as an editable list built on BaseListFragment, loading pages through
 * DownloadListCommand and counting rows through DownloadVideoProvider. While its view exists, it
 * observes the download watcher in ObserverManager and passes progress, completion, cancel and
 * failure events to DownloadListAdapter by video id. Deleting removes each chosen file and its
 * database row on a worker thread, then posts an adapter refresh through the Handler made in
 * onCreate. onDestroy clears the list, adapter and handler, so callbacks that arrive late find
 * nothing to update.
 */
package net.daum.android.tvpot.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.DownloadListAdapter;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.command.DownloadListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.DownloadVideoProvider;
import net.daum.android.tvpot.download.DownloadListResult;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.DownloadVideoBean;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.EmptyMessageView;

public class DownloadListFragment extends BaseListFragment<DownloadVideoBean> implements Observer {
    public static final String TAG = DownloadListFragment.class.getSimpleName();
    /**
     * Holds the row count written by the DbRunnable in getSnbCount, which that method then
     * returns.
     */
    private int count;
    /**
     * Made in onCreate on the thread that runs the lifecycle, so the worker thread in
     * deleteItemList can post UI work back to that thread; onDestroy sets it to null.
     */
    private Handler handler;

    public static DownloadListFragment newInstance() {
        DownloadListFragment fragment = new DownloadListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setEditable(true);
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // The observer is added here and removed in onDestroyView, so update only runs while a
        // view and adapter exist.
        ObserverManager.getInstance().getDownloadWatcher().addObserver(this);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        ObserverManager.getInstance().getDownloadWatcher().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    protected String getPageName() {
        return "my_download_list";
    }

    @Override
    EmptyMessageView.EmptyMessageType getEmptyMessage() {
        return EmptyMessageView.EmptyMessageType.NO_DOWNLOAD;
    }

    @Override
    String getGnbTitle() {
        return "다운로드 동영상";
    }

    @Override
    String getSnbTitle() {
        return "동영상 수";
    }

    @Override
    int getSnbCount() {
        // The count is read inside a DbAdapter.DbRunnable and stored in the field, because the
        // anonymous class cannot assign a local variable.
        DbAdapter.execute(new DbAdapter.DbRunnable() {
            @Override
            public void run(SQLiteDatabase db) {
                count = DownloadVideoProvider.count(db);
            }

        });
        return count;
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
    void onClickSnbButton(View button) {
    }

    @Override
    List<DownloadVideoBean> getList() {
        return new LinkedList<DownloadVideoBean>();
    }

    @Override
    void loadList(int page) {
        // On success, each page of results is added to the list along with the command's has-more
        // flag; the loader id ties the request to this fragment's LoaderManager.
        DownloadListCommand command = new DownloadListCommand(getActivity());
        command.setCallback(new CommandCallbackImpl<DownloadListResult>() {
            @Override
            public boolean onSuccess(DownloadListResult result) {
                addList(result.getList(), result.isHasMore());
                return super.onSuccess(result);
            }
        });
        command.load(getLoaderManager(), R.id.loader_download_list, DownloadListCommand.getBundle(page));
    }

    @Override
    EditableListAdapter getListAdapter() {
        return new DownloadListAdapter(getActivity(), list, getLoaderManager());
    }

    @Override
    void viewItem(DownloadVideoBean item) {
        // Null items and items that are not available do nothing, so tapping an entry that is not
        // usable opens no player.
        if (item == null || !item.isAvailable()) {
            return;
        }

        // Builds a ClipBean from the stored download; the one title fills both title and
        // plain_title. The cast below requires the host activity to be a MainActivity.
        ClipBean clip = new ClipBean();
        clip.setId(item.getClipid());
        clip.setVid(item.getVid());
        clip.setTitle(item.getTitle());
        clip.setThumb_url(item.getThumbUrl());
        clip.setPlain_title(item.getTitle());

        AppRouteUtil.goClipView((MainActivity) getActivity(), clip);
    }

    @Override
    void deleteItemList(final List<DownloadVideoBean> videoList) {

        // File and database work runs off the calling thread; for each item the file is deleted
        // only if it exists, and the row is always deleted by vid.
        new Thread(new Runnable() {

            @Override
            public void run() {
                TvpotLog.d("delete", "delete start");
                DbAdapter db = new DbAdapter();
                db.open();
                for(DownloadVideoBean item : videoList) {
                    File file = new File(item.getPath());
                    if(file.exists()) {
                        file.delete();
                    }
                    DownloadVideoProvider.delete(db.getDatabase(), item.getVid());
                }
                TvpotLog.d("delete", "delete end");
                db.close();

                // Copies the field into a local so that onDestroy setting handler to null after
                // this check cannot leave post called on null; the inner check on listAdapter
                // covers the same race before the refresh.
                final Handler postHandler = handler;
                if (postHandler != null && listAdapter != null) {
                    postHandler.post(new Runnable() {

                       @Override
                       public void run() {
                           TvpotLog.d("delete", "view refresh");
                            if(listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                       }
                    });
                }
            }
        }).start();
    }

    @Override
    public void update(Observable observable, Object data) {

        // Observer data is expected as ObserverData whose first element is the video id as a
        // String; the casts throw if any other type is sent.
        ObserverManager.ObserverData<?> observerData = (ObserverManager.ObserverData<?>) data;
        String vid = (String) observerData.getData()[0];
        int action = observerData.getAction();

        if (listAdapter != null) {

            final DownloadListAdapter downloadAdapter = (DownloadListAdapter) listAdapter;

            switch (action) {
                // progress update
                case 10:
                    // Action 10 carries the percent and the byte size as Strings in elements 1 and
                    // 2; a non-numeric value throws NumberFormatException.
                    int downloadPercent = Integer.parseInt((String) observerData.getData()[1]);
                    long downloadSize = Long.parseLong((String) observerData.getData()[2]);
                    downloadAdapter.updateProgressView(vid, downloadPercent, downloadSize);
                    break;

                // complete
                case 11:
                    downloadAdapter.completeDownload(vid);
                    break;

                // cancel
                case 12:
                    downloadAdapter.cancelDownload(vid);
                    break;

                // fail
                case 13: 
                    // A failure (13) is handled the same way as a cancel (12), through
                    // cancelDownload.
                    downloadAdapter.cancelDownload(vid);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling these makes the worker thread in deleteItemList skip its refresh post if the
        // fragment is destroyed while a delete is running.
        list = null;
        listAdapter = null;
        handler = null;
    }
    
    @Override
    protected void startEditMode() {
        super.startEditMode();
        TiaraTrackUtil.trackVodMy(this, "download_edit_btn");
    }
}
