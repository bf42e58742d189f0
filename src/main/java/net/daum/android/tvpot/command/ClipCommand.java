/*
 * Loads one clip through ClipDaoImpl, looked up either by its string vid or by its integer clip
 * id. Each getBundle overload fills only the one key that doInBackground will use for the lookup.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_1_get;

public class ClipCommand extends Command<Clip_v1_1_get> {
    public static final String PARAM_CLIPID = "clipid";

    public static final String PARAM_VID = "vid";

    public ClipCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Clip_v1_1_get doInBackground(Bundle args) throws Exception {
        int clipid = args.getInt(PARAM_CLIPID);
        String vid = args.getString(PARAM_VID);
        ClipDaoImpl dao = new ClipDaoImpl();
        // A non-blank vid wins. Otherwise the int id is used, which is 0 when the key is absent,
        // so getBundle("") ends in getClip(0).
        return StringUtils.isNotBlank(vid) ? dao.getClip(vid) : dao.getClip(clipid);
    }

    public static Bundle getBundle(int clipid) {
        Bundle args = new Bundle();
        args.putInt(PARAM_CLIPID, clipid);
        return args;
    }

    public static Bundle getBundle(String vid) {
        Bundle args = new Bundle();
        args.putString(PARAM_VID, vid);
        return args;
    }
}
