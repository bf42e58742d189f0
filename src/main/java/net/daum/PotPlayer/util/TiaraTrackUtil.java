package net.daum.PotPlayer.util;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import net.daum.PotPlayer.FragmentBaseActivity;
import net.daum.mf.tiara.TiaraManager;

/**
 * Tracking helpers of the player's activities.
 */
public class TiaraTrackUtil {

    /**
     * Hands the advertising id and its limit-tracking flag to TiaraManager. The lookup blocks, so
     * it runs on its own thread and the method returns before the cookie is set.
     */
    public static void setTiaraAdidCookie(final FragmentBaseActivity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                    TiaraManager.getInstance().setAdidCookie(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                } catch (Throwable e) {
                }
            }
        }).start();
    }
}
