/**
 * The start command: runs the app in Robolectric as a user starts it.
 *
 * <pre>mvn -B test -Dtest=StartApp [-Dlink=LINK] [-Dtap=ID|TEXT|ID=TEXT,...] [-Dmodel=MODEL]</pre>
 *
 * It starts the stand-in servers, lets Robolectric create the Application named in the manifest,
 * starts the launcher activity (or, with -Dlink, the activity that takes the link as a VIEW
 * intent), then follows each activity the app starts until the app settles. It prints the texts the
 * screen shows and saves the screen as target/start.png (-Dstart.png=... to change). -Dtap then
 * touches, one after the other, the views named by their id or their text (ID=TEXT types the text
 * into that field), following what each touch starts, before the screen is printed. -Dmodel sets
 * the phone's model (Build.MODEL) and does the host's part for its LTE-broadcast backend.
 * -Dlink.running=LINK hands the link to the app once it runs (after the taps), as Android does:
 * an activity already running takes it as a new intent where its launch mode or the intent's
 * flags say so, and CLEAR_TOP finishes what is above it.
 *
 * The app's classes are reached only through the manifest and reflection, so this runs whatever of
 * the app is in the build. It runs with the tests' NativePlayerTestRunner, so the live player
 * plays on the native engine's stand-in.
 */
package net.daum.android.tvpot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.daum.PotPlayer.NativePlayerTestRunner;
import net.daum.PotPlayer.eMBMS.stub.LteBroadcastMiddleware;
import net.daum.PotPlayer.eMBMS.stub.MspServer;
import net.daum.PotPlayer.stub.AdServer;
import net.daum.mf.login.server.LoginServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(NativePlayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = StartApp.Installed.class)
public class StartApp {

    /** The permissions of the manifest that a phone grants when it installs the app (not the user's to deny). */
    private static final String[] INSTALL_TIME_PERMISSIONS = {
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
            "android.permission.VIBRATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.WAKE_LOCK",
            "android.permission.GET_TASKS", "android.permission.USE_CREDENTIALS",
    };

    /** The app as the phone installed it: TvpotApplication with its install-time permissions granted. */
    public static class Installed extends TvpotApplication {
        @Override
        public void onCreate() {
            grantInstallTimePermissions(this);
            super.onCreate();
        }
    }

