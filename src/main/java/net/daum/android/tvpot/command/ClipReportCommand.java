/*
 * Sends a report for a single clip id through ClipDaoImpl and returns the server's CommonResult;
 * getBundle stores the id that doInBackground reads back.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class ClipReportCommand extends Command<CommonResult> {
    public static final String PARAM_CLIPID = "clipid";

    public ClipReportCommand(FragmentActivity fActivity) {
        super(fActivity);
        // Turns on the base Command's handle-error flag, which no other command in these files
        // sets.
        setHandleError(true);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        int clipid = args.getInt(PARAM_CLIPID);
        ClipDaoImpl dao = new ClipDaoImpl();
        return dao.report(clipid);
    }

    public static Bundle getBundle(int clipid) {
        Bundle args = new Bundle();
        args.putInt(PARAM_CLIPID, clipid);
        return args;
    }
}
