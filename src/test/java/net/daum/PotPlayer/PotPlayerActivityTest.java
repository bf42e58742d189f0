package net.daum.PotPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;

import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.stub.LiveChatServer;
import net.daum.android.tvpot.utils.PotPlayerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The live player as the app opens it (PotPlayerUtil with a cast link), over the native engine's
 * stand-in and the live chat host's stand-in.
 */
@RunWith(NativePlayerTestRunner.class)
public class PotPlayerActivityTest {
    private static final String CAST = "/street/list?prgmid=101&ip=127.0.0.1&login=0&chat=1&rprgmid=b101&support=1";

    private final LiveChatServer chatServer = new LiveChatServer();

    @Before
    public void setUp() throws Exception {
        chatServer.start();
    }

    @After
    public void tearDown() {
        chatServer.stop();
    }

    private PotPlayerActivity open(String link) {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        PotPlayerUtil.startPotPlayerActivity(main, link, null, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PotPlayerActivity player = Robolectric.buildActivity(PotPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void castLinkStartsPlayback() {
        PotPlayerActivity player = open(CAST);

        assertEquals("playing", 1, player.GetCorePlayer().GetPlayStatus());
        assertEquals(CAST, player.GetCurrentAirLink());
    }

    @Test
    public void castTheEngineCannotOpenShowsItsError() {
        PotPlayerActivity player = open(CAST.replace("ip=127.0.0.1&", ""));

        assertEquals("not playing", 0, player.GetCorePlayer().GetPlayStatus());
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            shown |= dialog instanceof AlertDialog
                    && shadowOf((AlertDialog) dialog).getMessage().toString().startsWith("파라미터가 올바르지 않습니다.");
        assertTrue("engine's error shown", shown);
    }

    @Test
    public void castThatNeedsLoginWaitsForIt() {
        PotPlayerActivity player = open(CAST.replace("login=0", "login=1"));

        assertEquals("not playing", 0, player.GetCorePlayer().GetPlayStatus());
        assertNotNull("login screen", shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void chatJoinsTheRoomAndRefusesEmptyOrOverlongMessages() throws Exception {
        PotPlayerActivity player = open(CAST);
        ListView chat = (ListView) player.findViewById(R.id.chat_list);
        for (int i = 0; i < 50 && chat.getAdapter().getItem(0) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        @SuppressWarnings("unchecked")
        HashMap<String, String> joined = (HashMap<String, String>) chat.getAdapter().getItem(0);
        assertNotNull("joined the room", joined);
        assertEquals("entry notice row", "0", joined.get("0"));

        EditText input = (EditText) player.findViewById(R.id.editText_chat);
        input.setText("   ");
        player.findViewById(R.id.input_button).performClick();
        assertEquals("메시지를 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        input.setText(new String(new char[101]).replace('\0', 'a'));
        player.findViewById(R.id.input_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("메시지는 100자"));
    }

    @Test
    public void popupPlayHandsTheCastToThePopupPlayerService() {
        PotPlayerActivity player = open(CAST);
        PotPlayerApp app = player.GetPotPlayerApp();

        player.findViewById(R.id.button_popupplay).performClick();

        Intent service = shadowOf(player).getNextStartedService();
        assertEquals(PopupPlayerService.class.getName(), service.getComponent().getClassName());
        assertEquals(CAST, app.castItemForPopupPlayer.movieUrl);
        assertTrue(player.isFinishing());
    }
}
