/*
 * Passes each install referrer broadcast to two receivers in turn: first the superclass handler,
 * then the ReferralReceiver instance.
 */
package net.daum.android.tvpot.receiver;

import android.content.Context;
import android.content.Intent;

import com.kakao.kinsight.sdk.android.ReferralReceiver;

import net.daum.mf.tiara.TiaraReferrerBroadcastReceiver;

// Tiara와 Kinsight 두 가지의 InstallReferrerReceiver 를 1개로 합침.
public class InstallReferrerReceiver extends TiaraReferrerBroadcastReceiver {

	private final ReferralReceiver kinsightReceiver = new ReferralReceiver();

	@Override
	public void onReceive(Context context, Intent intent) {
		// The finally block runs the ReferralReceiver even if the superclass throws. That
		// exception still propagates afterwards.
		try {
			super.onReceive(context, intent);
		} finally {
			kinsightReceiver.onReceive(context, intent);
		}
	}

}
