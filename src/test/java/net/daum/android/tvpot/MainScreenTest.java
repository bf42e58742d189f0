/*
 * Drives the main screen's tabs, back handling and side menu after a launcher start, and signs in
 * through the login form where a test needs it. The servers start once for the class, and each
 * test gets a fresh main activity from StartApp.run. StartApp.settle is called after each user
 * action, so loads and screen changes finish before the next check. signIn and signInFromMenu
 * follow the login activity the app opens and fill in StartApp's account, while find and rows help
 * read popup windows and lists.
 */
package net.daum.android.tvpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import net.daum.android.tvpot.fragment.MyTopFragment;
import net.daum.android.tvpot.fragment.PlaylistFragment;
import net.daum.android.tvpot.fragment.Screens;
import net.daum.android.tvpot.stub.ApiServer;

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

    /**
     * Application and main activity for the current test, reset in start before each test.
     */
    private Application app;
    private Activity main;

    /**
     * Servers are shared by every test in the class and stopped once in stopServers.
     */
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
        app = RuntimeEnvironment.getApplication();
        // Starting from the package's launch intent runs the same path as tapping the launcher
        // icon. The activity returned is the one left on screen.
        main = StartApp.run(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void hotissueAndLiveTabsListTheirItems() throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_tab);
        // Tab 1 is the hot issue tab; tab 2, used further down, is the live tab.
        pager.setCurrentItem(1);
        StartApp.settle();
        ListView hotissues = (ListView) main.findViewById(R.id.list_hotissue);
        assertTrue(rows(hotissues) > 0);
        // Position getHeaderViewsCount() is the first data row, since the header rows come first
        // in the adapter.
        hotissues.performItemClick(null, hotissues.getHeaderViewsCount(), 0);
        StartApp.settle();
        assertTrue("the hot issue's clips", rows((ListView) main.findViewById(R.id.list_clip)) > 0);
        // Back closes the opened hot issue so the tab switch below starts from the tab pager.
        main.onBackPressed();
        StartApp.settle();

        pager.setCurrentItem(2, false);
        StartApp.settle();
        ListView live = (ListView) main.findViewById(R.id.live_list);
        assertTrue(rows(live) > 0);
        live.setSelection(live.getHeaderViewsCount());
        StartApp.settle();
        // The first data row's child index is its adapter position minus the first visible
        // position. With one header and the list scrolled to position 1, that is child 0.
        View row = live.getChildAt(live.getHeaderViewsCount() - live.getFirstVisiblePosition());
        assertTrue(Screens.drawnInside(row.findViewById(R.id.text_programTitle)));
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
        // The first back press only shows the toast and arms a three-second window.
        main.onBackPressed();
        assertEquals("뒤로 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        // Idling 3100 ms lets the window run out, so the next press counts as a first press again
        // and the activity stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // Pressed right after the previous one, inside the new window, so this press finishes the
        // activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void liveRowMenuAddsTheFavouriteAfterSigningIn() throws Exception {
        ((ViewPager) main.findViewById(R.id.viewpager_tab)).setCurrentItem(2);
        StartApp.settle();
        ListView live = (ListView) main.findViewById(R.id.live_list);
        live.setSelection(live.getHeaderViewsCount());
        StartApp.settle();
        View button = null;
        // Walks the visible rows from child 0 and keeps the first popup-menu button whose tag is
        // not pd_b. Its tag is the id the test later expects among the favourites.
        for (int i = 0; button == null || "pd_b".equals(button.getTag()); i++) {
            button = live.getChildAt(i).findViewById(R.id.btn_popupMenu);
        }

        button.performClick();
        // The popup opened by the click is the last window in the global window list, so its
        // ListView is the menu.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        menu.performItemClick(null, 0, 0);
        // Choosing the first item while signed out opens the login form, which StartApp.follow
        // returns to signIn.
        signIn(StartApp.follow(app, main));

        // Success is read from two sides: the server's favourite map holds the row's id, and the
        // app showed its confirmation toast.
        assertTrue(StartApp.server(ApiServer.class).favoritePds().containsKey((String) button.getTag()));
        assertEquals(main.getString(R.string.message_add_pd_favorite), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInFromTheMenuShowsThePotSubscriptionsAndFavouriteLive() throws Exception {
        View menu = signInFromMenu();

        assertEquals("내 팟", ((TextView) menu.findViewById(R.id.text_menuUserName)).getText().toString());
        assertEquals(1, ((ViewGroup) menu.findViewById(R.id.layout_menuSubscribingPotList)).getChildCount());
        assertEquals("(2)", ((TextView) menu.findViewById(R.id.text_subscribingClipCnt)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_menuSubscribingClip).getVisibility());
        assertEquals(1, ((ViewGroup) menu.findViewById(R.id.layout_menuFavoriteLiveList)).getChildCount());
    }

    @Test
    public void myTopShowsTheWalletAndItsTilesOpenTheirLists() throws Exception {
        // Once signed in, tapping the user name opens the MY screen, found below by
        // MyTopFragment.TAG.
        signInFromMenu().findViewById(R.id.text_menuUserName).performClick();
        StartApp.settle();
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        View top = fragments.findFragmentByTag(MyTopFragment.TAG).getView();
        assertEquals("MY", ((TextView) top.findViewById(R.id.text_gnbTitle)).getText().toString());

        // Amounts are shown with a thousands separator, as in "1,200".
        assertEquals("1,200", ((TextView) top.findViewById(R.id.text_spendable_amount)).getText().toString());
        assertEquals("300", ((TextView) top.findViewById(R.id.text_received_amount)).getText().toString());
        top.findViewById(R.id.layout_myPlaylist).performClick();
        StartApp.settle();
        assertTrue(fragments.findFragmentByTag(PlaylistFragment.TAG).isVisible());
    }

    /** Taps the signed-out menu's name, which asks for a login, and signs in; returns the menu. */
    private View signInFromMenu() throws Exception {
        View menu = main.findViewById(R.id.right_menu_frame);
        menu.findViewById(R.id.text_menuUserName).performClick();
        signIn(StartApp.follow(app, main));
        return menu;
    }

    /** Signs in on the login form with the account the login stand-in knows. */
    private void signIn(Activity form) throws Exception {
        ((EditText) form.findViewById(net.daum.mf.login.R.id.mf_mlex_login_id)).setText(StartApp.LOGIN_ID);
        ((EditText) form.findViewById(net.daum.mf.login.R.id.mf_mlex_login_password)).setText(StartApp.LOGIN_PASSWORD);
        form.findViewById(net.daum.mf.login.R.id.mf_mlex_login_btn).performClick();
        StartApp.settle();
        assertTrue(form.isFinishing());
        StartApp.settle();
    }

    /**
     * Depth-first search returning the first view of the given type in child order, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The ListView adapter counts header and footer views along with the data rows. With 12
     * entries, one header and one footer, rows returns 10.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
