package net.daum.android.tvpot.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

import net.daum.android.tvpot.player.activity.PlayerActivity;
import net.daum.android.tvpot.player.utils.AES;
import net.daum.mf.tiara.TiaraManager;

/**
 * The player's entry point: the app's configuration, the player settings kept in
 * SharedPreferences, the state that lasts while the app runs (fullscreen, rotation lock) and the
 * starting of the player screen.
 */
public class PlayerManager {
	public static final String DEFAULT_PROFILE = "MAIN";

	private static final String PREF_USE_3G4G = "use_3g4g";
	private static final String PREF_USE_AUDIO_MODE = "use_audio_mode";
	private static final String PREF_USE_BUTTON_ROTATION = "use_button_rotation";
	private static final String PREF_USE_VOLUME_GESTURE = "use_volume_gesture";
	private static final String PREF_CURRENT_PROFILE = "current_profile";

	private static volatile PlayerManager instance;

	private String serviceName = "player";
	private PlayerConfiguration configuration = new PlayerConfiguration.Builder().build();
	private boolean debugMode;
	private boolean currentFullscreen;
	private boolean currentRotationLock;
	private HashMap<String, AES> aesMap = new HashMap<String, AES>();

	public static PlayerManager getInstance() {
		if (instance == null) {
			synchronized (PlayerManager.class) {
				if (instance == null) {
					instance = new PlayerManager();
				}
			}
		}
		return instance;
	}

	/** serviceName names the video service and the settings file. */
	public void initialize(Context context, String serviceName, PlayerConfiguration configuration) {
		this.serviceName = serviceName;
		this.configuration = configuration;
	}

	public String getServiceName() {
		return serviceName;
	}

	public PlayerConfiguration getConfiguration() {
		return configuration;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	/** Opens the player screen for a link's query: vid=..&profile=.. or url=.. */
	public void startPlayer(Activity activity, Class<? extends Activity> playerActivity, String query) {
		Intent intent = new Intent(activity, playerActivity);
		intent.putExtra(PlayerActivity.EXTRA_QUERY, query);
		activity.startActivity(intent);
	}

	/** Opens the player screen for a video address or a file path. */
	public void startPlayerByUrl(Activity activity, Class<? extends Activity> playerActivity, String url) {
		Intent intent = new Intent(activity, playerActivity);
		intent.putExtra(PlayerActivity.EXTRA_URL, url);
		activity.startActivity(intent);
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(serviceName + "_player", Context.MODE_PRIVATE);
	}

	/** Streaming over mobile data; off until the user allows it. */
	public boolean isUse3G4G(Context context) {
		return getPreferences(context).getBoolean(PREF_USE_3G4G, false);
	}

	public void setUse3G4G(Context context, boolean use) {
		getPreferences(context).edit().putBoolean(PREF_USE_3G4G, use).apply();
	}

	/** The sound goes on while the player screen is in the background. */
	public boolean isUseAudioMode(Context context) {
		return getPreferences(context).getBoolean(PREF_USE_AUDIO_MODE, false);
	}

	public void setUseAudioMode(Context context, boolean use) {
		getPreferences(context).edit().putBoolean(PREF_USE_AUDIO_MODE, use).apply();
	}

	/** Fullscreen follows the fullscreen button instead of the device's orientation. */
	public boolean isUseButtonRotation(Context context) {
		return getPreferences(context).getBoolean(PREF_USE_BUTTON_ROTATION, false);
	}

	public void setUseButtonRotation(Context context, boolean use) {
		getPreferences(context).edit().putBoolean(PREF_USE_BUTTON_ROTATION, use).apply();
	}

	/** A vertical drag on the video sets the volume; otherwise it opens the clip list. */
	public boolean isUseVolumeGesture(Context context) {
		return getPreferences(context).getBoolean(PREF_USE_VOLUME_GESTURE, false);
	}

	public void setUseVolumeGesture(Context context, boolean use) {
		getPreferences(context).edit().putBoolean(PREF_USE_VOLUME_GESTURE, use).apply();
	}

	public boolean isUseAutoRotation(Context context) {
		return configuration.isUseAutoRotation();
	}

	/** The profile (quality) the user last chose. */
	public String getCurrentProfile(Context context) {
		return getPreferences(context).getString(PREF_CURRENT_PROFILE, DEFAULT_PROFILE);
	}

	public void setCurrentProfile(Context context, String profile) {
		getPreferences(context).edit().putString(PREF_CURRENT_PROFILE, profile).apply();
	}

	public boolean isCurrentFullscreen() {
		return currentFullscreen;
	}

	public void setCurrentFullscreen(boolean currentFullscreen) {
		this.currentFullscreen = currentFullscreen;
	}

	public boolean isCurrentRotationLock() {
		return currentRotationLock;
	}

	public void setCurrentRotationLock(boolean currentRotationLock) {
		this.currentRotationLock = currentRotationLock;
	}

	/** The API key of a request: the time ts encrypted with the key made from the URL path. */
	public synchronized String getEncKey(String path, long ts) throws Exception {
		AES aes = aesMap.get(path);
		if (aes == null) {
			aes = new AES(AES.getKey(path));
			aesMap.put(path, aes);
		}
		return aes.encode(ts);
	}

	/** The TIARA cookie ("TIARA=...;") of the statistics library, or "" when there is none. */
	public String getTiaraCookies() {
		String tiara = "";
		try {
			String[] cookies = TiaraManager.getInstance().getTiaraCookies();
			if (cookies != null) {
				for (String cookie : cookies) {
					if (cookie != null && cookie.startsWith("TIARA")) {
						int index = cookie.indexOf(";");
						tiara = index > -1 ? cookie.substring(0, index + 1) : cookie;
					}
				}
			}
		} catch (Exception e) {
			tiara = "";
		}
		return tiara;
	}
}
