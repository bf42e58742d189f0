/*
 * On a network broadcast, stops every upload and download when the current network is 3G/4G and
 * the player's setting does not allow mobile data.
 */
package net.daum.android.tvpot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.daum.android.tvpot.download.DownloadManager;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.upload.UploadManager;
import net.daum.android.tvpot.utils.NetworkUtil;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any Exception is caught and ignored, so a failure in one step silently skips the steps
		// after it.
		try {
			NetworkUtil.NETWORK_STATUS networkStatus = NetworkUtil.getNetworkStatus(context);
			// isUse3G4G is consulted only on 3G/4G; any other status leaves transfers running.
			if(networkStatus == NetworkUtil.NETWORK_STATUS._3G4G && !PlayerManager.getInstance().isUse3G4G(context)) {
				UploadManager.getInstance().stopAll();
				DownloadManager.getInstance().stopAll();
			}
		} catch (Exception e) {

		}
	}
}
