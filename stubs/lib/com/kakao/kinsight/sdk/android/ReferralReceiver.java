/**
 * Stand-in for the analytics SDK class com.kakao.kinsight.sdk.android.ReferralReceiver, which can't
 * be had: takes the install referrer and logs it. Nothing is sent.
 */
package com.kakao.kinsight.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferralReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Kinsight", "install referrer: " + intent.getStringExtra("referrer"));
	}
}
