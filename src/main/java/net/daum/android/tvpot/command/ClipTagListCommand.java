/*
 * Retrieves the tag list of one clip from ClipDaoImpl, keyed by the integer clip id that getBundle
 * places under "clipid".
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_tag_list;

public class ClipTagListCommand extends Command<Clip_v1_0_get_tag_list> {
    public static final String PARAM_CLIPID = "clipid";


    public ClipTagListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Clip_v1_0_get_tag_list doInBackground(Bundle args) throws Exception {
        // A Bundle without the key yields id 0, since Bundle.getInt falls back to 0, and no check
        // is made before the DAO call.
        int clipid = args.getInt(PARAM_CLIPID);
        ClipDaoImpl dao = new ClipDaoImpl();
        return dao.getTagList(clipid);
    }

    public static Bundle getBundle(int clipid) {
        Bundle args = new Bundle();
        args.putInt(PARAM_CLIPID, clipid);
        return args;
    }
}
