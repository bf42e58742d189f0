/*
 * Fetches several clips in one ClipDaoImpl call, passing the ids through the Bundle as an int
 * array under the "clipid" key.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_list;

public class ClipListCommand extends Command<Clip_v1_0_get_list>{
    public static final String PARAM_CLIPID = "clipid";

    public ClipListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Clip_v1_0_get_list doInBackground(Bundle args) throws Exception {
        // This is null when the Bundle lacks the key, because Bundle.getIntArray returns null for
        // a missing entry. Calling getBundle() with no ids stores an empty array instead.
        int[] clipids = args.getIntArray(PARAM_CLIPID);
        ClipDaoImpl dao = new ClipDaoImpl();
        return dao.getClipList(clipids);
    }

    public static Bundle getBundle(int... clipids) {
        Bundle args = new Bundle();
        args.putIntArray(PARAM_CLIPID, clipids);
        return args;
    }
}
