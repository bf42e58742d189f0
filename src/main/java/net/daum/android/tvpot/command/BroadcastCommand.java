/*
 * Fetches one live broadcast's details from LiveDaoImpl.getBroadcast, keyed by a broadcast id and
 * a PD daum id. Both keys are private, so callers set them through getBundle. A missing broadcast
 * id reads as 0 and a missing PD id as null, and both are passed on unchanged.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_broadcast;

public class BroadcastCommand extends Command<Next_Live_v1_0_get_broadcast> {

    private static final String PARAM_BROADCAST_ID = "broadcastId";
    private static final String PARAM_PD_DAUM_ID = "pdDaumId";

    public BroadcastCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Next_Live_v1_0_get_broadcast doInBackground(Bundle args) throws Exception {
        int broadcastId = args.getInt(PARAM_BROADCAST_ID, 0);
        String pdDaumId = args.getString(PARAM_PD_DAUM_ID);
        return new LiveDaoImpl().getBroadcast(broadcastId, pdDaumId);
    }

    public static Bundle getBundle(int broadcastId, String pdDaumId) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_BROADCAST_ID, broadcastId);
        bundle.putString(PARAM_PD_DAUM_ID, pdDaumId);
        return bundle;
    }
}
