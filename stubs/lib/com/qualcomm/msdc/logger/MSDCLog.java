/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): MSDCLog, written from its callers. */
package com.qualcomm.msdc.logger;

import android.util.Log;

public class MSDCLog {
    private static final String TAG = "MSDC";

    public static boolean isToastEnabled = false;

    public static boolean isEventLogEnabled = false;

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /** The event log is the log itself here. */
    public static void writeEventLog(String msg) {
        Log.i(TAG + "Event", msg);
    }
}
