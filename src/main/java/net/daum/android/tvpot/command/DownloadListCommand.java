/*
 * Builds one page of the locally stored download list and refreshes it against the server.
 * doInBackground reads the page from the local database through DownloadVideoProvider and sends
 * every listed clip id to ClipDaoImpl.checkDownloadClipList. It merges the returned status,
 * download permission and owner id into the in-memory beans and writes changed rows back through
 * DbAdapter.execute. The adapter opened at the start is closed in the finally block on every path.
 */
package net.daum.android.tvpot.command;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.Iterator;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.ClipDao;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.DownloadVideoProvider;
import net.daum.android.tvpot.download.DownloadListResult;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.DownloadVideoBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_check_download_clip_list;

public class DownloadListCommand extends Command<DownloadListResult> {
    public static final String PARAM_PAGE = "page";

    public DownloadListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public DownloadListResult doInBackground(Bundle args) throws Exception {
        final int page = args.getInt(PARAM_PAGE);

        DownloadListResult result = null;

        DbAdapter adapter = new DbAdapter();
        try {
            List<DownloadVideoBean> list = null;
            try {
                SQLiteDatabase db = adapter.open().getDatabase();
                result = DownloadVideoProvider.selectList(db, page);
                list = result.getList();
            } catch (Exception e) {
                // A failure to read the local page aborts the whole command, unlike a failure in
                // the server step below.
                throw new RuntimeException();
            }

            // Sync the stored download states with the server; failures leave the local list as is
            try {
                ClipDao dao = new ClipDaoImpl();
                int size = list.size();
                // Clip ids go to the server in the same order as the local list.
                int[] clipids = new int[size];
                for (int i = 0; i < size; i++) {
                    DownloadVideoBean video = list.get(i);
                    clipids[i] = video.getClipid();
                }
                Clip_v1_0_check_download_clip_list checkResult = dao.checkDownloadClipList(clipids);
                if (checkResult.getStatus() == 200) {
                    // A single iterator is shared across every pass of the outer loop. The merge
                    // therefore relies on the server returning clips in the same relative order as
                    // the local list.
                    Iterator<DownloadVideoBean> it = list.iterator();
                    List<Clip_v1_0_check_download_clip_list.DownloadClipBean> downloadClipList = checkResult.getList();
                    for (Clip_v1_0_check_download_clip_list.DownloadClipBean downloadClip : downloadClipList) {
                        final ClipBean clip = downloadClip.getClip_bean();
                        while (it.hasNext()) {
                            final DownloadVideoBean video = it.next();
                            // Local entries passed over before a match are marked 'N'. For
                            // example, local ids 1,2,3 against server ids 2,3 mark 1 as 'N' and
                            // then match 2 and 3.
                            if (video.getClipid() != clip.getId()) {
                                video.setStatus('N');
                            } else {
                                // Only some matched rows are rewritten: those with a blank owner
                                // id, a different status or a different download flag.
                                if (StringUtils.isBlank(video.getOwnerid())
                                        || clip.getStatus() != video.getStatus()
                                        || downloadClip.isCan_download() != video.isCanDownload()) {
                                    video.setStatus(clip.getStatus());
                                    video.setCanDownload(downloadClip.isCan_download());
                                    // The owner id is left unchanged when the server clip has no
                                    // pot bean.
                                    if (clip.getPot_bean() != null) {
                                        video.setOwnerid(clip.getPot_bean().getOwnerid());
                                    }

                                    DbAdapter.execute(new DbAdapter.DbRunnable() {
                                        @Override
                                        public void run(SQLiteDatabase db) {
                                            DownloadVideoProvider.updateStatus(db, video.getVid(), video.getStatus(), video.isCanDownload(), video.getOwnerid());
                                        }
                                    });
                                }
                                // Stops scanning so the next server clip resumes from the
                                // following local entry.
                                break;
                            }
                        }
                        // Once the local list is used up, remaining server clips are ignored.
                        // Local entries after the last match keep their stored status.
                        if (!it.hasNext())
                            break;
                    }
                }
            } catch (Exception e) {
            }

            return result;
        } finally {
            adapter.close();
        }
    }

    public static Bundle getBundle(int page) {
        Bundle args = new Bundle();
        args.putInt(PARAM_PAGE, page);
        return args;
    }

}
