/*
 * Handles the app-exit broadcast in two phases, chosen by the beforeAppFinish extra. When the
 * extra is true, it opens DialogActivity, but only while the app is running. Otherwise it ends the
 * app: on ICS and later it opens AppFinishActivity, and on older versions it opens MainActivity
 * with the finish action if the app is running. In that branch it then stops both popup player
 * services.
 */
package net.daum.android.tvpot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.daum.PotPlayer.PopupPlayerService;
import net.daum.android.tvpot.activity.AppFinishActivity;
import net.daum.android.tvpot.activity.DialogActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.service.TvpotPopupPlayerService;
import net.daum.android.tvpot.utils.ActivityUtil;
import net.daum.android.tvpot.utils.VersionUtils;

public class AppFinishReceiver extends BroadcastReceiver{
	
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean beforeAppFinish = intent.getBooleanExtra("beforeAppFinish", false);
        if (beforeAppFinish) {
        	if (ActivityUtil.isTvpotAppRunning(context)) {
        		Intent intents = new Intent(context, DialogActivity.class);
        		intents.setAction("net.daum.android.tvpot.appFinish");
        		intents.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        		context.startActivity(intents);
        	}
        } else {
            if(VersionUtils.hasICS()) {
                Intent intents = new Intent(context, AppFinishActivity.class);
                intents.setAction("net.daum.android.tvpot.appFinish");
                // NEW_TASK is required because a receiver's context has no activity task.
                // CLEAR_TASK removes the app's existing activities, so AppFinishActivity starts
                // alone.
                intents.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intents);
            } else {
                // Below ICS nothing is launched if the app is not running, but the services below
                // are stopped either way.
                if (ActivityUtil.isTvpotAppRunning(context)) {
                    Intent intents = new Intent(context, MainActivity.class);
                    intents.setAction("net.daum.android.tvpot.appFinish");
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intents);
                }
            }
            context.stopService(new Intent(context, PopupPlayerService.class));
            context.stopService(new Intent(context, TvpotPopupPlayerService.class));
        }
    }
}
