/*
 * Returns the SharedPreferences for a named file, choosing between multi-process and private mode
 * from the device API level.
 */
package net.daum.mf.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public final class SharedPreferenceUtil {

	private SharedPreferenceUtil() {

	}

	/**
	 * Set once in the static block, so every getSharedPref call in a process uses the same mode.
	 */
	private static final boolean HAS_HONEYCOMB;
	static {

		/*
		 * On Android API versions 3.0+, use MODE_MULTI_PROCESS.
		 * 
		 * On Android API versions below 3.0: no multiprocess solution.
		 */
		HAS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static SharedPreferences getSharedPref(Context context, String fileName) {

		SharedPreferences sharedPref = null;

		if (HAS_HONEYCOMB) {
				sharedPref = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
		} else {
			sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}

		return sharedPref;
	}
}
