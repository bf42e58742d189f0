/**
 * Stand-in for the maker's base library (net.daum.mf.MobileLibrary), which can't be had.
 * The app and the login library only start it; it keeps whether it was started.
 */
package net.daum.mf;

import android.util.Log;

public class MobileLibrary {

	private static final MobileLibrary instance = new MobileLibrary();

	private boolean initialized;

	public static MobileLibrary getInstance() {
		return instance;
	}

	public synchronized void initializeLibrary() {
		if (!initialized) {
			initialized = true;
			Log.i("MobileLibrary", "initialized");
		}
	}
}
