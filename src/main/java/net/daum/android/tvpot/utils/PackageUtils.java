package net.daum.android.tvpot.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app's own package.
 */
public class PackageUtils {

    /** The app's version name, or an empty string when the package can't be read. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            TvpotLog.print(e);
            return "";
        }
    }
}
