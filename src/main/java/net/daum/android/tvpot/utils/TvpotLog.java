package net.daum.android.tvpot.utils;

import android.util.Log;

/**
 * The app's log. Say and PlayerLog extend it under their own names.
 */
public class TvpotLog {

    public static final String TAG = "tvpot";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Exception e) {
        print(e);
    }

    public static void print(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
