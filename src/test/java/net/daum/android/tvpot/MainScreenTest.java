package net.daum.android.tvpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's tabs and side menu, reached as the launcher reaches them, against the
 * stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    private Activity main;

    @BeforeClass
    public static void servers() throws Exception {
        StartApp.startServers();
    }

    @AfterClass
    public static void stopServers() {
        StartApp.stopServers();
    }

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main = StartApp.run(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void hotissueAndLiveTabsListTheirItems() throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_tab);
        pager.setCurrentItem(1);
        StartApp.settle();
        assertTrue(rows((ListView) main.findViewById(R.id.list_hotissue)) > 0);

        pager.setCurrentItem(2);
        StartApp.settle();
        assertTrue(rows((ListView) main.findViewById(R.id.live_list)) > 0);
    }

    @Test
    public void signedOutMenuShowsLinksWithoutSubscriptions() {
        View menu = main.findViewById(R.id.right_menu_frame);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_menuContent).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_menuSubscribingRecommend).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.layout_menuSubscribingClip).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.layout_menuFavoriteLiveSection).getVisibility());
    }

    @Test
    public void backTwiceLeavesTheAppOnlyWithinThreeSeconds() throws Exception {
        main.onBackPressed();
        assertEquals("뒤로 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        main.onBackPressed();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
