/**
 * Stands in for the maker's HTTP helper of the same name: the User-Agent the login requests send,
 * naming the service, the app version and the device.
 */
package net.daum.mf.common.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class HttpProtocolUtils {
    public static String getUserAgent(Context context, String service) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignore) {
        }
        return String.format("%s/%s (Linux; Android %s; %s)", service, version, Build.VERSION.RELEASE, Build.MODEL);
    }
}
