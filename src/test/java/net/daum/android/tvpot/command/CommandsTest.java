/*
 * Runs each command the way a screen does and checks what it returns from the ApiServer rule.
 * load() hangs a callback on the command that records its result, its error and that it finished
 * into an Outcome, starts it through the activity's support LoaderManager under a loader id, and
 * spins the main looper until onFinish has run. Commands that need a signed-in user are called
 * straight through doInBackground, which returns the reply on the test thread. SearchClipCommand
 * is started with run() instead and polled the same way. The last two tests stop or trip the
 * server to check the two kinds of failure.
 */
package net.daum.android.tvpot.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TestLogin;
import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.command.callbacks.CommandCallback;
import net.daum.android.tvpot.command.exception.TvpotException;
import net.daum.android.tvpot.model.CategoryBean;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_comment_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_1_get;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_favorite_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_schedule_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_broadcast;
import net.daum.android.tvpot.model.api.tvpot.apps.Noti_v1_0_get_popup_noti;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_get_dibs_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Validate_v1_0_check_app_version;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.mf.login.server.LoginServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The commands as the screens run them, through the activity's LoaderManager (those that ask for a
 * login first, through doInBackground), against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

    /**
     * A fresh server per test, so comments, playlists, dibs and subscriptions written by one test
     * are not seen by the next.
     */
    @Rule
    public final ApiServer server = new ApiServer();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup() drives the activity through create, start and resume, so its LoaderManager can
        // start loaders right away.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void clipCommandReturnsTheClipWithItsPot() {
        // The clip id goes in through the bundle the command builds; the reply for id 3 carries
        // vid "v3" and a pot owned by "cook".
        Outcome<Clip_v1_1_get> out = load(new ClipCommand(activity), R.id.loader_clip, ClipCommand.getBundle(3));

        ClipBean clip = out.result.getClip_bean();
        assertEquals("v3", clip.getVid());
        assertEquals("cook", clip.getPot_bean().getOwnerid());
        assertTrue(out.result.isCan_download());
    }

    @Test
    public void writtenCommentAppearsInTheCommentList() {
        // Both loads use the same loader id; the second starts only after load() has seen onFinish
        // for the first, so the list already holds the comment.
        load(new WriteCommentCommand(activity), R.id.loader_clip_comment, WriteCommentCommand.getBundle(4, "좋은 영상", null));

        Outcome<Clip_v1_0_get_comment_list> out = load(new CommentListCommand(activity), R.id.loader_clip_comment,
                CommentListCommand.getBundle(4, 1));
        List<CommentBean> list = out.result.getList();
        assertEquals(1, list.size());
        assertEquals("좋은 영상", list.get(0).getContents());
        assertFalse(out.result.isHas_more());
    }

    @Test
    public void clipPutIntoAPlaylistIsListedThere() throws Exception {
        // doInBackground returns the reply on this thread, and 200 is its success status.
        assertEquals(200, new PutClipToPlaylistCommand(activity).doInBackground(PutClipToPlaylistCommand.getBundle(101, 8)).getStatus());

        Outcome<Pot_v1_0_get_clip_list> out = load(new PotClipListCommand(activity), R.id.loader_my_clip_list,
                PotClipListCommand.getBundle(101, 1, 20));
        // Clip 7 was already in playlist 101, so clip 8 is listed after it.
        assertEquals(list(7, 8), ids(out.result.getList()));
    }

    @Test
    public void subscribeAndUnsubscribeChangeTheSubscribedPots() throws Exception {
        // The same SubscribeCommand bundle, holding only the pot owner id, serves both the add and
        // the delete command.
        new AddSubscribeCommand(activity).doInBackground(SubscribeCommand.getBundle("music"));
        // "cook" is subscribed from the start, so adding "music" gives two pots in that order.
        assertEquals(list("cook", "music"), owners(subscribedPots()));

        new DeleteSubscribeCommand(activity).doInBackground(SubscribeCommand.getBundle("cook"));
        assertEquals(list("music"), owners(subscribedPots()));
    }

    @Test
    public void dibsPutAndCancelChangeTheDibsList() throws Exception {
        new DibsPutCommand(activity).doInBackground(DibsPutCommand.getBundle(7));
        // The cancel command takes its clip ids as one string; after putting 7 and cancelling "5,"
        // only clip 7 is left.
        new DibsCancelCommand(activity).doInBackground(DibsCancelCommand.getBundle("5,"));

        User_v1_0_get_dibs_clip_list dibs = new DibsListCommand(activity).doInBackground(DibsListCommand.getBundle(1));
        assertEquals(list(7), ids(dibs.getList()));
        // A clip in the dibs list comes back with its dibs flag set.
        assertTrue(dibs.getList().get(0).isIs_registed_dibs_on());
    }

    @Test
    public void liveCommandsReadBroadcastScheduleAndFavourites() {
        Outcome<Next_Live_v1_0_get_broadcast> byId = load(new BroadcastCommand(activity), R.id.loader_live_broadcast,
                BroadcastCommand.getBundle(23, null));
        assertEquals("pd_c", byId.result.getResult().getPd().getDaumId());

        Outcome<Live_v1_0_get_schedule_list> schedule = load(new ScheduleListCommand(activity), R.id.loader_live_home_broadcast,
                ScheduleListCommand.getBundle("20160101"));
        assertEquals(3, schedule.result.getList().size());

        Outcome<Live_v1_0_get_favorite_list> favorites = load(new FavoriteProgramCommand(activity), R.id.loader_live_favorite_broadcast,
                FavoriteProgramCommand.getBundle(1));
        assertEquals("pd_b", favorites.result.getList().get(0).getPdUser().getDaumId());
    }

    @Test
    public void startChecksReadNoPopupNoticeAndTheLatestVersion() {
        // The popup notice takes no arguments, and a null result means there is no notice to show.
        Outcome<Noti_v1_0_get_popup_noti> noti = load(new PopupNotiCommand(activity), R.id.loader_popup_noti, null);
        assertNull(noti.result.getResult());

        Outcome<Validate_v1_0_check_app_version> version = load(new VersionCommand(activity), R.id.loader_validate_version,
                VersionCommand.getBundle("1.0.0"));
        assertEquals("1.0.0", version.result.getResult().getLatest_version());
    }

    @Test
    public void searchGoesThroughIonAndFindsClipsByTitle() {
        final List<Search_v1_0_get_clip_list> results = new ArrayList<Search_v1_0_get_clip_list>();
        final List<Exception> errors = new ArrayList<Exception>();
        // This command is not loaded through the LoaderManager; run() starts it, and its callback
        // reports through onSuccess or onError.
        new SearchClipCommand(activity, "야경", "", "", false, false, "", 1).setCallback(new CommandCallback<Search_v1_0_get_clip_list>() {
            @Override
            public void onSuccess(Search_v1_0_get_clip_list result) {
                results.add(result);
            }

            @Override
            public void onError(Exception e) {
                errors.add(e);
            }
        }).run();
        // Polls up to 400 rounds of idle(), at least four seconds, and stops as soon as either
        // list gets an entry.
        for (int i = 0; i < 400 && results.isEmpty() && errors.isEmpty(); i++) {
            idle();
        }

        // Any error is put into the failure message, so a failed search shows its cause.
        assertEquals("errors: " + errors, 1, results.size());
        assertEquals(list(6), ids(results.get(0).getList()));
        assertEquals(1, results.get(0).getTotal_cnt());
    }

    @Test
    public void blogListIsParsedFromTheXmlReply() throws Exception {
        // the signed-in user's blog categories
        LoginServer login = TestLogin.signIn(ApiServer.ME);
        Outcome<List<CategoryBean>> out = load(new BlogListCommand(activity), R.id.loader_blog_list, null);
        // Stopped right after the load so the login server does not outlive this test.
        login.stop();

        assertEquals(2, out.result.size());
        assertEquals(2, out.result.get(1).getId());
        assertEquals("여행", out.result.get(1).getName());
    }

    @Test
    public void deletedClipFailsWithItsStatusAndMessage() {
        // DELETED_CLIP_ID is the clip the server answers with an error status instead of a clip.
        Outcome<Clip_v1_1_get> out = load(new ClipCommand(activity), R.id.loader_clip, ClipCommand.getBundle(ApiServer.DELETED_CLIP_ID));

        assertNull(out.result);
        TvpotException e = (TvpotException) out.error;
        // The server's status and message reach the caller unchanged inside TvpotException.
        assertEquals(5100, e.getStatus());
        assertEquals("삭제된 클립입니다.", e.getMessage());
    }

    @Test
    public void unreachableServerFailsWithoutAResult() {
        // With the server down the command still finishes, through onFailed.
        server.stop();

        Outcome<Clip_v1_1_get> out = load(new ClipCommand(activity), R.id.loader_clip, ClipCommand.getBundle(3));

        assertNull(out.result);
        assertNotNull(out.error);
        // A connection failure is reported as a plain exception, never as TvpotException, which
        // carries a server status.
        assertFalse(out.error instanceof TvpotException);
    }

    // ------------------------------------------------------------------------------------------

    private List<PotBean> subscribedPots() {
        // Reads only the first page of subscribed pots through the loader.
        return load(new SubscribingPotListCommand(activity), R.id.loader_menu_subscribing_pot_list,
                SubscribingPotListCommand.getBundle(1)).result.getList();
    }

    /** Loads the command the way the screens do and runs the main looper until it has finished. */
    private <R> Outcome<R> load(Command<R> command, int loaderId, Bundle args) {
        // Filled in by the callbacks below; finished stays false until onFinish runs, whether the
        // command succeeded or failed.
        final Outcome<R> out = new Outcome<R>();
        command.setCallback(new CommandCallbackImpl<R>() {
            @Override
            public boolean onSuccess(R result) {
                out.result = result;
                return true;
            }

            @Override
            public boolean onFailed(Exception e) {
                out.error = e;
                return true;
            }

            @Override
            public boolean onFinish() {
                out.finished = true;
                return true;
            }
        });
        // The loader runs in the background and posts its callbacks to the main looper, so nothing
        // is recorded until the looper is run.
        command.load(activity.getSupportLoaderManager(), loaderId, args);
        // At most 400 rounds, at least four seconds with the sleep in idle(), before the assert
        // below fails the test.
        for (int i = 0; i < 400 && !out.finished; i++) {
            idle();
        }
        assertTrue("command did not finish", out.finished);
        return out;
    }

    private static void idle() {
        // Runs every task queued on the main looper, which includes the callbacks posted by a
        // finished loader.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // Gives background threads time to post their replies before the next round.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Puts the interrupt flag back so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Holds what one command delivered; result stays null when the command failed.
     */
    private static class Outcome<R> {
        R result;
        Exception error;
        boolean finished;
    }

    /**
     * Reduces clips to their ids, so a whole list can be compared in one assertEquals.
     */
    private static List<Integer> ids(List<ClipBean> clips) {
        List<Integer> ids = new ArrayList<Integer>();
        for (ClipBean clip : clips) {
            ids.add(clip.getId());
        }
        return ids;
    }

    /**
     * Reduces pots to their owner ids, in list order.
     */
    private static List<String> owners(List<PotBean> pots) {
        List<String> owners = new ArrayList<String>();
        for (PotBean pot : pots) {
            owners.add(pot.getOwnerid());
        }
        return owners;
    }

    @SafeVarargs
    private static <T> List<T> list(T... items) {
        // Copied into an ArrayList so the list built here compares equal with the lists the
        // replies return.
        List<T> list = new ArrayList<T>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }
}
