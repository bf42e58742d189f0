/*
 * Starts the app process: on creation it keeps itself as the shared instance, initializes the
 * login, uploader, push, player, crash-report and browser libraries, and cancels a pending finish
 * alarm. On termination it finalizes the report, browser and push libraries and the player app. It
 * also hosts the PotPlayer callbacks, lazily creating the PotPlayerApp and turning the player's
 * property queries and orientation changes into PlayerManager calls. The owner id and a per-path
 * cache of AES objects are kept here as shared state, reachable through getInstance.
 */
package net.daum.android.tvpot;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.net.URISyntaxException;
import java.util.HashMap;

import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.download.DownloadManager;
import net.daum.android.tvpot.player.PlayerConfiguration;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.service.TvpotPopupPlayerService;
import net.daum.android.tvpot.utils.AES;
import net.daum.android.tvpot.utils.AlarmUtil;
import net.daum.android.tvpot.utils.PushLibraryCallbackManager;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.mf.MobileLibrary;
import net.daum.mf.browser.MobileBrowserLibrary;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.push.MobilePushLibrary;
import net.daum.mf.report.MobileReportLibrary;
import net.daum.mf.report.ReportParams;
import net.daum.mf.tiara.TiaraManager;
import net.daum.mf.uploader.MobileUploaderLibrary;

