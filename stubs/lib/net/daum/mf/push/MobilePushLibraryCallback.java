/**
 * Stand-in for the maker's push library interface net.daum.mf.push.MobilePushLibraryCallback, which
 * can't be had: what the app hears from the push library, on the library's worker thread.
 */
package net.daum.mf.push;

import android.content.Context;

public interface MobilePushLibraryCallback {

	void onRecivePushNotiMessage(Context context, String serviceType, String pushNotiMessage);

	void onErrorRegisterForPushNoti(Context context, String serviceType, String errorMessage);

	void onSuccessRegisterForPushNoti(Context context, String serviceType, String deviceToken);
}
