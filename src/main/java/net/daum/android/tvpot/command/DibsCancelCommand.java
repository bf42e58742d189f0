/*
 * Cancels the dibs on one clip through ClipDaoImpl.cancelDibsOn, taking the clip id as a string.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class DibsCancelCommand extends Command<CommonResult> {
    public static final String PARAM_CLIPID = "clipid";

    public DibsCancelCommand(FragmentActivity fActivity) {
        super(fActivity, true);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        // DibsPutCommand stores the same "clipid" key as an int, so a Bundle built for it yields
        // null here; use this class's getBundle instead.
        String clipid = args.getString(PARAM_CLIPID);
        ClipDaoImpl dao = new ClipDaoImpl();
        return dao.cancelDibsOn(clipid);
    }

    public static Bundle getBundle(String clipid) {
        Bundle args = new Bundle();
        args.putString(PARAM_CLIPID, clipid);
        return args;
    }
}