public class TvpotApplication extends Application implements
        PotPlayerApp.IPotPlayerAPI {

    /**
     * Set only by the first onCreate call and null before it, so getInstance returns null until
     * the application has been created.
     */
    public static TvpotApplication instance;

    /**
     * Created lazily by GetPotPlayerApp, and released in onTerminate after Terminate is called on
     * it.
     */
    public PotPlayerApp m_PotPlayerApp = null;

    /**
     * Null until setOwnerid is called; isMyPot compares against it ignoring case.
     */
    private String ownerid;

    /**
     * Maps a request path to the AES object built from that path's key; created on first use
     * inside the synchronized getEncKey, its only reader and writer.
     */
    private HashMap<String, AES> aesMap;

    public static TvpotApplication getInstance() {
        return instance;
    }

    public static void openDaumApp(Context context) {
        try {
            // The tracking event is sent before the install check, so it is recorded whichever
            // branch runs.
            TiaraManager.getInstance().trackAppToAppEvent();
            Intent intent = Intent.parseUri("daumapps://open", Intent.URI_INTENT_SCHEME);
            // A null result means no installed activity handles the scheme, which selects the
            // store fallback below.
            boolean isDaumappInstalled = context.getPackageManager().resolveActivity(intent, 0) != null;
            if (isDaumappInstalled) {
                Uri tiaraUri = Uri.parse("daumapps://open?from=tvPot");
                Intent daumAppIntent = new Intent(Intent.ACTION_VIEW, tiaraUri);
                context.startActivity(daumAppIntent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=net.daum.android.daum"));
                // The store intent gets FLAG_ACTIVITY_NEW_TASK so it can be started from a
                // non-activity context.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(browserIntent);
            }
        } catch (URISyntaxException e) {
            TvpotLog.print(e);
        }
    }

    public static boolean isDebug() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (instance == null) {
            instance = this;
        }
        MobileLibrary.getInstance().initializeLibrary();
        // Login and push setup each sit in their own try block, so an exception in one is logged
        // and the rest of onCreate still runs.
        try {
            MobileLoginLibrary.getInstance().initialize(getApplicationContext(),
                    "tvpot");
        } catch (Exception e) {
            TvpotLog.print(e);
        }

        MobileUploaderLibrary.getInstance().initializeLibrary(getApplicationContext());
        //pushlib
        try {
            MobilePushLibrary.getInstance().initializeLibrary(getBaseContext(), PushLibraryCallbackManager.getInstance());
            PushLibraryCallbackManager.registerForPushNoti(getBaseContext());
        } catch (Exception e) {
            TvpotLog.print(e);
        }

        // The configuration turns auto-rotation off and serves downloaded videos through the
        // download manager's loader; it is passed to PlayerManager together with the application
        // context.
        PlayerConfiguration.Builder playerConfigBuilder = new PlayerConfiguration.Builder();
        PlayerConfiguration playerConfiguration = playerConfigBuilder.setUseAutoRotation(false)
                .setLocalVideoLoader(new DownloadManager.DownlaodVideoLoader()).build();
        PlayerManager.getInstance().initialize(getApplicationContext(),
                "tvpot", playerConfiguration);

        initMoca();
        // Runs after PlayerManager.initialize above, so debug mode is set on the already
        // initialized manager.
        initPlayer();
        initStetho();
        MobileBrowserLibrary.getInstance().initializeLibrary(this, "tvpot");

        // Cancelling the app-finish alarm comes last; a failure is logged and does not stop
        // startup.
        try {
            AlarmUtil.cancelAppFinishAlarm(this);
        } catch (Exception e) {
            TvpotLog.print(e);
        }
    }

    private void initStetho() {
    }

    private void initPlayer() {
        PlayerManager.getInstance().setDebugMode(false);
    }

    private void initMoca() {
        ReportParams params = new ReportParams();
        params.setUseJNICrashReport(true);
        MobileReportLibrary moca = MobileReportLibrary.getInstance();
        // JNI crash reporting is switched on before initialization, and pending crash reports are
        // sent as soon as the library is ready.
        moca.initializeLibrary(this, "ma_tvpot", params);
        moca.sendPendingCrashReport();
    }

    @Override
    public void onTerminate() {
        MobileReportLibrary.getInstance().finalizeLibrary();
        MobileBrowserLibrary.getInstance().finalizeLibrary();
        MobilePushLibrary.getInstance().finalizeLibrary();
        // The player app exists only if GetPotPlayerApp was called, hence the null check; clearing
        // the field lets a later GetPotPlayerApp build a new one.
        if (m_PotPlayerApp != null) {
            m_PotPlayerApp.Terminate();
        }
        m_PotPlayerApp = null;

        super.onTerminate();
    }

    @Override
    public PotPlayerApp GetPotPlayerApp() {
        // The first call builds the PotPlayerApp with fixed flags and the app's data directory;
        // later calls return the same object until onTerminate clears it.
        if (m_PotPlayerApp == null) {
            m_PotPlayerApp = new PotPlayerApp(this, true, false, true,
                    "/data/data/net.daum.android.tvpot");
        }
        return m_PotPlayerApp;
    }

    @Override
    public void TerminateTvpotPopup() {
        stopService(new Intent(this, TvpotPopupPlayerService.class));
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public boolean isMyPot(String pot) {
        // Returns false for a blank pot or a null ownerid; otherwise the comparison ignores case,
        // e.g. pot "MyPot" with ownerid "mypot" gives true.
        return StringUtils.isNotBlank(pot) && pot.equalsIgnoreCase(this.ownerid);
    }

    /**
     * Builds at most one AES object per path and reuses it, then encodes the given timestamp with
     * it; synchronized so concurrent callers share the lazily created map. Exceptions from
     * AES.getKey or the constructor propagate, and the map is left unchanged in that case.
     */
    public synchronized String getEncKey(String path, long ts) throws Exception {
        if (aesMap == null) {
            aesMap = new HashMap<String, AES>();
        }
        AES aes = aesMap.get(path);
        if (aes == null) {
            aes = new AES(AES.getKey(path));
            aesMap.put(path, aes);
        }
        return aes.encode(ts);
    }

    @Override
    public boolean GetPropertyValue(PropertyValue value) {
        // Each of the four known properties is answered by PlayerManager; any other value yields
        // false.
        if (value == PropertyValue.IS_USE_3G4G) {
            return PlayerManager.getInstance().isUse3G4G(getApplicationContext());
        } else if (value == PropertyValue.IS_USE_AUDIOVOLUME) {
            return PlayerManager.getInstance().isUseVolumeGesture(getApplicationContext());
        } else if (value == PropertyValue.IS_USE_BUTTONROTATION) {
            return PlayerManager.getInstance().isUseButtonRotation(getApplicationContext());
        } else if (value == PropertyValue.IS_ORIENTATION_LANDSCAPE) {
            return PlayerManager.getInstance().isCurrentFullscreen();
        }
        return false;
    }

    @Override
    public void OnChangeState(StateValue value) {
        // Orientation changes are mirrored into PlayerManager's fullscreen flag, which
        // IS_ORIENTATION_LANDSCAPE above reads back; other state values are ignored.
        if (value == StateValue.VALUE_ORIENTATION_LANDSCAPE) {
            PlayerManager.getInstance().setCurrentFullscreen(true);
        } else if (value == StateValue.VALUE_ORIENTATION_PORTRAIT) {
            PlayerManager.getInstance().setCurrentFullscreen(false);
        }
    }

    public String getAppVersionName() {
        // Stays empty when the package lookup throws NameNotFoundException, so callers get an
        // empty string on that failure.
        String versionName = "";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    public int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

}
