/*
 * Reports whether the foreground task's top activity comes from one of two package prefixes while
 * the screen is on. It matches against the ComponentName text of the single task that
 * getRunningTasks(1) returns.
 */
package net.daum.android.tvpot.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

import net.daum.PotPlayer.util.StringUtils;

public class ActivityUtil {
	public static boolean isTvpotAppRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskinfo = manager.getRunningTasks(1);
		// Assumes the returned list holds at least one task.
		ActivityManager.RunningTaskInfo task = taskinfo.get(0);
		ComponentName cn = task.topActivity;
		String nowApp = cn.toString();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		return StringUtils.isNotBlank(nowApp) && (nowApp.indexOf("net.daum.android.tvpot.activity") > -1 || nowApp.indexOf("net.daum.PotPlayer") > -1) && isScreenOn;
	}
}
