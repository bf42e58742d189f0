package net.daum.android.tvpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app started as the launcher starts it, against the stand-in servers: the splash runs the
 * start checks and hands over to the main screen with its three tabs and the side menu; a web link
 * of a clip reaches the main screen, which opens the clip, also when the app runs already; a link
 * to no known screen leaves it on its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @BeforeClass
    public static void servers() throws Exception {
        StartApp.startServers();
    }

    @AfterClass
    public static void stopServers() {
        StartApp.stopServers();
    }

    @Test
    public void launcherOpensMainWithTabsAndSideMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity shown = StartApp.run(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        assertEquals("net.daum.android.tvpot.activity.MainActivity", shown.getClass().getName());
        assertEquals(Arrays.asList("베스트", "핫이슈", "라이브"), StartApp.texts(shown.findViewById(R.id.sliding_tabs)));
        ListView bestList = (ListView) shown.findViewById(R.id.best_list);
        assertTrue(bestList.getAdapter().getCount() > bestList.getHeaderViewsCount() + bestList.getFooterViewsCount());
        View menu = shown.findViewById(R.id.right_menu_frame);
        assertNotNull(menu.findViewById(R.id.button_menuBest));
    }

    @Test
    public void unknownLinkLeavesTheMainScreenOnItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity shown = StartApp.run(app, new Intent(Intent.ACTION_VIEW,
                Uri.parse("daumtvpot4://openUrl?url=http%3A%2F%2Ftvpot.daum.net%2Fnone.do")));

        assertEquals("net.daum.android.tvpot.activity.MainActivity", shown.getClass().getName());
        assertEquals(0, ((FragmentActivity) shown).getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(shown.findViewById(R.id.viewpager_tab).isShown());
    }

    @Test
    public void webLinkOfClipReachesMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity shown = StartApp.run(app, new Intent(Intent.ACTION_VIEW, Uri.parse("http://tvpot.daum.net/v/1")));

        assertEquals("net.daum.android.tvpot.activity.MainActivity", shown.getClass().getName());
        assertNotNull(((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag("ClipViewFragment"));
    }

    @Test
    public void aLinkHandedToTheRunningAppOpensItsClip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.run(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // handed as Android hands it to the running main screen (its launch mode and the bridge's flags)
        Activity shown = StartApp.run(app, new Intent(Intent.ACTION_VIEW, Uri.parse("daumtvpot4://playClip?clipid=2")));
        assertNotNull(((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag("ClipViewFragment"));
    }
}
