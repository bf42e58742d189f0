/*
 * Keeps one process-wide registry of video downloads and lets only one of them write at a time.
 * startDownload creates a DownloadTask per vid, makes it current when nothing is running, and
 * otherwise queues it flagged as waiting. Each task ends by calling startNextDownload, which swaps
 * the head of the queue for a fresh, writing task. taskMap, taskQueue and currentTask are shared
 * by these calls without locking. Static helpers measure and delete files under the app's videos
 * directory, and the nested loader serves a finished download to the player.
 */
package net.daum.android.tvpot.download;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.common.jumbler.QTFFJumbler;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.DownloadVideoProvider;
import net.daum.android.tvpot.model.DownloadVideoBean;
import net.daum.android.tvpot.player.PlayerConfiguration;
import net.daum.android.tvpot.player.model.ClipBean;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.utils.ImageUtil;
import net.daum.android.tvpot.utils.NumberUtils;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.utils.VersionUtils;

public class DownloadManager {

    /**
     * Created lazily; volatile so the double-checked lock in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile DownloadManager instance;

    /**
     * Latest task per vid. Entries are only ever put here, never removed, so getTask filters out
     * cancelled or completed tasks rather than relying on presence in the map.
     */
    private HashMap<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();
    /**
     * Tasks waiting for the current one in FIFO order; startNextDownload polls from the head.
     */
    private LinkedList<DownloadTask> taskQueue = new LinkedList<DownloadTask>();
    /**
     * The task allowed to write its file; null means nothing is running, so the next startDownload
     * runs at once instead of queueing.
     */
    private DownloadTask currentTask;

    public static final int DUMMY_BUFFER_SIZE = 714;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * Directory inside the app's internal files dir where DownloadTask.createFile saves each video
     * under its vid as the file name.
     */
    public static String getDownloadPath() {
        return TvpotApplication.getInstance().getFilesDir() + "/videos";
    }
    
