/**
 * Stand-in for the analytics SDK class com.kakao.kinsight.sdk.android.KinsightSession, which can't
 * be had: a visit session that is opened while a screen shows and closed when it leaves. It logs
 * the openings and closings and sends nothing.
 */
package com.kakao.kinsight.sdk.android;

import android.content.Context;
import android.util.Log;

public class KinsightSession {

	private boolean open;

	public KinsightSession(Context context) {
	}

	public synchronized void open() {
		if (!open) {
			open = true;
			Log.d("Kinsight", "session open");
		}
	}

	public synchronized void close() {
		if (open) {
			open = false;
			Log.d("Kinsight", "session close");
		}
	}
}
