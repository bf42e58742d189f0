/*
 * Runs the playlist, comment, dibs and subscription jobs from the screens inside the main activity
 * and checks the result both on screen and, in places, on the ApiServer rule. Most tests sign in
 * through TestLogin first; the login server is kept in a field so tearDown can stop it. The
 * activity controller is kept as well, so the main activity can be paused and resumed to make a
 * screen load again. openPlaylistDialog() and pick() drive the player's dibs dialog, and
 * comments() opens clip 3's comment tab. Helper commands called through doInBackground read the
 * server's state back.
 */
package net.daum.android.tvpot.fragment;

import static net.daum.android.tvpot.fragment.Screens.deleteRow;
import static net.daum.android.tvpot.fragment.Screens.drawnInside;
import static net.daum.android.tvpot.fragment.Screens.idle;
import static net.daum.android.tvpot.fragment.Screens.list;
import static net.daum.android.tvpot.fragment.Screens.names;
import static net.daum.android.tvpot.fragment.Screens.onWifi;
import static net.daum.android.tvpot.fragment.Screens.rowView;
import static net.daum.android.tvpot.fragment.Screens.shownRow;
import static net.daum.android.tvpot.fragment.Screens.top;
import static net.daum.android.tvpot.fragment.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TestLogin;
import net.daum.android.tvpot.activity.AddPlaylistActivity;
import net.daum.android.tvpot.activity.BrowserActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.command.CommentListCommand;
import net.daum.android.tvpot.command.WriteCommentCommand;
import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.view.SnbView;
import net.daum.mf.login.server.LoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The playlist, comment, dibs and subscription jobs through the screens inside the main activity
 * (the list screens and the player's dibs dialog with a signed-in user), against the stand-in API
 * server (whose signed-in pot is "me").
 */
@RunWith(RobolectricTestRunner.class)
public class ClipJobsTest {

    @Rule
    public final ApiServer server = new ApiServer();
    /**
     * Kept so a test can pause and resume the main activity, which makes the playlist screen load
     * again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set only by tests that sign in; tearDown stops it when it is set.
     */
    private LoginServer login;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // Tests that stay signed out leave login null, so there is nothing to stop.
        if (login != null) {
            login.stop();
        }
    }

    @Test
    public void aNewPlaylistIsListedUntilItIsDeleted() throws Exception {
        login = TestLogin.signIn("me");
        AppRouteUtil.goPlaylist(main);
        ListView list = list(main, R.id.list_clip, 2);
        // drawnInside checks that the first row's name is drawn within the screen, not only laid
        // out.
        assertTrue(drawnInside(shownRow(list, 0).findViewById(R.id.text_playlistName)));

        main.findViewById(R.id.button_snbBtn2).performClick();
        // Clicking the add button only records the intent; the new-playlist screen is built from
        // that intent and driven here.
        AddPlaylistActivity add = Robolectric.buildActivity(AddPlaylistActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.text_addPlaylist)).setText("주말");
        add.findViewById(R.id.button_addPlaylistOk).performClick();
        waitFor(() -> add.isFinishing());
        // Pausing and resuming the main activity makes the playlist screen load again and pick up
        // the new playlist.
        controller.pause().resume();
        waitFor(() -> names(list).contains("주말"));

        // The row is found by its name, since the new playlist's place in the list is not fixed.
        deleteRow(main, list, names(list).indexOf("주말"));
        ((PlaylistFragment) top(main)).refresh(null);
        waitFor(() -> names(list).size() == 2);
        assertFalse(names(list).contains("주말"));
    }

    @Test
    public void aClipRemovedFromAPlaylistLeavesIt() throws Exception {
        AppRouteUtil.goPlaylistDatailView(main, 100, "좋아하는 영상");
        ListView list = list(main, R.id.list_clip, 3);
        ArrayList<View> found = new ArrayList<View>();
        top(main).getView().findViewsWithText(found, "전체 재생", View.FIND_VIEWS_WITH_TEXT);
        TextView allPlay = (TextView) found.get(0);
        // The play-all button must be taller than its padding alone, so its text has room to show.
        assertTrue(allPlay.getHeight() > allPlay.getPaddingTop() + allPlay.getPaddingBottom());

        // Row 1 is the middle clip; after the reload the first and the last are left.
        deleteRow(main, list, 1);
        ((PlaylistDetailFragment) top(main)).refresh(null);
        waitFor(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("첫 여행 영상", "제주 올레길"), names(list));
    }

    @Test
    public void onlyOnesOwnCommentOffersDeleteAndIsDeleted() throws Exception {
        login = TestLogin.signIn("me");
        // The comment is written by "me" before the screen opens, so the list shows it as one's
        // own.
        new WriteCommentCommand(main).doInBackground(WriteCommentCommand.getBundle(3, "지울 댓글", null));
        ListView list = comments();
        assertEquals(Arrays.asList("맛있어 보여요", "지울 댓글", "레시피 감사합니다", "맛있어 보여요"), names(list));
        // Row 2 is another user's comment, so its delete button is gone.
        assertEquals(View.GONE, rowView(list, 2).findViewById(R.id.button_commentDelete).getVisibility());
        assertTrue(drawnInside(shownRow(list, 1).findViewById(R.id.button_commentDelete)));
        assertTrue(drawnInside(shownRow(list, 2).findViewById(R.id.text_commentReport)));
        // A comment just written shows its time as hours, minutes and seconds.
        assertTrue(((TextView) rowView(list, 1).findViewById(R.id.text_commentTime)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        rowView(list, 1).findViewById(R.id.button_commentDelete).performClick();
        // The comment is only deleted once its confirmation dialog is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !names(list).contains("지울 댓글"));

        // Read back from the server, so it checks the delete reached the server and not only the
        // screen.
        assertEquals(Arrays.asList("레시피 감사합니다", "맛있어 보여요"), serverComments());
    }

    @Test
    public void aCommentsReportPageReturnsToTheBrowsersCloseAddress() throws Exception {
        login = TestLogin.signIn("me");
        ListView list = comments();

        rowView(list, 1).findViewById(R.id.text_commentReport).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // The report page's address ends with the browser's close address, URL-encoded, as its
        // return target.
        assertTrue(page.getStringExtra("url").endsWith("returnUrl=" + URLEncoder.encode(BrowserActivity.CLOSE_URL, "UTF-8")));
    }

    @Test
    public void risingUpACommentRaisesItsCount() throws Exception {
        ListView list = comments();

        // Row 1 is the first row after the best comment, which is the first comment in the
        // server's list.
        rowView(list, 1).findViewById(R.id.layout_commentRecommend).performClick();
        waitFor(() -> "2".equals(((TextView) rowView(list, 1).findViewById(R.id.text_commentRecommentCnt)).getText().toString()));

        CommentBean comment = new CommentListCommand(main).doInBackground(CommentListCommand.getBundle(3, 1)).getList().get(0);
        // The server's count rose to 2 as well as the count on screen.
        assertEquals(2, comment.getRecommend_cnt());
    }

    @Test
    public void aClipSavedFromThePlayerIsListedInDibsUntilCancelled() throws Exception {
        login = TestLogin.signIn("me");
        openPlaylistDialog(3);
        // Row 1 of the player's dialog is dibs.
        pick(1);
        waitFor(() -> main.getString(R.string.player_put_dibson_msg).equals(ShadowToast.getTextOfLatestToast()));

        AppRouteUtil.goDibs(main);
        // The dibs list shows clip 3 first, ahead of the clip already saved.
        ListView list = list(main, R.id.list_clip, 2);
        assertEquals(Arrays.asList("김치찌개 끓이기", "제주 올레길"), names(list));

        // A deleted row shows only after refresh(null) makes the dibs screen load again.
        deleteRow(main, list, 0);
        ((DibsFragment) top(main)).refresh(null);
        idle();
        waitFor(() -> names(list).size() == 1);
        assertEquals(Arrays.asList("제주 올레길"), names(list));
    }

    @Test
    public void aClipPutInAPlaylistFromThePlayerIsListedInIt() throws Exception {
        login = TestLogin.signIn("me");
        openPlaylistDialog(3);
        // Row 3 is the user's second playlist, 101, which the clip is added to.
        pick(3);
        waitFor(() -> main.getString(R.string.message_put_playlist).equals(ShadowToast.getTextOfLatestToast()));

        AppRouteUtil.goPlaylistDatailView(main, 101, "나중에 볼 영상");
        ListView list = list(main, R.id.list_clip, 2);
        // The clip put in is listed after the clip already in playlist 101.
        assertEquals(Arrays.asList("라이브 공연", "김치찌개 끓이기"), names(list));
    }

    @Test
    public void thePlaylistDialogsNewEntryOpensTheNewPlaylistScreen() throws Exception {
        login = TestLogin.signIn("me");
        openPlaylistDialog(3);
        // Row 0 opens the new-playlist screen rather than saving the clip.
        pick(0);

        assertEquals(AddPlaylistActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNewClipsOfSubscribedPotsAreListedNewestFirstWithTheirCount() throws Exception {
        login = TestLogin.signIn("me");
        AppRouteUtil.goSubscribingClipList(main);
        ListView list = list(main, R.id.list_clip, 2);
        assertEquals(Arrays.asList("계란말이", "김치찌개 끓이기"), names(list));

        SnbView snb = (SnbView) top(main).getView().findViewById(R.id.view_snb);
        // The button bar's count is filled in after the list, so the test waits for it to reach 2.
        waitFor(() -> snb.getCount() == 2);
    }

    @Test
    public void aPotSubscribedFromAClipIsListedUntilUnsubscribed() throws Exception {
        login = TestLogin.signIn("me");
        AppRouteUtil.goClipView(main, 7);
        // Waits for both the subscribe button and the clip's title, so the click comes after the
        // clip has loaded.
        waitFor(() -> main.findViewById(R.id.button_clipSubscribe) != null && ((TextView) main.findViewById(R.id.text_clipTitle)).length() > 0);
        main.findViewById(R.id.button_clipSubscribe).performClick();
        // The button turns selected once the subscription has gone through.
        waitFor(() -> main.findViewById(R.id.button_clipSubscribe).isSelected());

        AppRouteUtil.goSubscribingPot(main);
        ListView list = list(main, R.id.list_clip, 2);
        assertEquals(Arrays.asList("요리 팟", "음악 팟"), names(list));

        // Row 1 is the pot just subscribed; deleting it leaves the pot subscribed from the start.
        deleteRow(main, list, 1);
        ((SubscribingPotFragment) top(main)).refresh(null);
        waitFor(() -> names(list).size() == 1);
        assertEquals(Arrays.asList("요리 팟"), names(list));
    }

    @Test
    public void anAdultClipTellsASignedInMinorThatItIsForAdults() throws Exception {
        login = TestLogin.signIn("kid");
        // Marks "kid" as not adult, so the player shows the message for minors instead of playing.
        login.setAdult("kid", false);
        server.setAdultClip(4);
        onWifi();
        PreferenceManager.setGuideClip();
        AppRouteUtil.goClipView(main, 4);

        waitFor(() -> main.findViewById(R.id.player_error_text) != null && main.getString(R.string.error_clip_youth_pest)
                .equals(((TextView) main.findViewById(R.id.player_error_text)).getText().toString()));
    }

    /** Opens a clip (on Wi-Fi: no mobile-data question) and taps its player's dibs button. */
    private void openPlaylistDialog(int clipid) throws Exception {
        // On Wi-Fi the player does not ask about mobile data before it starts.
        onWifi();
        AppRouteUtil.goClipView(main, clipid);
        waitFor(() -> main.findViewById(R.id.player_dibson_btn) != null && main.findViewById(R.id.player_dibson_btn).isEnabled());
        main.findViewById(R.id.player_dibson_btn).performClick();
        // Returns once the dialog is showing, so pick() can click one of its rows.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Picks a row of the playlist dialog: 0 a new playlist, 1 dibs, then the user's playlists. */
    private void pick(int row) {
        // clickOnItem picks the row the way a tap would, and idle() runs what the tap queued.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        idle();
    }

    /** The comment list of clip 3 on its clip screen's comment tab. */
    private ListView comments() throws Exception {
        AppRouteUtil.goClipView(main, 3);
        // The clip tab's seven rows must be there before the comment tab is picked, or the click
        // can come too early.
        list(main, R.id.list_clipview, 7);
        main.findViewById(R.id.layout_clipTab2).performClick();
        return list(main, R.id.list_clipview, 3);
    }

    /**
     * Reads page 1 of clip 3's comments straight from the server, in its order.
     */
    private List<String> serverComments() throws Exception {
        List<String> contents = new ArrayList<String>();
        for (CommentBean comment : new CommentListCommand(main).doInBackground(CommentListCommand.getBundle(3, 1)).getList()) {
            contents.add(comment.getContents());
        }
        return contents;
    }
}
