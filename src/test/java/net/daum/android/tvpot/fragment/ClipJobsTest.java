package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.command.AddPlaylistCommand;
import net.daum.android.tvpot.command.AddSubscribeCommand;
import net.daum.android.tvpot.command.DibsListCommand;
import net.daum.android.tvpot.command.CommentListCommand;
import net.daum.android.tvpot.command.DeleteClipFromPlaylistCommand;
import net.daum.android.tvpot.command.DeleteCommentCommand;
import net.daum.android.tvpot.command.DeletePlaylistCommand;
import net.daum.android.tvpot.command.PlayListCommand;
import net.daum.android.tvpot.command.PlayListFullCommand;
import net.daum.android.tvpot.command.RiseUpCommentCommand;
import net.daum.android.tvpot.command.WriteCommentCommand;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full.PlaylistBean;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.SimpleLoginListener;
import net.daum.mf.login.server.LoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The playlist, comment, dibs and subscription jobs: the dibs and subscribed-pot screens inside the
 * main activity with a signed-in user, the rest through the commands the clip and pot screens
 * run, against the stand-in API server (whose signed-in pot is "me").
 */
@RunWith(RobolectricTestRunner.class)
public class ClipJobsTest {

    private ApiServer server;
    private FragmentActivity activity;
    private LoginServer login;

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
        if (login != null) {
            login.stop();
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
    public void aClipRemovedFromAPlaylistLowersItsCount() throws Exception {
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

    @Test
    public void theDibsScreenListsTheSavedClipAndCancelsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn();
        AppRouteUtil.goDibs(main);
        settle();
        DibsFragment dibs = (DibsFragment) main.getSupportFragmentManager().findFragmentByTag(DibsFragment.TAG);
        List<ClipBean> saved = new ArrayList<ClipBean>(dibs.list);
        assertEquals(1, saved.size());

        dibs.deleteItemList(saved);
        settle();
        dibs.refresh(null);
        settle();
        assertTrue(dibs.list.isEmpty());
    }

    @Test
    public void aPotSubscribedFromAClipIsListedUntilUnsubscribed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn();
        new AddSubscribeCommand(main).load(main.getSupportLoaderManager(), R.id.pot_add_subscription, AddSubscribeCommand.getBundle("music"));
        settle();
        AppRouteUtil.goSubscribingPot(main);
        settle();
        SubscribingPotFragment pots = (SubscribingPotFragment) main.getSupportFragmentManager().findFragmentByTag(SubscribingPotFragment.TAG);
        assertEquals(Arrays.asList("cook", "music"), owners(pots.list));

        pots.deleteItemList(pots.list.subList(1, 2));
        settle();
        pots.refresh(null);
        settle();
        assertEquals(Arrays.asList("cook"), owners(pots.list));
    }

    private static List<String> owners(List<PotBean> pots) {
        List<String> owners = new ArrayList<String>();
        for (PotBean pot : pots) {
            owners.add(pot.getOwnerid());
        }
        return owners;
    }

    /** Signs in as the login stand-in's user "me", as the app's login form does. */
    private void signIn() throws Exception {
        login = new LoginServer();
        login.start();
        login.addAccount("me", "secret");
        final LoginStatus[] signedIn = new LoginStatus[1];
        MobileLoginLibrary.getInstance().startAutoLogin(new SimpleLoginListener() {
            @Override
            public void onLoginSuccess(LoginStatus status) {
                signedIn[0] = status;
            }
        }, "me", "secret");
        for (int i = 0; i < 500 && signedIn[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(LoginManager.getInstance().isLoggedIn());
    }

    /** Runs the main looper for a bounded time: the list screens' looper never runs dry. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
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