    /** Grants the install-time permissions the app's manifest asks for, as the phone's installer does. */
    public static void grantInstallTimePermissions(Application app) {
        try {
            List<String> requested = java.util.Arrays.asList(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
            for (String permission : INSTALL_TIME_PERMISSIONS) {
                if (requested.contains(permission)) {
                    shadowOf(app).grantPermissions(permission);
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stand-in servers: classes with a public no-argument constructor and start()/stop(). */
    private static final String[] SERVERS = {
            "net.daum.android.tvpot.stub.ApiServer",
            "net.daum.mf.login.server.LoginServer",
            "net.daum.mf.uploader.server.UploadServer",
            "net.daum.PotPlayer.stub.LiveChatServer",
            "net.daum.PotPlayer.stub.AdServer",
    };

    /** The account the login stand-in knows: the login form signs in with it. */
    public static final String LOGIN_ID = "me";
    public static final String LOGIN_PASSWORD = "secret";
    /** An account under age, with the same password. */
    public static final String MINOR_LOGIN_ID = "kid";

    private static final List<Object> running = new ArrayList<Object>();

    /** The LTE-broadcast stand-in of -Dmodel, and the tap steps taken. */
    private static Object modem;
    private static int steps;

    /** The activities started so far, the last on top. */
    private static final List<Activity> activities = new ArrayList<Activity>();
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

    @BeforeClass
    public static void startServers() throws Exception {
        String names = System.getProperty("start.servers");
        for (String name : names != null ? names.split(",") : SERVERS) {
            Class<?> type;
            try {
                type = Class.forName(name.trim());
            } catch (ClassNotFoundException e) {
                System.out.println("[start] no stand-in " + name);
                continue;
            }
            Object server = type.getConstructor().newInstance();
            try {
                type.getMethod("start").invoke(server);
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (!(e.getCause() instanceof java.net.BindException)) {
                    throw e;
                }
                System.out.println("[start] " + name + ": its port is taken, another one answers there");
                continue;
            }
            if (server instanceof LoginServer) {
                ((LoginServer) server).addAccount(LOGIN_ID, LOGIN_PASSWORD);
                ((LoginServer) server).addAccount(MINOR_LOGIN_ID, LOGIN_PASSWORD);
                ((LoginServer) server).setAdult(MINOR_LOGIN_ID, false);
            }
            running.add(server);
            System.out.println("[start] stand-in up: " + name);
        }
    }

    @AfterClass
    public static void stopServers() {
        for (Object server : running) {
            try {
                Method stop = server.getClass().getMethod("stop");
                stop.invoke(server);
            } catch (Exception e) {
                System.out.println("[start] stop failed: " + e);
            }
        }
        running.clear();
    }

    /**
     * What the host's media player finds at an address: the stand-ins' videos play, the ad for
     * 5 s and the clips (http://media.example/...) for a minute; anything else can't be read.
     */
    private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        String address = ReflectionHelpers.<String>getField(source, "dataSource");
        if (address.startsWith(AdServer.MEDIA_URL)) {
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        }
        return address.startsWith("http://media.example/") ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
    }

    /** The running stand-in of that type, or null. */
    static <T> T server(Class<T> type) {
        for (Object server : running) {
            if (type.isInstance(server)) {
                return type.cast(server);
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::media);
        // The host is on Wi-Fi, as a phone at home, so a clip plays without the mobile-data question.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        System.out.println("[start] application: " + app.getClass().getName());
        // The phone is in touch mode, as after the launcher's tap: a list shows no selected row.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        phone(app, System.getProperty("model", ""));

        String link = System.getProperty("link");
        Intent intent;
        if (link != null && !link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            }
        }

        Activity shown = run(app, intent);
        String taps = System.getProperty("tap", "");
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            if (shown == null || !tap(app, shown, tap.trim())) {
                break;
            }
            shown = follow(app, shown);
        }
        String runningLink = System.getProperty("link.running");
        if (shown != null && runningLink != null && !runningLink.isEmpty()) {
            System.out.println("[start] the running app is handed " + runningLink);
            shown = follow(app, shown, new Intent(Intent.ACTION_VIEW, Uri.parse(runningLink)));
        }
        if (shown == null) {
            System.out.println("[start] no activity is showing");
            return;
        }
        System.out.println("[start] screen: " + shown.getClass().getName());
        View screen = shown.getWindow().getDecorView();
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[start] dialog:");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        save(screen, dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null);
    }

    /**
     * The phone's model and the host's part for its LTE-broadcast backend: on an MSP model the MSP
     * server app runs and takes the START/STOP intents; on a Qualcomm model the middleware's
     * services are installed and the app is signed. Each lists channels of two seeded PDs.
     * -Dstart.coverage=N: the phone is out of the broadcast area until tap step N (a screen hears
     * coverage only while it shows, and Qualcomm's middleware reports it when it changes).
     */
    private static void phone(Application app, String model) throws Exception {
        if (model.isEmpty()) {
            return;
        }
        ShadowBuild.setModel(model);
        if (supports(app, "eMBMSManagerQualcomm")) {
            LteBroadcastMiddleware middleware = new LteBroadcastMiddleware("11");
            middleware.addStreamingService(1, "urn:3GPP:metadata-NEWS-(pd_d)-11", "urn:3gpp:mbms:ds:DAUM");
            middleware.addStreamingService(2, "urn:3GPP:metadata-TALK-(pd_c)-11", "urn:3gpp:mbms:ds:DAUM");
            middleware.install(app);
            running.add(middleware);
            modem = middleware;
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] { new Signature("3082") };
            System.out.println("[start] " + model + ": LTE-broadcast middleware installed");
            coverage(0);
        } else if (supports(app, "eMBMSManagerSamsung")) {
            MspServer msp = MspServer.shared();
            msp.addLiveService("urn:3GPP:metadata-NEWS-(pd_d)-11", "24시간 뉴스");
            msp.addLiveService("urn:3GPP:metadata-TALK-(pd_c)-11", "여행 토크");
            running.add(msp);
            modem = msp;
            ComponentName server = new ComponentName("com.galtenex.embmsserver", "com.galtenex.embmsserver.EmbmsService");
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(server);
            shadowOf(app.getPackageManager()).addIntentFilterForService(server, new IntentFilter("com.galtenex.embmsserver.START"));
            shadowOf(app.getPackageManager()).addIntentFilterForService(server, new IntentFilter("com.galtenex.embmsserver.STOP"));
            System.out.println("[start] " + model + ": MSP server app up at " + msp.url());
            coverage(0);
        }
    }

    /** The phone's LTE-broadcast stand-in: out of the broadcast area until the -Dstart.coverage step. */
    private static void coverage(int step) throws Exception {
        int at = Integer.getInteger("start.coverage", 0);
        if (modem != null && at > 0 && (step == 0 || step == at)) {
            modem.getClass().getMethod("setCoverage", boolean.class).invoke(modem, step == at);
            System.out.println(step == at ? "[start] the phone enters the LTE-broadcast area" : "[start] out of the LTE-broadcast area");
        }
    }

    private static boolean supports(Application app, String manager) throws Exception {
        Class<?> type = Class.forName("net.daum.PotPlayer.eMBMS." + manager, true, app.getClassLoader());
        Method supported = type.getDeclaredMethod("IsSupport");
        supported.setAccessible(true);
        return (Boolean) supported.invoke(null);
    }

    /**
     * Touches the view that the step names (an id's name, else a text, hint or description on the
     * screen) as a finger does, at its centre; ID=TEXT types the text into that field instead.
     */
    static boolean tap(Application app, Activity shown, String step) throws Exception {
        String typed = null;
        int equals = step.indexOf('=');
        if (equals > 0) {
            typed = step.substring(equals + 1);
            step = step.substring(0, equals);
        }
        coverage(++steps);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : shown.getWindow().getDecorView();
        // A drawn frame lets scrolling pagers and lists come to rest where the user sees them.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        settle();
        int id = app.getResources().getIdentifier(step, "id", app.getPackageName());
        View view = find(root, root, id, step);
        if (view == null) {
            System.out.println("[start] nothing on the screen to tap: " + step);
            return false;
        }
        System.out.println("[start] tap " + step + (typed != null ? " = " + typed : ""));
        if (typed != null) {
            ((EditText) view).setText(typed);
            return true;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(press);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
        return true;
    }

    /** The shown view on the screen with that id, or else with that text, hint or description. */
    private static View find(View root, View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE || !onScreen(root, view)) {
            return null;
        }
        if (id != 0 && view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(root, group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (id == 0 && (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(((TextView) view).getHint())))
                || text.contentEquals(String.valueOf(view.getContentDescription())))) {
            return view;
        }
        return null;
    }

    private static boolean onScreen(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getWidth() > 0 && view.getHeight() > 0 && at[0] < root.getWidth() && at[1] < root.getHeight()
                && at[0] + view.getWidth() > 0 && at[1] + view.getHeight() > 0;
    }

    /**
     * Starts the activity the intent resolves to, then each activity that one starts, and returns
     * the last one that is still showing.
     */
    static Activity run(Application app, Intent intent) throws Exception {
        return follow(app, null, intent);
    }

    /** After a user's action on the current activity: follows what the app starts next. */
    static Activity follow(Application app, Activity current) throws Exception {
        settle();
        return follow(app, current, next(app, current));
    }

    private static Activity follow(Application app, Activity current, Intent intent) throws Exception {
        for (int step = 0; intent != null && step < 10; step++) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null || info.activityInfo == null) {
                    System.out.println("[start] nothing takes " + describe(intent));
                    break;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                intent.setComponent(component);
            }
            System.out.println("[start] starting " + component.getClassName() + " " + describe(intent));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            Activity started = deliver(app, type, intent);
            if (started == null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                started = controller.get();
                activities.add(started);
                controllers.add(controller);
            }
            settle();
            if (!started.isFinishing() || current == null) {
                current = started;
            }
            intent = next(app, started);
        }
        // An activity that finished shows the one below it again.
        for (int i = activities.size() - 1; current != null && current.isFinishing() && i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                current = activities.get(i);
            }
        }
        return current;
    }

    /**
     * An intent for an activity that runs already, as Android hands it: with CLEAR_TOP (or a
     * singleTask activity) the ones above it finish; a singleTop activity at the top, or one asked
     * with SINGLE_TOP, takes it as a new intent (returned); otherwise CLEAR_TOP finishes it too, for
     * a new one (null, as for an activity not running).
     */
    private static Activity deliver(Application app, Class<? extends Activity> type, Intent intent) throws Exception {
        int at = -1;
        for (int i = 0; i < activities.size(); i++) {
            Activity a = activities.get(i);
            if (type.isInstance(a) && a.getApplication() == app && !a.isFinishing()) {
                at = i;
            }
        }
        if (at < 0) {
            return null;
        }
        int mode = app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode >= ActivityInfo.LAUNCH_SINGLE_TASK;
        boolean onTop = true;
        for (int i = at + 1; i < activities.size(); i++) {
            if (!activities.get(i).isFinishing()) {
                if (clearTop) {
                    activities.get(i).finish();
                } else {
                    onTop = false;
                }
            }
        }
        if (!onTop) {
            return null;
        }
        if (mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            System.out.println("[start] new intent to the running " + type.getName());
            controllers.get(at).newIntent(intent);
            return activities.get(at);
        }
        if (clearTop) {
            activities.get(at).finish();
        }
        return null;
    }

    /** The next activity the app started, or null (also for one only another app would take). */
    private static Intent next(Application app, Activity activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null && activity != null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (intent != null && intent.getComponent() == null
                && app.getPackageManager().resolveActivity(intent, 0) == null) {
            System.out.println("[start] the app hands out " + describe(intent));
            intent = null;
        }
        return intent;
    }

    /** Lets the main looper and the app's background work run, with the clock moving on. */
    static void settle() throws InterruptedException {
        long waitMs = Long.getLong("start.wait", 4000);
        for (long waited = 0; waited < waitMs; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            for (Activity activity : activities) {
                if (!activity.isFinishing()) {
                    play(activity.getWindow().getDecorView());
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clips that the host plays in VideoViews, by the view that was handed each. */
    private static final Map<VideoView, MediaPlayer> videos = new HashMap<VideoView, MediaPlayer>();

    /**
     * The host's part for a VideoView, whose surface Robolectric never makes: a clip that the host
     * can play gets ready when it is handed over, and ends once it has played its length (started
     * through the VideoView or through the player handed to it). A VideoView that no longer shows
     * is done with its clip; shown again, it gets the one handed to it then.
     */
    private static void play(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                play(((ViewGroup) view).getChildAt(i));
            }
        }
        if (!(view instanceof VideoView)) {
            return;
        }
        if (!view.isShown()) {
            videos.remove(view);
            return;
        }
        ShadowVideoView video = shadowOf((VideoView) view);
        String address = video.getVideoURIString();
        MediaPlayer clip = videos.get(view);
        if (clip == null && address != null && media(DataSource.toDataSource(address)) != null
                && video.getOnPreparedListener() != null) {
            clip = new MediaPlayer();
            try {
                clip.setDataSource(address);
                clip.prepare();
            } catch (Exception e) {
                return;
            }
            videos.put((VideoView) view, clip);
            video.getOnPreparedListener().onPrepared(clip);
        } else if (clip != null && shadowOf(clip).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED) {
            clip.reset();
            if (video.getOnCompletionListener() != null) {
                video.getOnCompletionListener().onCompletion(clip);
            }
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void save(View screen, View dialog) throws Exception {
        int width = Math.max(1, screen.getWidth());
        int height = Math.max(1, screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.getWidth() > 0) {
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((width - dialog.getWidth()) / 2f, (height - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("start.png", "target/start.png"));
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + file.getPath());
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder();
        if (intent.getAction() != null) {
            s.append(intent.getAction());
        }
        if (intent.getData() != null) {
            s.append(' ').append(intent.getData());
        }
        return s.toString().trim();
    }
}
