/*
 * Deletes one or more clips in a single ClipDaoImpl.deleteClip call, carrying the ids as an int
 * array.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class DeleteClipCommand extends Command<CommonResult> {
    /**
     * The key string is "clipids" although the constant is PARAM_CLIPID. Bundles from
     * ClipListCommand.getBundle use "clipid", so they leave the array null here.
     */
    public static final String PARAM_CLIPID = "clipids";

    public DeleteClipCommand(FragmentActivity fActivity) {
        super(fActivity, true);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        ClipDaoImpl dao = new ClipDaoImpl();
        return dao.deleteClip(args.getIntArray(PARAM_CLIPID));
    }

    public static Bundle getBundle(int... clipids) {
        Bundle args = new Bundle();
        args.putIntArray(PARAM_CLIPID, clipids);
        return args;
    }
}
