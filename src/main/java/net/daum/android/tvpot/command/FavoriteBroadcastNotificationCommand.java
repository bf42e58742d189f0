/*
 * Sends a favorite-notification setting for one id to the server through LiveDaoImpl and returns
 * the CommonResult it gets back. Callers build the arguments with getBundle, and doInBackground
 * reads the same two keys back, so both sides must use the PARAM_ constants.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class FavoriteBroadcastNotificationCommand extends Command<CommonResult> {
    /**
     * Bundle key for the id that becomes the first argument of favoriteNotification.
     */
    public static final String PARAM_PD_DAUMID  = "pdDaumid";
    public static final String PARAM_ALLOW_NOTI = "allowNoti";
    
    public FavoriteBroadcastNotificationCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        String pdDaumid = args.getString(PARAM_PD_DAUMID);
        // A missing key reads as false, so an incomplete Bundle sends the flag as false.
        boolean allowNoti = args.getBoolean(PARAM_ALLOW_NOTI);
        // A new LiveDaoImpl is made on every run.
        LiveDaoImpl dao = new LiveDaoImpl();
        CommonResult result = dao.favoriteNotification(pdDaumid, allowNoti);

        return result;
    }
    
    public static Bundle getBundle(String pdDaumid, boolean allowNoti) {
        Bundle args = new Bundle();
        args.putString(PARAM_PD_DAUMID, pdDaumid);
        args.putBoolean(PARAM_ALLOW_NOTI, allowNoti);
        return args;
    }
}
