/*
 * Drives PotPlayerActivity end to end under Robolectric. Each test opens the player as the app
 * does, through PotPlayerUtil and the intent it starts, while local chat, ad and API servers run.
 * It then waits on the main looper for playback, chat, favourites, reports, sponsoring and LTE
 * broadcast behaviour. Assertions read the core's play status, the current air link, views,
 * toasts, dialogs and the requests each server recorded. await is the shared wait: it sleeps and
 * idles the looper so that replies from background threads get delivered.
 */
package net.daum.PotPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.CorePlayer.PotPlayerConst;
import net.daum.PotPlayer.CorePlayer.PotPlayerCore;
import net.daum.PotPlayer.CorePlayer.PotPlayerLib;
import net.daum.PotPlayer.eMBMS.eMBMSManager;
import net.daum.PotPlayer.playerwrapper.PlayerWrapperDefault;
import net.daum.PotPlayer.eMBMS.stub.LteBroadcastMiddleware;
import net.daum.PotPlayer.eMBMS.stub.MspServer;
import net.daum.PotPlayer.stub.AdServer;
import net.daum.PotPlayer.stub.LiveChatServer;
import net.daum.android.tvpot.TestLogin;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.PotPlayerUtil;
import net.daum.mf.login.server.LoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live player as the app opens it (PotPlayerUtil with a cast link), over the native engine's
 * stand-in and the live chat host's stand-in.
 */
@RunWith(NativePlayerTestRunner.class)
public class PotPlayerActivityTest {
    /**
     * The cast link most tests open; the variants are made by string replacement, such as dropping
     * ip= or setting login=1.
     */
    private static final String CAST = "/street/list?prgmid=101&ip=127.0.0.1&login=0&chat=1&rprgmid=b101&support=1";

    /**
     * Started before and stopped after every test, so each test gets fresh servers; ApiServer is
     * managed as a JUnit rule instead.
     */
    private final LiveChatServer chatServer = new LiveChatServer();
    private final AdServer adServer = new AdServer();
    @Rule
    public final ApiServer api = new ApiServer();

    @Before
    public void setUp() throws Exception {
        chatServer.start();
        adServer.start();
        // Ads are off by default so playback starts at once; only the preroll test turns them on.
        adServer.setNoAd(true);
    }

    @After
    public void tearDown() {
        adServer.stop();
        chatServer.stop();
    }

    /** Idles the main looper until the condition holds (background requests answer meanwhile). */
    private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls up to 50 times, 100 ms apart, giving a condition about five seconds. The condition
        // is checked once more after the loop and that check is returned, so false means it still
        // did not hold.
        for (int i = 0; i < 50 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.call();
    }

    private PotPlayerActivity open(String link) {
        return open(link, null);
    }

