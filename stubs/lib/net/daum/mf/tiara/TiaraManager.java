/**
 * Stand-in for the maker's analytics library class net.daum.mf.tiara.TiaraManager, which can't be
 * had. It records what it is given to the log and sends nothing. Its cookie is a visitor id made
 * once per process.
 */
package net.daum.mf.tiara;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TiaraManager {

	private static final String TAG = "Tiara";
	private static final TiaraManager instance = new TiaraManager();

	private boolean initialized;
	private boolean initEventTrack;
	private final String visitorId = UUID.randomUUID().toString().replace("-", "");

	public static TiaraManager getInstance() {
		return instance;
	}

	public synchronized boolean isInitialized() {
		return initialized;
	}

	public synchronized void initializeTiara(Context context, boolean useEventTrack) {
		initialized = true;
		Log.i(TAG, "initializeTiara useEventTrack=" + useEventTrack);
	}

	public synchronized boolean isInitEventTrack() {
		return initEventTrack;
	}

	public synchronized void initializeEventTrack(Context context) {
		initEventTrack = true;
		Log.i(TAG, "initializeEventTrack");
	}

	public void trackEvent(TiaraEventTrackParamsBuilder builder) {
		Log.i(TAG, "trackEvent " + builder);
	}

	public void trackCompaignEvent(TiaraCampaignTrackParamsBuilder builder) {
		Log.i(TAG, "trackCampaignEvent " + builder);
	}

	public void trackAppToAppEvent() {
		Log.i(TAG, "trackAppToAppEvent");
	}

	public void setAdidCookie(String adid, boolean limitAdTracking) {
		Log.i(TAG, "setAdidCookie " + adid + " limitAdTracking=" + limitAdTracking);
	}

	public String[] getTiaraCookies() {
		return new String[] { "TIARA=" + visitorId + "; path=/" };
	}
}
