/**
 * Stand-in for the maker's analytics library class net.daum.mf.tiara.TiaraReferrerBroadcastReceiver,
 * which can't be had: takes the install referrer the store hands the app and logs it. Nothing is
 * sent.
 */
package net.daum.mf.tiara;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TiaraReferrerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Tiara", "install referrer: " + intent.getStringExtra("referrer"));
	}
}