    /** A cast link, or a broadcast id alone as the app's screens send it (AppRouteUtil.goLiveView). */
    private PotPlayerActivity open(String link, String broadcastId) {
        // A plain activity serves as the launcher. The player is then built from the intent it
        // recorded, so the test covers the extras that PotPlayerUtil puts on it.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        if (broadcastId != null) PotPlayerUtil.startPotPlayerActivity(main, broadcastId);
        else PotPlayerUtil.startPotPlayerActivity(main, link, null, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PotPlayerActivity player = Robolectric.buildActivity(PotPlayerActivity.class, intent).setup().get();
        // Idles once so work posted during setup runs before the test looks at the player.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void castLinkStartsPlayback() throws Exception {
        final PotPlayerActivity player = open(CAST);
        // The test names status 2 "playing"; with ads off it is reached without an ad step. The ad
        // host is still asked, with the link's rprgmid value b101 as channel_id.
        assertTrue("no ad: the broadcast starts at once", await(() -> player.GetCorePlayer().GetPlayStatus() == 2));
        assertTrue("ad host asked", adServer.lastRequest().contains("channel_id=b101"));

        assertEquals("playing", 2, player.GetCorePlayer().GetPlayStatus());
        assertEquals(CAST, player.GetCurrentAirLink());
    }

    @Test
    public void aBroadcastIdAloneOpensThatBroadcastsStream() throws Exception {
        // The broadcast-id path: the app builds the cast link itself. The assertions check it
        // through rprgmid=21 and through the title and PD name from the API server's data for that
        // broadcast.
        final PotPlayerActivity player = open(null, "21");
        assertTrue("plays", await(() -> player.GetCorePlayer().GetPlayStatus() == 2));

        assertTrue(player.GetCurrentAirLink(), player.GetCurrentAirLink().contains("rprgmid=21&"));
        assertEquals("아침 라디오 생방송", ((TextView) player.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("pd_a PD", player.GetPotPlayerApp().m_PotChannelInfo.m_szPDName);
    }

    /**
     * True if any request the player sent to the API server went to this path with the given value
     * under the key; each recorded request is a map holding its path under "path".
     */
    private boolean sent(String path, String key, String value) {
        for (Map<String, String> sent : api.playerSent())
            if (sent.get("path").equals(path) && value.equals(sent.get(key))) return true;
        return false;
    }

    @Test
    public void favouriteGoodMarkAndReportReachTheServer() throws Exception {
        // Signs in as "me" so these actions run for a signed-in user; the login server is stopped
        // in finally even when an assertion fails.
        LoginServer login = TestLogin.signIn("me");
        try {
            final PotPlayerActivity player = open(null, "23");
            final ListView chat = (ListView) player.findViewById(R.id.chat_list);
            // Also waits for the first chat row, so the room has been joined before any button is
            // pressed.
            assertTrue("plays, in the room", await(() -> player.GetCorePlayer().GetPlayStatus() == 2 && chat.getAdapter().getCount() == 1));

            player.findViewById(R.id.button_menu_favorite).performClick();
            assertTrue("favourite PD added", await(() -> api.favoritePds().containsKey("pd_c")));
            assertTrue("its statistic", await(() -> sent("/LivePlayer", "type", "favorite")));
            // After the server add, the control bar shows the favourite-on button.
            assertEquals(View.VISIBLE, player.findViewById(R.id.button_menu_favorite_on).getVisibility());

            player.findViewById(R.id.button_menu_like).performClick();
            assertTrue("good-mark", await(() -> sent("/api/open/next_live/recommendation/v1_0/add.json", "broadcastId", "23")));

            player.findViewById(R.id.button_report).performClick();
            // The report opens a form dialog; accepting it leads to a second dialog whose OK sends
            // the complaint, so both steps must run before the request appears.
            Dialog form = ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(R.id.siren_editText)).setText("도배");
            form.findViewById(R.id.buttonAccept).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
            assertTrue("report", await(() -> sent("/gls-svc-block-complaint/v1/dakao/complain", "content", "도배")));
            assertTrue("the reporter's id", sent("/gls-svc-block-complaint/v1/dakao/complain", "svc_id", "me"));
            assertTrue(await(() -> "신고가 접수되었습니다.".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            login.stop();
        }
    }

    @Test
    public void aFavouritePdsCastOpensWithItsCheckAndFigureAndTheCheckTakesItOffAndOn() throws Exception {
        LoginServer login = TestLogin.signIn("me");
        try {
            final PotPlayerActivity player = open(null, "22");
            final View check = player.findViewById(R.id.favorite_checkBox);
            // The check's content description tells whether broadcast 22's PD is already a
            // favourite in the API server's data; the view count and the control bar must agree.
            assertTrue("pd_b is a favourite", await(() -> "설정됨 즐겨찾기".equals(check.getContentDescription())));
            assertEquals("2200", ((TextView) player.findViewById(R.id.textView_viewcount)).getText().toString());
            assertEquals("control bar", View.VISIBLE, player.findViewById(R.id.button_menu_favorite_on).getVisibility());

            // Two clicks in a row check removal and re-adding against both the server's list and
            // the check's selected state.
            check.performClick();
            assertTrue("taken off", await(() -> !api.favoritePds().containsKey("pd_b") && !check.isSelected()));
            assertEquals(View.VISIBLE, player.findViewById(R.id.button_menu_favorite).getVisibility());
            check.performClick();
            assertTrue("put on again", await(() -> api.favoritePds().containsKey("pd_b") && check.isSelected()));
        } finally {
            login.stop();
        }
    }

    @Test
    public void aListRowOpensItsBroadcast() throws Exception {
        final PotPlayerActivity player = open(null, "22");
        assertTrue(await(() -> player.GetCorePlayer().GetPlayStatus() == 2));

        // touchRow finds pd_c's row in the cast list and taps its centre with real touch events,
        // so the list's own click handling picks the broadcast.
        touchRow(player, "pd_c", CastItem.StreamType.NppLive);
        assertTrue("plays", await(() -> player.GetCurrentAirLink().contains("rprgmid=23&") && player.GetCorePlayer().GetPlayStatus() == 2));
        assertEquals("pd_c PD", ((TextView) player.findViewById(R.id.textView_pdname)).getText().toString());
    }

    @Test
    public void castTheEngineCannotOpenShowsItsError() throws Exception {
        // Without ip= the engine cannot open the cast. The test waits for any dialog, then
        // searches all shown dialogs for an alert carrying the engine's message.
        PotPlayerActivity player = open(CAST.replace("ip=127.0.0.1&", ""));
        await(() -> !ShadowDialog.getShownDialogs().isEmpty());

        assertEquals("not playing", 0, player.GetCorePlayer().GetPlayStatus());
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            shown |= dialog instanceof AlertDialog
                    && shadowOf((AlertDialog) dialog).getMessage().toString().startsWith("파라미터가 올바르지 않습니다.");
        assertTrue("engine's error shown", shown);
    }

    @Test
    public void prerollAdPlaysIsCountedAndClickedThenTheBroadcastStarts() throws Exception {
        // Ads are on for this test only; setUp turns them off again before the next one.
        adServer.setNoAd(false);
        final PotPlayerActivity player = open(CAST);
        VideoView ad = find(player.getWindow().getDecorView(), VideoView.class);
        final ShadowVideoView decoder = shadowOf(ad);
        // The ad plays in a VideoView found by walking the window's views; the test waits until
        // that view's shadow holds the ad clip's URI.
        assertTrue("ad clip opened", await(() -> AdServer.MEDIA_URL.equals(decoder.getVideoURIString())));

        // Registers the clip as 5000 ms long and preparing at once, so the shadow MediaPlayer can
        // prepare it; the VideoView's prepared listener is then called with that player by hand.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AdServer.MEDIA_URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer clip = new MediaPlayer();
        clip.setDataSource(AdServer.MEDIA_URL);
        clip.prepare();
        decoder.getOnPreparedListener().onPrepared(clip);
        assertTrue("impression and start sent", await(() -> adServer.count("impression") == 1 && adServer.count("start") == 1));
        // Status 0 while the ad runs: the broadcast is held back until the clip completes.
        assertEquals("broadcast waits for the ad", 0, player.GetCorePlayer().GetPlayStatus());
        // A click starts the browser on the ad's click-through URL; the click report itself is
        // checked only after completion, together with the complete report.
        ad.performClick();
        assertEquals(AdServer.CLICK_THROUGH_URL, shadowOf(player).getNextStartedActivity().getStringExtra(BrowserActivity.PARAM_URL));

        decoder.getOnCompletionListener().onCompletion(clip);
        assertTrue("complete and click sent", await(() -> adServer.count("complete") == 1 && adServer.count("click") == 1));
        assertEquals("broadcast plays after the ad", 2, player.GetCorePlayer().GetPlayStatus());
        // Once the ad is done, its view is hidden with GONE.
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void aNextItemQueuedWithoutSeamlessSwitchingOpensAtItsStartSecond() throws Exception {
        // These two tests use PlayerWrapperDefault on its own, with a bare activity and
        // FrameLayout, so no engine or server is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerWrapperDefault wrapper = new PlayerWrapperDefault();
        wrapper.init(activity, new FrameLayout(activity));
        String url = "http://127.0.0.1/next.mp4";
        CastItem first = new CastItem(), next = new CastItem();
        first.movieUrl = "http://127.0.0.1/first.mp4";
        next.movieUrl = url;
        next.startSec = 30;
        // Both the plain URL and the one with ?start=30 are registered, so whichever one the
        // wrapper opens can be prepared.
        for (String opened : new String[] {url, url + "?start=30"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(opened), new ShadowMediaPlayer.MediaInfo(60000, 0));
        wrapper.prepare(first);
        // With false the item is queued without seamless switching, so the wrapper must open it
        // itself when the current one ends.
        wrapper.prepareNext(next, false);

        MediaPlayer finished = new MediaPlayer();
        // The completion is given a fresh MediaPlayer. The asserts check that this player was
        // pointed at the next item's URL with start=30, and that the current media's startSec then
        // reads 0.
        wrapper.onCompletion(finished);
        assertEquals("opened at second 30", DataSource.toDataSource(url + "?start=30"), shadowOf(finished).getDataSource());
        assertEquals("so onTimer adds no offset", 0, wrapper.getCurrentMedia().startSec);
    }

    @Test
    public void anErrorWithANextItemQueuedGoesOnToIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerWrapperDefault wrapper = new PlayerWrapperDefault();
        wrapper.init(activity, new FrameLayout(activity));
        CastItem first = new CastItem(), next = new CastItem();
        first.movieUrl = "http://127.0.0.1/first.mp4";
        next.movieUrl = "http://127.0.0.1/next.mp4";
        for (String opened : new String[] {first.movieUrl + "?start=0", next.movieUrl + "?start=0"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(opened), new ShadowMediaPlayer.MediaInfo(60000, 0));
        wrapper.prepare(first);
        // The surface is created before the next item is queued; the player that is made to fail
        // is then read from the private mediaPlayer field.
        wrapper.surfaceCreated(((SurfaceView) wrapper.getMovieSurface()).getHolder());
        wrapper.prepareNext(next, false);

        MediaPlayer failing = ReflectionHelpers.getField(wrapper, "mediaPlayer");
        // A server-died error while a next item is queued must move on to that item; the surface
        // still being present shows that no later stop ran.
        shadowOf(failing).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals(next, wrapper.getCurrentMedia());
        assertNotNull("not stopped by the completion that follows an unhandled error", wrapper.getMovieSurface());
    }

    /**
     * Depth-first search of the view tree for the first view of the type, the root included;
     * returns null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void closedBroadcastAndEngineErrorEndPlaybackWithTheirMessage() throws Exception {
        // Each row holds the three event numbers passed to OnPlayEvent, then the start of the
        // message the alert must show. Every case opens a fresh player and expects status 0 and an
        // empty air link.
        String[][] cases = {
                {"5", "6", String.valueOf(PotPlayerConst.QUIT_BY_SERVER), "시청 중인 방송이 종료되었습니다."},
                {"1", "0", String.valueOf(PotPlayerConst.QUIT_BY_NO_ON_AIR), "이미 종료되었거나"},
                {"5", "257", String.valueOf(PotPlayerConst.DMBS_ERR_SOCK_RECV), PotPlayerConst.GetCastErrorMessage(PotPlayerConst.DMBS_ERR_SOCK_RECV)},
        };
        for (String[] c : cases) {
            final PotPlayerActivity player = open(CAST);
            assertTrue(await(() -> player.GetCorePlayer().GetPlayStatus() == 2));
            PotPlayerCore core = player.GetCorePlayer();
            // The event goes straight into the core, as if the engine had reported it; the looper
            // is then idled so anything posted in response runs before the asserts.
            core.OnPlayEvent(core.GetPotPlayer(), Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]), 0, null);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(c[3], 0, core.GetPlayStatus());
            assertEquals("", player.GetCurrentAirLink());
            assertTrue(c[3], shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith(c[3]));
        }
    }

    @Test
    public void destroyClosesThePlayingCore() throws Exception {
        final PotPlayerActivity player = open(CAST);
        assertTrue(await(() -> player.GetCorePlayer().GetPlayStatus() == 2));
        PotPlayerCore core = player.GetCorePlayer();
        // The engine handle is kept before Destroy so it can still be queried through PotPlayerLib
        // afterwards.
        int engine = core.GetPotPlayer();
        core.Destroy();

        assertEquals("engine closed", 0, PotPlayerLib.GetPlayerIntValue(engine, 3));
    }

    @Test
    public void anEndingAudioThreadReleasesItsTrack() throws Exception {
        final PotPlayerActivity player = open(CAST);
        assertTrue(await(() -> player.GetCorePlayer().GetPlayStatus() == 2));
        PotPlayerCore core = player.GetCorePlayer();
        // The first call, given the engine handle, makes the core's audio runnable create an
        // AudioTrack, which is read by reflection. The second call must end that thread, clear the
        // field and release the track, which then reports STATE_UNINITIALIZED.
        core.OnAudioTrack(0, 44100, 2, core.GetPotPlayer());
        final Object audio = ReflectionHelpers.getField(core, "m_AudioTrackRunable");
        assertTrue("track made", await(() -> ReflectionHelpers.getField(audio, "m_AudioTrack") != null));
        AudioTrack track = ReflectionHelpers.getField(audio, "m_AudioTrack");
        core.OnAudioTrack(1, 0, 0, 0);

        assertTrue("thread ended", await(() -> ReflectionHelpers.getField(audio, "m_AudioTrack") == null));
        assertEquals("released", AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void castThatNeedsLoginWaitsForIt() {
        // With login=1 and nobody signed in, the player starts no playback and starts another
        // activity, which the test takes to be the login screen.
        PotPlayerActivity player = open(CAST.replace("login=0", "login=1"));

        assertEquals("not playing", 0, player.GetCorePlayer().GetPlayStatus());
        assertNotNull("login screen", shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void chatJoinsTheRoomAndRefusesEmptyOrOverlongMessages() throws Exception {
        PotPlayerActivity player = open(CAST);
        ListView chat = (ListView) player.findViewById(R.id.chat_list);
        // Waits up to about five seconds for the first adapter row, the room's entry notice.
        for (int i = 0; i < 50 && chat.getAdapter().getItem(0) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        @SuppressWarnings("unchecked")
        HashMap<String, String> joined = (HashMap<String, String>) chat.getAdapter().getItem(0);
        assertNotNull("joined the room", joined);
        assertEquals("entry notice row", "0", joined.get("0"));

        EditText input = (EditText) player.findViewById(R.id.editText_chat);
        // Blank input gets the empty-message toast, and 101 characters get the length toast, which
        // names a 100-character limit.
        input.setText("   ");
        player.findViewById(R.id.input_button).performClick();
        assertEquals("메시지를 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        // Builds a 101-character string by turning 101 NUL characters into 'a'.
        input.setText(new String(new char[101]).replace('\0', 'a'));
        player.findViewById(R.id.input_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("메시지는 100자"));
    }

    @Test
    public void aSignedInUserWritesInTheChatUnderTheirNickname() throws Exception {
        LoginServer login = TestLogin.signIn("me");
        try {
            PotPlayerActivity player = open(CAST);
            final ListView chat = (ListView) player.findViewById(R.id.chat_list);
            // Rows are maps keyed by digit strings; field "4" holds the row's text, as both the
            // entry notice and the echoed message show.
            assertTrue("joined the room", await(() -> chat.getAdapter().getCount() == 1));
            assertEquals("내 팟님이 입장하셨습니다.", row(chat, 0).get("4"));

            player.findViewById(R.id.button_chat_write).performClick();
            assertEquals("the input opens", View.VISIBLE, player.findViewById(R.id.msgLayout).getVisibility());
            ((EditText) player.findViewById(R.id.editText_chat)).setText("안녕하세요");
            player.findViewById(R.id.input_button).performClick();

            assertTrue("message back in the room", await(() -> chat.getAdapter().getCount() == 2));
            assertEquals("안녕하세요", row(chat, 1).get("4"));
            // For the user's own message, fields "0" and "3" joined by a space must read 2 and the
            // nickname.
            assertEquals("my own message, under my nickname", "2 내 팟", row(chat, 1).get("0") + " " + row(chat, 1).get("3"));
        } finally {
            login.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> row(ListView chat, int i) {
        return (HashMap<String, String>) chat.getAdapter().getItem(i);
    }

    @Test
    public void aSponsorAmountTooLongForANumberGetsTheMaximumAmountMessage() throws Exception {
        final PotPlayerActivity player = open(CAST);
        assertTrue(await(() -> player.GetCorePlayer().GetPlayStatus() == 2));
        // Opens the sponsor panel from the menu. The amount 10000000000 is larger than an int can
        // hold, and the alert must give the maximum-amount message rather than fail on the number.
        player.findViewById(R.id.button_menu_surpport).performClick();
        View panel = player.findViewById(R.id.sponsorView);

        ((EditText) panel.findViewById(R.id.editText_cash)).setText("10000000000");
        panel.findViewById(R.id.button_sponsor).performClick();
        assertEquals("후원하기는 1,000,000 캐쉬 이하만 후원 가능합니다.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void popupPlayHandsTheCastToThePopupPlayerService() {
        PotPlayerActivity player = open(CAST);
        PotPlayerApp app = player.GetPotPlayerApp();

        // Popup play hands the cast to PopupPlayerService through the app object's
        // castItemForPopupPlayer and finishes the activity.
        player.findViewById(R.id.button_popupplay).performClick();

        Intent service = shadowOf(player).getNextStartedService();
        assertEquals(PopupPlayerService.class.getName(), service.getComponent().getClassName());
        assertEquals(CAST, app.castItemForPopupPlayer.movieUrl);
        assertTrue(player.isFinishing());
    }

    /**
     * The live screens' tap on the LTE-broadcast channel of PD pd_d (broadcast 24), once the
     * phone's manager lists it.
     */
    private PotPlayerActivity openEmbms(String model) throws Exception {
        // Each test sets its model first and clears the cached singleton, so getInstance builds a
        // new manager after the model is set.
        ShadowBuild.setModel(model);
        ReflectionHelpers.setStaticField(eMBMSManager.class, "embms_instance", null);
        final eMBMSManager manager = eMBMSManager.getInstance();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(manager.initializeLibrary(RuntimeEnvironment.getApplication(), main));
        // Waits up to 500 rounds of 20 ms, about ten seconds, for coverage and at least one listed
        // service.
        for (int i = 0; i < 500 && !(manager.IsCoverage() && manager.GetServiceInfo().size() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Opens broadcast 24 of pd_d as an LTE broadcast cast, as the live screens do.
        PotPlayerUtil.startPotPlayerWitheMBMSActivity(main, "24", "pd_d");
        PotPlayerActivity player = Robolectric.buildActivity(PotPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /** Whether the cast the player opened last is the LTE channel of that MPD. */
    private static boolean playing(String mpd) {
        // Reads the static CastItem.playingItem, so it sees whatever cast was opened last,
        // whichever screen opened it.
        return CastItem.playingItem != null && CastItem.playingItem.strmType == CastItem.StreamType.Embms
                && CastItem.playingItem.movieUrl.endsWith(mpd);
    }

    /** Touches the row (an LTE row or not) of the PD's cast in the player's list, as a finger does, once the list shows it. */
    private static void touchRow(PotPlayerActivity player, String pdId, CastItem.StreamType type) throws Exception {
        final ListView list = (ListView) player.findViewById(R.id.CastVertListView);
        // A one-slot array lets the lambda hand the row's view back out.
        final View[] shown = {null};
        assertTrue(type + " row of " + pdId + " on the screen", await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CastItem && ((CastItem) item).strmType == type && pdId.equals(((CastItem) item).pdId)) {
                    // Scrolls the row into view and gives the list time to lay it out; the child
                    // index is the adapter position minus the first visible position.
                    list.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    shown[0] = list.getChildAt(i - list.getFirstVisiblePosition());
                    return shown[0] != null;
                }
            }
            return false;
        }));
        View item = shown[0];
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        // A DOWN and an UP 50 ms apart at the row's centre make a tap that the list handles
        // itself; 500 ms of looper time then lets the click run.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void mspChannelPlaysWithItsTitleAListLteRowSwitchesChannelAndLeavingCoverageEndsIt() throws Exception {
        MspServer msp = MspServer.shared();
        // Two live services are registered, one for pd_d and one for pd_c: the channel the player
        // opens and the one the test switches to.
        msp.addLiveService("urn:3GPP:metadata-NEWS-(pd_d)-11", "24시간 뉴스");
        msp.addLiveService("urn:3GPP:metadata-TALK-(pd_c)-11", "여행 토크");
        // Registers the service with an intent filter for its START action, so an intent for that
        // action resolves to it.
        ComponentName server = new ComponentName("com.galtenex.embmsserver", "com.galtenex.embmsserver.EmbmsService");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(server);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(server, new IntentFilter("com.galtenex.embmsserver.START"));
        final PotPlayerActivity player = openEmbms("SM-G920K");
        assertTrue(await(() -> player.GetCorePlayer().GetPlayStatus() != 0));
        // The air link is the MPD URL of pd_d's service on the local port.
        assertTrue(player.GetCurrentAirLink(), player.GetCurrentAirLink().endsWith("://127.0.0.1:8080/mpd/urn:3GPP:metadata-NEWS-(pd_d)-11.mpd"));
        assertTrue("its title", await(() -> "24시간 뉴스".equals(((TextView) player.findViewById(R.id.textView_title)).getText().toString())));
        assertEquals("pd_d PD", ((TextView) player.findViewById(R.id.textView_pdname)).getText().toString());

        touchRow(player, "pd_c", CastItem.StreamType.Embms);
        assertTrue("the list's LTE row plays its channel", await(() -> playing("metadata-TALK-(pd_c)-11.mpd")));
        assertTrue("its PD", await(() -> "pd_c PD".equals(((TextView) player.findViewById(R.id.textView_pdname)).getText().toString())));

        // Losing coverage must show the out-of-area toast and leave status 0.
        msp.setCoverage(false);
        assertTrue(await(() -> "LTE 방송 지역을 벗어났습니다.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, player.GetCorePlayer().GetPlayStatus());
    }

    @Test
    public void qualcommListLteRowSwitchesChannelAndAStallEndsThePlayback() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("3082") };
        LteBroadcastMiddleware middleware = new LteBroadcastMiddleware("11");
        // Services 1 and 2 are pd_d's and pd_c's; tapping pd_c's row is expected to play
        // /mpd/2.mpd, named by service number.
        middleware.addStreamingService(1, "urn:3GPP:metadata-NEWS-(pd_d)-11", "urn:3gpp:mbms:ds:DAUM");
        middleware.addStreamingService(2, "urn:3GPP:metadata-TALK-(pd_c)-11", "urn:3gpp:mbms:ds:DAUM");
        middleware.install(app);
        final PotPlayerActivity player = openEmbms("SM-G900K");
        assertTrue(await(() -> player.GetCorePlayer().GetPlayStatus() != 0));

        touchRow(player, "pd_c", CastItem.StreamType.Embms);
        assertTrue("the list's LTE row plays its channel", await(() -> playing("/mpd/2.mpd")));

        // On this path losing coverage only has to stop playback; no toast is checked.
        middleware.setCoverage(false);
        assertTrue(await(() -> player.GetCorePlayer().GetPlayStatus() == 0));
        middleware.stop();
    }
}
