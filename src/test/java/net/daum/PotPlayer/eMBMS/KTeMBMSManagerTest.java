package net.daum.PotPlayer.eMBMS;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.daum.PotPlayer.eMBMS.stub.MspServer;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.eMBMS.KTeMBMSManager;
import net.daum.android.tvpot.event.KTeMBMSCoverageEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own start of LTE-broadcast (MainActivity's KTeMBMSManager) on an MSP model: the
 * coverage event with the channel list reaches the live screens through the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class KTeMBMSManagerTest {
    private final List<KTeMBMSCoverageEvent> events = new ArrayList<KTeMBMSCoverageEvent>();
    private MspServer server;

    @Subscribe
    public void onCoverage(KTeMBMSCoverageEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(this);
    }

    @Test
    public void coverageEventCarriesTheChannels() throws Exception {
        server = MspServer.shared();
        server.addLiveService("urn:3GPP:metadata-NEWSY-(newsy2013.man)-111111-222222", "News");
        System.setProperty("com.galtenex.msp.rpc.event_poll_period", "50");
        ComponentName msp = new ComponentName("com.galtenex.embmsserver", "com.galtenex.embmsserver.EmbmsService");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(msp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(msp,
                new IntentFilter("com.galtenex.embmsserver.START"));
        ShadowBuild.setModel("SM-G920K");
        ReflectionHelpers.setStaticField(eMBMSManager.class, "embms_instance", null);
        EventBus.getInstance().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        KTeMBMSManager.getInstance().initializeLibrary(activity);
        // the library starts 500 ms later; then the modem reports the broadcast area it is in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        server.setCoverage(true);
        for (int i = 0; i < 1000 && channels().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        assertEquals("newsy2013.man", channels().get(0).serviceID);
    }

    /** The channels of the last in-coverage event (the list fills once the service guide is read). */
    private List<eMBMSManager.Servicelist> channels() {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getState() == 0) {
                return events.get(i).getServiceInfoList();
            }
        }
        return new ArrayList<eMBMSManager.Servicelist>();
    }
}
