/*
 * Checks the start checks the splash runs after a launcher start, setting one server response per
 * test before launch. Each test configures ApiServer, launches, then reads the latest AlertDialog
 * or the screen that follows. Dialog buttons are pressed through click, which idles the main
 * looper so the handlers' posted work runs before the assertions. The servers start and stop
 * around each test because each test changes their responses.
 */
package net.daum.android.tvpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import net.daum.android.tvpot.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start checks the splash runs before the main screen (AppStartCheckUtil), as the launcher
 * starts the app against the stand-in API server: a blocking notice, a forced and an optional
 * update, and a server error on the first list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartChecksTest {

    /**
     * The store link the optional update's positive button is expected to open.
     */
    private static final String STORE = "market://details?id=net.daum.android.tvpot";

    private Application app;
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        StartApp.startServers();
        // Taken after startServers, so the settings below go to the server the app talks to in
        // this test.
        api = StartApp.server(ApiServer.class);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StartApp.stopServers();
    }

    @Test
    public void blockingNoticeClosesTheAppFromItsDialog() throws Exception {
        // Set before launch, as the splash reads the notice during its start checks.
        api.setPopupNotice("서비스 점검 중입니다.", null);
        Activity intro = launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("서비스 점검 중입니다.", shadowOf(dialog).getMessage().toString());
        // The dialog can't be dismissed by back or an outside tap, and it has no negative button,
        // so its positive button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());
        // Closing from the notice starts no other activity, neither main screen nor store.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateLeavesOnlyTheStoreOrClosingTheApp() throws Exception {
        api.setLatestVersion("4.0.1", true);
        Activity intro = launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("새 버전이 나왔습니다.", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Back on the forced update dialog leads only to closing, and the idle lets that run
        // before the checks.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateOpensTheStoreOrGoesOnToTheMainScreen() throws Exception {
        api.setLatestVersion("4.1.0", false);
        Activity intro = launch();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the store intent. Afterwards the app is still on
        // IntroActivity rather than the main screen.
        assertEquals(STORE, shadowOf(intro).getNextStartedActivity().getDataString());
        assertEquals(IntroActivity.class, StartApp.follow(app, intro).getClass());

        // A second launch in the same test shows the dialog again for the negative button.
        intro = launch();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("net.daum.android.tvpot.activity.MainActivity", StartApp.follow(app, intro).getClass().getName());
    }

    @Test
    public void aStoreVersionWithATwoDigitMajorPartIsNewer() throws Exception {
        // Versions must compare by number: read as text, "10.0.0" would sort before a version
        // starting with 4, since '1' is less than '4'.
        api.setLatestVersion("10.0.0", false);
        launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("새 버전이 나왔습니다.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void serverErrorOnTheFirstListShowsItsMessageThere() throws Exception {
        // Only this list request fails, so the start checks pass and the main screen opens with
        // the error shown in place of the list.
        api.fail("best/v1_0/get_clip_list.json");
        Activity main = launch();

        // The message is looked for in the list's parent, where it is shown alongside the best
        // list rather than as a row of it.
        View best = (View) main.findViewById(R.id.best_list).getParent();
        assertTrue(StartApp.texts(best).contains("일시적인 오류가 발생했습니다."));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app from its launch intent, as the launcher does, and returns the activity on
     * screen once StartApp.run is done.
     */
    private Activity launch() throws Exception {
        return StartApp.run(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }
}
