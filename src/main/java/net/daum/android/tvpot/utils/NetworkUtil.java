/*
 * Classifies the current connection as Wi-Fi, mobile data or none by querying ConnectivityManager
 * on every call. The yes/no helpers answer from that result, and isNeedCheckUse3G4G combines it
 * with the player's mobile-data setting.
 */
package net.daum.android.tvpot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.daum.android.tvpot.player.PlayerManager;

public class NetworkUtil {

	public static final int ERROR_HOST_LOOKUP = -2;
	public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;

	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_AUTHENTICATION = -4;
	public static final int ERROR_PROXY_AUTHENTICATION = -5;
	public static final int ERROR_ConNECT = -6;
	public static final int ERROR_IO = -7;
	public static final int ERROR_TIMEOUT = -8;
	public static final int ERROR_REDIRECT_LOOP = -9;
	public static final int ERROR_UNSUPPORTED_SCHEME = -10;
	public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
	public static final int ERROR_BAD_URL = -12;
	public static final int ERROR_FILE = -13;
	public static final int ERROR_FILE_NOT_FOUND = -14;
	public static final int ERROR_TOO_MANY_REQUESTS = -15;

	public static enum NETWORK_STATUS {
		_3G4G, WIFI, ERROR, UNVALID
	}

	/**
	 * Returns only WIFI, _3G4G or ERROR. A network counts only when it is both
	 * connected-or-connecting and available. Wi-Fi is checked first, so with Wi-Fi and mobile both
	 * up the result is WIFI, and WiMAX counts as mobile data.
	 */
	public static NETWORK_STATUS getNetworkStatus(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileNetworkInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetworkInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean is3G4G = false;
		boolean is3G4GAvailable = false;
		
		boolean isWifi = false;
		boolean isWifiAvailable = false;

		boolean isWibro = false;
		boolean isWibroAvailable = false;

		if (mobileNetworkInfo != null) {
			is3G4G = mobileNetworkInfo.isConnectedOrConnecting();
			is3G4GAvailable = mobileNetworkInfo.isAvailable();
		}

		if (wifiNetworkInfo != null) {
			isWifi = wifiNetworkInfo.isConnectedOrConnecting();
			isWifiAvailable = wifiNetworkInfo.isAvailable();
		}

		// Any exception from the WiMAX lookup is ignored and leaves both WiMAX flags false, so the
		// status falls back to the other networks.
		try {
			if (cManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX) != null) {
				isWibro = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isConnectedOrConnecting();
				isWibroAvailable = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isAvailable();
			}
		} catch (Exception e) {
		}

		if (isWifi && isWifiAvailable) {
			return NETWORK_STATUS.WIFI;
		} else {
			if ((is3G4G && is3G4GAvailable) || (isWibro && isWibroAvailable)) {
				return NETWORK_STATUS._3G4G;
			} else {
				return NETWORK_STATUS.ERROR;
			}
		}
	}

	public static boolean isError(Context context){
		NETWORK_STATUS status = getNetworkStatus(context);
		return status == NETWORK_STATUS.ERROR;
	}

	public static boolean is3G4G(Context context){
		NETWORK_STATUS status = getNetworkStatus(context);
		return status == NETWORK_STATUS._3G4G;
	}

	/**
	 * True only on mobile data while PlayerManager's isUse3G4G reports false. On Wi-Fi or with no
	 * network it is false.
	 */
	public static boolean isNeedCheckUse3G4G(Context context){
		return is3G4G(context) && !PlayerManager.getInstance().isUse3G4G(context);
	}
}
