/*
 * Puts a dibs on one clip through ClipDaoImpl.putDibsOn, with the clip id carried as an int that
 * getBundle writes and doInBackground reads back.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class DibsPutCommand extends Command<CommonResult> {

    public static final String PARAM_CLIPID = "clipid";

    public DibsPutCommand(FragmentActivity fActivity) {
        super(fActivity, true);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        // Falls back to 0 if the key is missing, and a string-valued "clipid" such as
        // DibsCancelCommand writes also reads as 0.
        int clipid = args.getInt(PARAM_CLIPID);
        ClipDaoImpl dao = new ClipDaoImpl();
        return dao.putDibsOn(clipid);
    }

    public static Bundle getBundle(int clipid) {
        Bundle args = new Bundle();
        args.putInt(PARAM_CLIPID, clipid);
        return args;
    }

}
