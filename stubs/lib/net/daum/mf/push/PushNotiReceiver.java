/**
 * Part of the stand-in for the maker's push library (see MobilePushLibrary): receives the messaging
 * service's broadcast com.google.android.c2dm.intent.RECEIVE, whose extra "message" holds the push
 * message, and hands the message to the library.
 */
package net.daum.mf.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushNotiReceiver extends BroadcastReceiver {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_RECEIVE.equals(intent.getAction())) {
			return;
		}
		final PendingResult pendingResult = goAsync();
		MobilePushLibrary.getInstance().onMessage(intent.getStringExtra("message"), new Runnable() {
			@Override
			public void run() {
				if (pendingResult != null) {
					pendingResult.finish();
				}
			}
		});
	}
}
