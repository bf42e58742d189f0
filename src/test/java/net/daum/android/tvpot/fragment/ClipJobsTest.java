package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.daum.android.tvpot.command.AddPlaylistCommand;
import net.daum.android.tvpot.command.CommentListCommand;
import net.daum.android.tvpot.command.DeleteClipFromPlaylistCommand;
import net.daum.android.tvpot.command.DeleteCommentCommand;
import net.daum.android.tvpot.command.DeletePlaylistCommand;
import net.daum.android.tvpot.command.PlayListCommand;
import net.daum.android.tvpot.command.PlayListFullCommand;
import net.daum.android.tvpot.command.RiseUpCommentCommand;
import net.daum.android.tvpot.command.WriteCommentCommand;
import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full.PlaylistBean;
import net.daum.android.tvpot.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The playlist and comment jobs of the clip and pot screens, through the commands those screens
 * run, against the stand-in API server (whose signed-in pot is "me").
 */
@RunWith(RobolectricTestRunner.class)
public class ClipJobsTest {

    private ApiServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        server.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aNewPlaylistIsListedUntilItIsDeleted() throws Exception {
        int id = new AddPlaylistCommand(activity).doInBackground(AddPlaylistCommand.getBundle("주말")).getPlaylist_id();
        assertTrue(names().contains("주말"));

        assertEquals(200, new DeletePlaylistCommand(activity).doInBackground(DeletePlaylistCommand.getBundle(String.valueOf(id))).getStatus());
        assertFalse(names().contains("주말"));
    }

    @Test
    public void aClipRemovedFromAPlaylistLeavesItsCount() throws Exception {
        int before = new PlayListCommand(activity).doInBackground(PlayListCommand.getBundle(100)).getPlaylist().getClip_count();
        new DeleteClipFromPlaylistCommand(activity).doInBackground(DeleteClipFromPlaylistCommand.getBundle(100, "3"));

        assertEquals(before - 1, new PlayListCommand(activity).doInBackground(PlayListCommand.getBundle(100)).getPlaylist().getClip_count());
    }

    @Test
    public void onlyOnesOwnCommentIsDeleted() throws Exception {
        new WriteCommentCommand(activity).doInBackground(WriteCommentCommand.getBundle(3, "지울 댓글", null));
        List<CommentBean> list = comments(3);
        CommentBean mine = list.get(0);
        assertEquals("지울 댓글", mine.getContents());

        new DeleteCommentCommand(activity).doInBackground(DeleteCommentCommand.getBundle(3, mine.getId()));
        assertEquals(list.size() - 1, comments(3).size());

        String others = comments(3).get(0).getId();
        assertEquals(403, new DeleteCommentCommand(activity).doInBackground(DeleteCommentCommand.getBundle(3, others)).getStatus());
        assertEquals(others, comments(3).get(0).getId());
    }

    @Test
    public void risingUpACommentRaisesItsCount() throws Exception {
        CommentBean comment = comments(3).get(0);
        new RiseUpCommentCommand(activity).doInBackground(RiseUpCommentCommand.getBundle(3, comment.getId()));

        assertEquals(comment.getRecommend_cnt() + 1, comments(3).get(0).getRecommend_cnt());
    }

    private List<CommentBean> comments(int clipId) throws Exception {
        return new CommentListCommand(activity).doInBackground(CommentListCommand.getBundle(clipId, 1)).getList();
    }

    private List<String> names() throws Exception {
        List<String> names = new ArrayList<String>();
        for (PlaylistBean playlist : new PlayListFullCommand(activity).doInBackground(PlayListFullCommand.getBundle("me")).getList()) {
            names.add(playlist.getName());
        }
        return names;
    }
}
