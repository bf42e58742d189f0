/*
 * Tracks whether the bound Android service is connected by setting the static
 * MspWrapper.serviceConnected flag on connect and clearing it on disconnect. The binder passed on
 * connection is not kept.
 */
package com.lantalia.embms.exp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class MspServiceConnection implements ServiceConnection {

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		Log.v(MspWrapper.logTag, "onServiceConnected -> " + name.getClassName());
		MspWrapper.serviceConnected = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		Log.v(MspWrapper.logTag, "onServiceDisconnected -> " + name.getClassName());
		MspWrapper.serviceConnected = false;
	}
}
