/*
 * Runs eMBMSManager end to end under Robolectric against an in-process LteBroadcastMiddleware.
 * setUp gives the app package a signature and registers two streaming services. It then installs
 * the middleware, picks a model that getInstance maps to eMBMSManagerQualcomm, initializes the
 * library and waits until the listener has recorded coverage value 0. Each test drives the
 * manager, the middleware or the SDK's file delivery controller, and polls with await the lists
 * that the listener fills from callbacks. tearDown finalizes the library and waits for the SDK's
 * request queue to be cleared before it stops the middleware.
 */
package net.daum.PotPlayer.eMBMS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryController;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryControllerEventListener;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FileDeliveryInitParams;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import net.daum.PotPlayer.eMBMS.stub.LteBroadcastMiddleware;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * LTE-broadcast live on the Qualcomm models, as the app drives it through eMBMSManager: the MSDC
 * SDK binds the stand-in middleware, which reports coverage, lists the streaming services and
 * starts and stops them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmbmsQualcommTest {
    /**
     * Index the middleware gives the news service; tests expect it both as serviceIndex and as the
     * value passed to OnStreamServiceState once that service plays.
     */
    private static final int NEWS = 5;

    /**
     * Each coverage value in arrival order; the tests read 0 as in coverage and 1 as out, matching
     * IsCoverage true and false.
     */
    private final List<Integer> coverage = new ArrayList<Integer>();
    /**
     * Each stream state in arrival order: the playing service's index after StartService, 0 after
     * StopService, -1 when coverage is lost while playing.
     */
    private final List<Integer> states = new ArrayList<Integer>();
    /**
     * Records every callback without filtering, so tests search the whole history with contains or
     * read only the newest entry.
     */
    private final eMBMSManager.IPoteMBMSAPI listener = new eMBMSManager.IPoteMBMSAPI() {
        @Override
        public void OnStreamServiceState(int state) {
            states.add(state);
        }

        @Override
        public void OnCoverageNotification(int state) {
            coverage.add(state);
        }
    };
    private LteBroadcastMiddleware middleware;
    private eMBMSManager manager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("3082") };
        // Only the service whose URN ends in -11-22 is listed by GetServiceInfo, while the one
        // ending in -33 is not, so this argument decides which services count as local.
        middleware = new LteBroadcastMiddleware("11");
        middleware.addStreamingService(NEWS, "urn:3GPP:metadata-NEWSY-(newsy2013.man)-11-22", "urn:3gpp:mbms:ds:DAUM");
        middleware.addStreamingService(6, "urn:3GPP:metadata-YTN-(ytn24.man)-33", "urn:3gpp:mbms:ds:DAUM");
        middleware.install(app);
        // Must be set before getInstance, which picks the implementation from the model; the
        // assert below fails if this model stops mapping to eMBMSManagerQualcomm.
        ShadowBuild.setModel("SM-G900K");
        // Clears the cached singleton so this test gets a fresh manager rather than one bound to
        // an earlier test's middleware.
        ReflectionHelpers.setStaticField(eMBMSManager.class, "embms_instance", null);
        manager = eMBMSManager.getInstance();
        assertTrue(manager instanceof eMBMSManagerQualcomm);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(manager.initializeLibrary(app, activity));
        // Added after initializeLibrary; the wait below then ensures each test starts in coverage.
        manager.addEventListener(listener);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return coverage.contains(0);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        manager.finalizeLibrary();
        // the SDK's worker unbinds the middleware and drops its request queue
        await(new Callable<Boolean>() {
            public Boolean call() {
                return MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue() == null;
            }
        });
        // Stopped only after the SDK has unbound, so the SDK does not lose the middleware while
        // still bound to it.
        middleware.stop();
    }

    /**
     * Polls up to 1000 rounds, each advancing the main looper by 20 ms and sleeping 20 ms for
     * background threads, so about 20 s at most; a condition never met fails the assert instead of
     * hanging the test.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            // Callbacks posted to the main looper run only when the test idles it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The final check, not the loop counter, decides pass or fail.
        assertTrue(condition.call());
    }

    @Test
    public void coverageAndServiceListComeFromTheMiddleware() throws Exception {
        // the service of another area (local id 33) is left out
        assertEquals(1, manager.GetServiceInfo().size());
        // serviceID is the part inside the parentheses of the service URN.
        assertEquals("newsy2013.man", manager.GetServiceInfo().get(0).serviceID);
        assertEquals(NEWS, manager.GetServiceInfo().get(0).serviceIndex);
        assertTrue(manager.IsCoverage());

        // Coverage changes arrive asynchronously, so the test waits for the newest report to be 1
        // before reading IsCoverage.
        middleware.setCoverage(false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return coverage.get(coverage.size() - 1) == 1;
            }
        });
        assertFalse(manager.IsCoverage());
    }

    @Test
    public void startServiceGivesTheMpdAndStopServiceStopsIt() throws Exception {
        // True means the request was accepted; the playing state arrives later as a callback
        // carrying the service index.
        assertTrue(manager.StartService("newsy2013.man"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(NEWS);
            }
        });
        assertTrue(manager.IsStarted());
        InputStream in = new URL(manager.GetServiceInfo().get(0).mpd_url).openStream();
        // With \A as delimiter, next() returns the whole stream as one token.
        assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("<MPD"));
        in.close();

        manager.StopService();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(0);
            }
        });
        // Stopping reaches the middleware too: service NEWS no longer runs there.
        assertFalse(middleware.isRunning(NEWS));
        // An id missing from the service list is refused with false.
        assertFalse(manager.StartService("unknown.man"));
    }

    @Test
    public void thePlayingChannelStartsAgainOnlyAfterAStop() throws Exception {
        assertTrue(manager.StartService("newsy2013.man"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(NEWS);
            }
        });
        // Starting the channel that is already playing is refused.
        assertFalse(manager.StartService("newsy2013.man"));

        // the live player stops and starts at once when its channel is opened again
        manager.StopService();
        // No wait after StopService: the restart is accepted at once.
        assertTrue(manager.StartService("newsy2013.man"));
    }

    @Test
    public void coverageLostWhilePlayingStallsTheService() throws Exception {
        manager.StartService("newsy2013.man");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(NEWS);
            }
        });

        middleware.setCoverage(false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for both the -1 state and coverage 1 keeps IsStarted from being read
                // before the loss has been handled.
                return states.contains(-1) && coverage.get(coverage.size() - 1) == 1;
            }
        });
        assertFalse(manager.IsStarted());
    }

    @Test
    public void fileDeliveryLeavesTheMiddlewaresBytesInTheStorageLocation() throws Exception {
        String uri = "http://files.example/a.mp4";
        // Added inside this test only; index 7 names it in startFileCapture and in the service_7
        // folder checked below.
        middleware.addFileService(7, "urn:3GPP:metadata-FILES-(files.man)-11", "urn:3gpp:mbms:ds:DAUM", uri);
        final List<FDFile> files = new ArrayList<FDFile>();
        IMSDCFileDeliveryController fd = MSDCAppManager.getInstance().getFileDeliveryController();
        // A dynamic proxy implements the listener interface; every method returns null and only
        // fileAvailable is recorded, taking the FDFile from its second argument.
        fd.addFileDeliveryEventListener((IMSDCFileDeliveryControllerEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IMSDCFileDeliveryControllerEventListener.class }, (proxy, method, args) -> {
                    if (method.getName().equals("fileAvailable")) {
                        files.add((FDFile) args[1]);
                    }
                    return null;
                }));
        FileDeliveryInitParams params = new FileDeliveryInitParams();
        params.storageLocation = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/broadcast";
        fd.initializeFileDeliveryService(params);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Capture starts only after the middleware has logged fd.register.
                return middleware.calls().contains("fd.register");
            }
        });

        fd.startFileCapture(7, uri);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return files.size() == 1;
            }
        });
        String copy = files.get(0).getFileInfo().downloadedLocation;
        // The copy must lie in the storage location's service_7 folder and hold exactly the bytes
        // the middleware produces for the URI.
        assertTrue(copy, copy.startsWith(params.storageLocation + "/service_7/"));
        assertArrayEquals(LteBroadcastMiddleware.bytes(uri), Files.readAllBytes(Paths.get(copy)));
    }
}