    /**
     * Recursively sums the lengths of all files below dir, descending into subdirectories; a
     * missing dir gives 0.
     */
    private static long dirSize(File dir)
    {
        long result = 0l;
        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    result += dirSize(f);
                } else {
                    result += f.length();
                }
            }
        }
        return result;
    }

    /**
     * Bytes already on disk at the bean's path, or 0 when no file exists yet.
     */
    public static long getLocalFileSize(DownloadVideoBean video) {
        File file = new File(video.getPath());

        if (file.exists()) {
            return file.length();
        } else {
            return 0;
        }
    }

    /**
     * Compares the on-disk length with the stored filesize, which DownloadTask records as body
     * length plus the hashKey padding, so the padding counts toward progress.
     */
    public static int getLocalFileProgress(DownloadVideoBean video) {
        long filesize = getLocalFileSize(video);
        int progress = NumberUtils.getPercent(filesize, video.getFilesize());
        return progress;
    }

    /**
     * Total bytes used by all downloads, found by walking the videos directory; 0 before the
     * directory is first created.
     */
    public static long getUsedTotalMemorySize() {
        long usedSize = 0;
        File file = new File(DownloadManager.getDownloadPath());

        if (file.exists()) {
            usedSize = dirSize(file);
        }

        return usedSize;
    }

    /**
     * Restarts a download from a stored record, passing expireDay -1, the same default
     * DownloadTask uses when none is given.
     */
    public void startDownload(Context context, DownloadVideoBean data) {
        String vid = data.getVid();
        startDownload(context, vid, data.getProfile(), data.getClipid(), data.getTitle(),
                data.getThumbUrl(), data.getOwnerid(), -1);
    }

    /**
     * Takes the profile selected under "MAIN" and uses an empty owner id when the clip has no pot
     * bean.
     */
    public void startDownload(Context context, VideoBean videoBean, ClipBean clip, int expireDay) {
        String vid = videoBean.getVid();

        VideoProfileBean videoProfileBean = VideoBean.selectProfile("MAIN", videoBean.getProfileList());

        String ownerid = "";
        if (clip.getPot_bean() != null) {
            ownerid = clip.getPot_bean().getOwnerid();
        }
        startDownload(context, vid, videoProfileBean.getName(), clip.getId(),
                clip.getPlain_title(), clip.getThumb_url(), ownerid, expireDay);
    }

    /**
     * Does nothing while a live task exists for vid, so repeated requests do not start duplicates.
     * A new task is put in taskMap before it runs. When another task is current, the new one is
     * queued as waiting: it still runs in the background to fetch the URL and create the database
     * record, but it writes no file. The application context is stored, so the task keeps no
     * reference to the caller's activity.
     */
    public void startDownload(Context context, String vid, String profile, int clipid,
            String title, String thumbnail, String ownerid, int expireDay) {

        DownloadTask task = getTask(vid);
        
        if (task == null) {
            String orgImgUrl = ImageUtil.getOrgImageUrl(thumbnail);
            task = new DownloadTask(context.getApplicationContext(), vid, profile, clipid, title,
                    orgImgUrl, ownerid);
            taskMap.put(vid, task);

            if (currentTask == null) {
                currentTask = task;
            } else {
                taskQueue.add(task);
                task.setWait(true);
            }

            // From Honeycomb on, plain execute runs AsyncTasks one after another on a single
            // thread, so the pool executor lets a waiting task run beside the current one;
            // expireDay travels as the optional seventh parameter.
            if (VersionUtils.hasHoneycomb()) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vid, profile,
                        String.valueOf(clipid), title, orgImgUrl, ownerid, String.valueOf(expireDay));
            } else {
                task.execute(vid, profile, String.valueOf(clipid), title, orgImgUrl, ownerid, String.valueOf(expireDay));
            }
        }
    }
    
    /**
     * Called by every task from onPostExecute or onCancelled. An empty queue just clears
     * currentTask. Otherwise the head task, which only ran in waiting mode, is replaced by a new
     * task built from its fields. The new task is not flagged as waiting, so it writes the file
     * and shows progress, and it takes the vid's map entry. Only six parameters are passed, so its
     * expireDay is -1.
     */
    public void startNextDownload(Context context) {
        if (taskQueue.isEmpty()) {
            currentTask = null;
        } else {
            DownloadTask waitTask = taskQueue.poll();

            String vid = waitTask.getVid();
            String profile = waitTask.getProfile();
            int clipid = waitTask.getClipid();
            String title = waitTask.getTitle();
            String thumbnail = waitTask.getThumbnail();
            String ownerid = waitTask.getOwnerid();

            // An AsyncTask can run only once, so the waiting instance cannot be switched into
            // writing mode; it is cancelled and a new one is started instead.
            waitTask.cancel(true);

            DownloadTask task = new DownloadTask(context, vid, profile, clipid, title, thumbnail,
                    ownerid);
            taskMap.put(vid, task);

            if (VersionUtils.hasHoneycomb()) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vid, profile,
                        String.valueOf(clipid), title, thumbnail, ownerid);
            } else {
                task.execute(vid, profile, String.valueOf(clipid), title, thumbnail, ownerid);
            }
            
            currentTask = task;
        }
    }
    
    /**
     * Empties the queue before cancelling, so when a cancelled task's onCancelled calls
     * startNextDownload it finds nothing left and clears currentTask.
     */
    public void stopAll() {
        if (taskMap != null) {
            taskQueue.clear();
            for (DownloadTask task : taskMap.values()) {
                task.cancel(true);
            }
            
            currentTask = null;
        }
    }

    /**
     * Cancels the live task for vid. When that task was waiting, its queue entries are also
     * removed so startNextDownload cannot restart it. Cancelling the current task triggers its
     * onCancelled, which starts the next queued download.
     */
    public void stopDownload(Context context, String vid) {
        DownloadTask task = getTask(vid);
        if (task != null) {
            task.cancel(true);

            if (task.isWait()) {
                Iterator<DownloadTask> iterator = taskQueue.iterator();
                while (iterator.hasNext()) {
                    DownloadTask waitTask = iterator.next();
                    if (vid.equals(waitTask.getVid())) {
                        waitTask.cancel(true);
                        iterator.remove();
                    }
                }
            }
        }
    }

    public boolean isDownloading(Context context, String vid) {
        DownloadTask task = getTask(vid);
        if (task == null) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Returns the task only while it is live. isComplete is set only by a non-waiting task's
     * onPostExecute, so a waiting task whose background work has finished still counts as live
     * until it is cancelled.
     */
    public DownloadTask getTask(String id) {
        DownloadTask task = taskMap.get(id);
        if (task == null) {
            return null;
        } else if (task.isCancelled() || task.isComplete()) {
            return null;
        } else {
            return task;
        }
    }
    
    /**
     * Deletes plain files in the videos directory, then the directory itself, then clears the
     * download table through DbAdapter.execute; a directory that still holds subdirectories is not
     * removed.
     */
    public void deleteAllFile() {
        File path = new File(DownloadManager.getDownloadPath());
        if (path.exists()) {
            File[] files = path.listFiles();
            for (File file : files) {
                if (!file.isDirectory()) {
                    file.delete();
                }
            }
        }
        path.delete();

        DbAdapter.execute(new DbAdapter.DbRunnable() {
            @Override
            public void run(SQLiteDatabase database) {
                DownloadVideoProvider.delete(database);
            }
        });

    }

    /**
     * Player hook for local playback. It reads the record for vid and, only when that record is
     * complete, passes the stored path and vid to QTFFJumbler.vDecrypt before returning a
     * LocalVideoBean with that path and profile. It returns null when there is no record, the
     * record is incomplete, the query fails or vDecrypt throws.
     */
    public static class DownlaodVideoLoader implements PlayerConfiguration.LocalVideoLoader {
        @Override
        public PlayerConfiguration.LocalVideoBean loadVideo(String vid, String profileType) {
            PlayerConfiguration.LocalVideoBean localVideoBean = null;

            DownloadVideoBean data = null;
            DbAdapter adapter = new DbAdapter();
            try {
                data = DownloadVideoProvider.query(adapter.open().getDatabase(), vid);
                if (data != null) {
                    if (data.isComplete()) {
                        try {
                            QTFFJumbler.vDecrypt(data.getPath(), data.getVid());
                            localVideoBean = new PlayerConfiguration.LocalVideoBean(data.getVid(), data.getPath(),
                                    data.getProfile());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


            } catch (SQLException e1) {
                TvpotLog.print(e1);
            } finally {
                // Closed in finally so that a failed query does not leave the database open.
                adapter.close();
            }
            return localVideoBean;
        }

    }

}
