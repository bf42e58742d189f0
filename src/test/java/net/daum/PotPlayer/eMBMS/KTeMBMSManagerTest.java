/*
 * Tests the app's own start of LTE broadcast on an MSP model phone, driving MainActivity and its
 * live tab against MspServer. Each test first runs mspPhone, which fills the server with one live
 * service, registers the test as a bus subscriber and resets the manager's static instance.
 * Coverage events arrive on onCoverage and pile up in events until tearDown unregisters. Because
 * the server answers from other threads, await and the wait loop in
 * coverageEventCarriesTheChannels alternate main-looper idling with real sleeps until the screen
 * or the event list catches up.
 */
package net.daum.PotPlayer.eMBMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.daum.PotPlayer.PotPlayerActivity;
import net.daum.PotPlayer.eMBMS.stub.MspServer;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.eMBMS.KTeMBMSManager;
import net.daum.android.tvpot.event.KTeMBMSCoverageEvent;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.view.ClickableViewPager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own start of LTE-broadcast (MainActivity's KTeMBMSManager) on an MSP model: the
 * coverage event with the channel list reaches the live screens through the event bus, and the
 * Live tab's featured page of a channel opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class KTeMBMSManagerTest {
    /**
     * Every coverage event the bus delivers while this test is registered, oldest first; channels
     * reads it from the end.
     */
    private final List<KTeMBMSCoverageEvent> events = new ArrayList<KTeMBMSCoverageEvent>();
    private MspServer server;

    /**
     * JUnit rule that brings the ApiServer up and down around each test, so the main screen's
     * other lists have something to load.
     */
    @Rule
    public final ApiServer api = new ApiServer();

    /**
     * Otto handler, called only between the register in mspPhone and the unregister in tearDown.
     */
    @Subscribe
    public void onCoverage(KTeMBMSCoverageEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // Without this the bus would keep this test object and go on feeding it events after the
        // test ends.
        EventBus.getInstance().unregister(this);
    }

    /** An MSP phone whose server app lists the channel of PD pd_d (broadcast 24). */
    private void mspPhone() throws Exception {
        server = MspServer.shared();
        server.addLiveService("urn:3GPP:metadata-NEWS-(pd_d)-11", "24시간 뉴스");
        server.setCoverage(true);
        // The poll period of the RPC layer's events is set through a system property, before any
        // activity or manager starts.
        System.setProperty("com.galtenex.msp.rpc.event_poll_period", "50");
        ComponentName msp = new ComponentName("com.galtenex.embmsserver", "com.galtenex.embmsserver.EmbmsService");
        // Registering the server's service component and its START action lets the app's bind or
        // start intent resolve in the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(msp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(msp,
                new IntentFilter("com.galtenex.embmsserver.START"));
        // The model is set through ShadowBuild, so Build.MODEL reads this value during the test.
        ShadowBuild.setModel("SM-G920K");
        // Clears the static embms_instance field, so an instance left by an earlier test in the
        // same JVM is not reused.
        ReflectionHelpers.setStaticField(eMBMSManager.class, "embms_instance", null);
        // Registered last, after the server and environment are ready, so every event collected
        // belongs to this setup.
        EventBus.getInstance().register(this);
    }

    /**
     * Up to 1000 rounds of 20 ms of simulated main-looper time plus 20 ms of real sleep, about 20
     * s of each at most. The sleep lets server threads run, and the final assert fails the test if
     * the condition still does not hold.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** The Live tab's featured pages, on the Live tab of the main screen. */
    private static ClickableViewPager featured(View view) {
        // Depth-first search that returns the first ClickableViewPager in child order, or null if
        // the tree has none.
        if (view instanceof ClickableViewPager) {
            return (ClickableViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ClickableViewPager found = featured(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The position of the featured page with that title, or -1. */
    private static int page(MainActivity main, String title) {
        // Only the pages the pager has attached as children right now are searched. The match
        // returns the page's tag, which must hold its position as an Integer.
        ClickableViewPager pager = featured(main.getWindow().getDecorView());
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.text_programTitle);
            if (text != null && title.contentEquals(text.getText())) {
                return (Integer) pager.getChildAt(i).getTag();
            }
        }
        return -1;
    }

    private MainActivity liveTab() throws Exception {
        mspPhone();
        // Tab index 2 is the third tab, the live tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager_tab)).setCurrentItem(2);
        return main;
    }

    @Test
    public void aTapOnTheChannelsFeaturedPageOpensItsServiceInTheLivePlayer() throws Exception {
        final MainActivity main = liveTab();
        await(() -> page(main, "24시간 뉴스") >= 0);
        ClickableViewPager pager = featured(main.getWindow().getDecorView());
        // Jumps straight to the found page without animation, so the tap below lands on it.
        pager.setCurrentItem(page(main, "24시간 뉴스"), false);

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap on the current page.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        Intent intent = null;
        // getNextStartedActivity removes intents from the queue in start order, so draining it
        // leaves the last activity the tap started in intent.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;) {
            intent = next;
        }
        assertEquals(PotPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("pd_d", intent.getStringExtra(PotPlayerActivity.PARAM_SERVICEID));
        assertEquals("24", intent.getStringExtra(PotPlayerActivity.PARAM_BROADCASTID));
    }

    @Test
    public void theChannelShowsAgainWhenCoverageComesBack() throws Exception {
        final MainActivity main = liveTab();
        await(() -> page(main, "24시간 뉴스") >= 0);

        // With coverage off the channel's page must disappear first, so the later check proves it
        // comes back rather than never leaving.
        server.setCoverage(false);
        await(() -> page(main, "24시간 뉴스") < 0);
        server.setCoverage(true);
        await(() -> page(main, "24시간 뉴스") >= 0);
    }

    @Test
    public void coverageEventCarriesTheChannels() throws Exception {
        mspPhone();
        // A bare Activity is enough here because the library is initialised directly rather than
        // through MainActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        KTeMBMSManager.getInstance().initializeLibrary(activity);
        // the library starts 500 ms later; then the modem reports the broadcast area it is in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Coverage is set again after the library has started, so the change is reported to a
        // running library.
        server.setCoverage(true);
        // Same wait as await but with no assert; if no channel ever arrives, get(0) below throws
        // instead of failing an assertion.
        for (int i = 0; i < 1000 && channels().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        assertEquals("pd_d", channels().get(0).serviceID);
    }

    /** The channels of the last in-coverage event (the list fills once the service guide is read). */
    private List<eMBMSManager.Servicelist> channels() {
        // Walks back from the newest event and stops at the first with state 0. With states [0, 1,
        // 0], the third event's list is returned.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getState() == 0) {
                return events.get(i).getServiceInfoList();
            }
        }
        // A new empty list rather than null, so callers can test isEmpty.
        return new ArrayList<eMBMSManager.Servicelist>();
    }
}
