/*
 * Fetches popup notification data from NotiDaoImpl in the background; it reads no arguments and
 * provides no getBundle, so each run makes the same request.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.NotiDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Noti_v1_0_get_popup_noti;

public class PopupNotiCommand extends Command<Noti_v1_0_get_popup_noti> {
    
    public PopupNotiCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Noti_v1_0_get_popup_noti doInBackground(Bundle args) throws Exception {
        // A new NotiDaoImpl is created for every call.
        NotiDaoImpl dao = new NotiDaoImpl();
        Noti_v1_0_get_popup_noti result = dao.getPopupNoti();
        return result;
    }
}
