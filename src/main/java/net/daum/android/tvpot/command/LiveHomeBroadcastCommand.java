/*
 * Fetches the live home broadcast data from LiveDaoImpl in the background without reading any
 * argument, so every run issues the same request whatever the Bundle holds.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_live_home_broadcast;

public class LiveHomeBroadcastCommand extends Command<Next_Live_v1_0_get_live_home_broadcast> {
    
    public LiveHomeBroadcastCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Next_Live_v1_0_get_live_home_broadcast doInBackground(Bundle args) throws Exception {
        // The DAO result is returned unchanged.
        LiveDaoImpl dao = new LiveDaoImpl();
        Next_Live_v1_0_get_live_home_broadcast  result = dao.getLiveHomeBroadcast();

        return result;
    }
}
