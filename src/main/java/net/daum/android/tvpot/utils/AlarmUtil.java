/*
 * Cancels the app auto-finish alarms only when a timer time is stored, then clears that time so
 * later calls do nothing.
 */
package net.daum.android.tvpot.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.daum.android.tvpot.preference.PreferenceManager;

public class AlarmUtil {
    public static void cancelAppFinishAlarm(Context context) {
        if (PreferenceManager.getAppFinishTimerTime() > 0) {
            // 앱 자동 종료 타이머가 등록되어 있다면 알람 취소한다.
            Intent intent = new Intent();
            intent.setAction("net.daum.android.tvpot.appFinish");

            // 메인 종료 알람
            PendingIntent pender = PendingIntent.getBroadcast(context, 4002, intent, 0);
            AlarmManager amAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            amAlarm.cancel(pender);

            // 사전 알람
            pender = PendingIntent.getBroadcast(context, 4001, intent, 0);
            amAlarm.cancel(pender);

            // 타이머 시간 초기화
            PreferenceManager.setAppFinishTimerTime(0);
        }
    }
}
