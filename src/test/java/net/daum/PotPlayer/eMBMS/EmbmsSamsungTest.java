/*
 * Runs eMBMSManager and MspWrapper under Robolectric against a single MspServer obtained once from
 * MspServer.shared() and kept in a static field. setUp registers a service component for the START
 * and STOP actions with the shadow package manager and clears the manager singleton. startLibrary
 * then picks a model that maps to eMBMSManagerSamsung, initializes it, switches coverage on and
 * waits for coverage 0 and one listed service. Callbacks fill the coverage and states lists, which
 * await polls while advancing the main looper and letting the engine's poll thread deliver events.
 * The last three tests work below the manager, on the MSP engine, its RpcHttpJson client and the
 * model factory.
 */
package net.daum.PotPlayer.eMBMS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.galtenex.msp.IMspEngine;
import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspRegistrationParameters;
import com.galtenex.msp.Service;
import com.galtenex.msp.event.registration.IRegistrationListener;
import com.galtenex.msp.event.service.ServiceFileCastEvent;
import com.galtenex.msp.rpc.RpcHttpJson;
import com.lantalia.embms.exp.MspWrapper;
import com.lantalia.embms.exp.data.FileCastingService;
import com.lantalia.embms.exp.listener.AsyncTaskCompleteListener;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import net.daum.PotPlayer.eMBMS.stub.MspServer;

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
 * LTE-broadcast live on the MSP models, as the app drives it through eMBMSManager (the model
 * factory) and MspWrapper, against the stand-in MSP server app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmbmsSamsungTest {
    /**
     * Full service URN; the manager exposes the part in parentheses as serviceID and the whole
     * string as serviceIndexStr, and the MPD path is built from it.
     */
    private static final String NEWS = "urn:3GPP:metadata-NEWSY-(newsy2013.man)-111111-222222";
    /**
     * File-casting service; it is not among the GetServiceInfo entries, which startLibrary expects
     * to number exactly one.
     */
    private static final String FILES = "urn:3GPP:metadata-FILES-(files.man)";
    /**
     * Static, so the server and its services outlive each test; per-test state such as coverage
     * and refusal is set again by the tests that need it.
     */
    private static MspServer server;

    private final List<Integer> coverage = new ArrayList<Integer>();
    /**
     * Stream states seen: 10 once a live service plays, -10000 when its session is dropped.
     */
    private final List<Integer> states = new ArrayList<Integer>();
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
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Services and the poll period are set only on the first test in the JVM.
        if (server == null) {
            server = MspServer.shared();
            server.addLiveService(NEWS, "News");
            server.addFileService(FILES, "Files", "http://files.example/a.mp4");
            // Shortens the engine's event poll period to 50 so server events reach listeners
            // within a few await rounds.
            System.setProperty("com.galtenex.msp.rpc.event_poll_period", "50");
        }
        // the phone's system: the MSP server app answers its start and stop actions
        ComponentName msp = new ComponentName("com.galtenex.embmsserver", "com.galtenex.embmsserver.EmbmsService");
        // Robolectric resolves the START and STOP intents only when the component exists and has a
        // filter for each action.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(msp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(msp,
                new IntentFilter("com.galtenex.embmsserver.START"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(msp,
                new IntentFilter("com.galtenex.embmsserver.STOP"));
        // Cleared each test so getInstance chooses from the model that test sets.
        ReflectionHelpers.setStaticField(eMBMSManager.class, "embms_instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper (and lets the poll thread work) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The server's call log becomes the failure message, showing which requests reached it.
        assertTrue(String.valueOf(server.calls()), condition.call());
    }

    /**
     * Start-up shared by the manager tests; it waits for both coverage and the service list
     * because they arrive separately.
     */
    private eMBMSManager startLibrary() throws Exception {
        // Must be set before getInstance; this model maps to eMBMSManagerSamsung.
        ShadowBuild.setModel("SM-G920K");
        final eMBMSManager manager = eMBMSManager.getInstance();
        assertTrue(manager instanceof eMBMSManagerSamsung);
        assertTrue(manager.initializeLibrary(RuntimeEnvironment.getApplication(), activity));
        manager.addEventListener(listener);
        // the modem reports the broadcast area it is in
        server.setCoverage(true);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return coverage.contains(0) && manager.GetServiceInfo().size() == 1;
            }
        });
        return manager;
    }

    @Test
    public void coverageAndServiceListComeFromTheMspServer() throws Exception {
        eMBMSManager manager = startLibrary();

        assertTrue(manager.IsCoverage());
        assertEquals("newsy2013.man", manager.GetServiceInfo().get(0).serviceID);
        assertEquals(NEWS, manager.GetServiceInfo().get(0).serviceIndexStr);
        // register_user in the log shows that initializeLibrary registered with the server.
        assertTrue(server.calls().contains("register_user"));

        server.setCoverage(false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return coverage.get(coverage.size() - 1) == 1;
            }
        });
        assertFalse(manager.IsCoverage());
    }

    @Test
    public void startServiceGivesTheMpdAndStopServiceClosesIt() throws Exception {
        final eMBMSManager manager = startLibrary();

        assertTrue(manager.StartService("newsy2013.man"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // 10 is the state reported once a live service plays.
                return states.contains(10);
            }
        });
        String mpd = manager.GetServiceInfo().get(0).mpd_url;
        // The MPD URL ends in /mpd/ followed by the full URN and .mpd.
        assertTrue(mpd, mpd.endsWith("/mpd/" + NEWS + ".mpd"));
        InputStream in = new URL(mpd).openStream();
        assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("<MPD"));
        in.close();

        manager.StopService();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.calls().contains("live_close");
            }
        });
        // StopService also sends live_buffer_stop, which must be in the log once live_close is.
        assertTrue(server.calls().contains("live_buffer_stop"));
        // An id missing from the service list is refused with false.
        assertFalse(manager.StartService("unknown.man"));
    }

    @Test
    public void aBroadcastThatStopsEndsThePlayback() throws Exception {
        eMBMSManager manager = startLibrary();
        manager.StartService("newsy2013.man");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(10);
            }
        });

        // Ends the session on the server side without StopService; the manager reports -10000 and
        // no longer counts as started.
        server.dropSession(NEWS);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(-10000);
            }
        });
        assertFalse(manager.IsStarted());
    }

    @Test
    public void fileCastingDownloadsThroughTheWrapper() throws Exception {
        startLibrary();
        // Used after startLibrary, so the library is already initialized when the wrapper is
        // called.
        final MspWrapper wrapper = MspWrapper.getInstance();
        final List<FileCastingService> fileServices = new ArrayList<FileCastingService>();
        wrapper.setOnFileCastingServiceUpdatedListener(new MspWrapper.OnFileCastingServiceUpdatedListener() {
            public void onUpdated(List<FileCastingService> list) {
                fileServices.addAll(list);
            }

            public void onUpdateError() {
            }
        });
        // The list arrives asynchronously through onUpdated; it should hold only the one file
        // service.
        wrapper.updateFileCastingServiceList();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return fileServices.size() == 1;
            }
        });
        // The file service lists one file, whose URI is the one given to addFileService.
        assertEquals("http://files.example/a.mp4", fileServices.get(0).getFileContentList().get(0).getFileUri());

        final List<String> completed = new ArrayList<String>();
        // A dynamic proxy implements the listener interface; every method returns null and only
        // fileDownloadCompleted records the event's file.
        wrapper.setIServiceFileCastingListener((com.galtenex.msp.event.service.IServiceFileCastingListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { com.galtenex.msp.event.service.IServiceFileCastingListener.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("fileDownloadCompleted")) {
                        completed.add(((ServiceFileCastEvent) args[0]).getFile());
                    }
                    return null;
                }));
        wrapper.startDownload(FILES, "http://files.example/a.mp4");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return completed.size() == 1;
            }
        });
        // One-element array so the anonymous listener can hand its result out of a final local.
        final Service[][] content = new Service[1][];
        wrapper.getDownloadedContent(new AsyncTaskCompleteListener<Service[]>() {
            public void onTaskComplete(Service[] result) {
                content[0] = result;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return content[0] != null;
            }
        });
        // The downloaded content keeps the original file URI, and getUrl gives where the server
        // stored it.
        assertEquals("http://files.example/a.mp4", content[0][0].getFiles()[0].getUri().toString());
        // the server app stored the file's bytes where it says
        InputStream in = content[0][0].getFiles()[0].getUrl().openStream();
        // The stream is read as UTF-8 text and turned back into bytes to compare with
        // MspServer.bytes for the same URI.
        assertArrayEquals(MspServer.bytes("http://files.example/a.mp4"), new Scanner(in, "UTF-8").useDelimiter("\\A").next().getBytes("UTF-8"));
        in.close();
    }

    @Test
    public void aRegistrationAfterARefusedOneIsWaitedFor() throws Exception {
        // Uses the engine directly, without eMBMSManager or MspWrapper.
        IMspEngine engine = MspControl.getInstance().getEngineInterface();
        final List<String> outcomes = new ArrayList<String>();
        engine.addRegistrationListener((IRegistrationListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { IRegistrationListener.class },
                (proxy, method, args) -> {
                    // registrationStarted is left out so the list holds only outcomes.
                    if (!method.getName().equals("registrationStarted")) {
                        outcomes.add(method.getName());
                    }
                    return null;
                }));
        // Refusal is on only for the first connect and switched off once its refusal has been
        // seen.
        server.setRefuseRegistration(true);
        engine.connect(new URL(server.url()), new MspRegistrationParameters("refused", "device", "urn:3gpp:mbms:ds:DAUM"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return outcomes.contains("registrationNotAllowed");
            }
        });
        server.setRefuseRegistration(false);

        // the next registration is accepted, and a call waits for it instead of failing with the refusal
        engine.connect(new URL(server.url()), new MspRegistrationParameters("user", "device", "urn:3gpp:mbms:ds:DAUM"));
        // Called right after connect; 2 matches the live and file services added on the first
        // setUp.
        assertEquals(2, MspControl.getInstance().getEsgManagerInterface().getServices().length);
    }

    @Test
    public void aNotificationAnsweredWithNoContentSucceeds() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // 204 with length -1 sends no body at all; the test passes if notify returns without
            // throwing.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            RpcHttpJson rpc = new RpcHttpJson();
            rpc.setServer(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
            rpc.notify("ping");
        } finally {
            // stop(0) shuts the server down at once, whether or not notify threw.
            server.stop(0);
        }
    }

    @Test
    public void otherModelsGetTheDummyManager() {
        // A model with no mapping yields the dummy manager, whose initializeLibrary and
        // StartService both return false.
        ShadowBuild.setModel("Pixel 8");
        eMBMSManager manager = eMBMSManager.getInstance();
        assertTrue(manager.isDummyMode());
        assertFalse(manager.initializeLibrary(RuntimeEnvironment.getApplication(), activity));
        assertFalse(manager.StartService("newsy2013.man"));
    }
}
