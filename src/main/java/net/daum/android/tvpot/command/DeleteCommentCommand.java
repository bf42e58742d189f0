/*
 * Deletes a single comment through ClipDaoImpl, identified by the clip's int id together with the
 * comment's string id, both placed in the Bundle by getBundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class DeleteCommentCommand extends Command<CommonResult> {
    public static final String PARAM_CLIPID = "clipid";

    public static final String PARAM_CMTID = "cmtid";

    public DeleteCommentCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        int clipid = args.getInt(PARAM_CLIPID);
        // Null if the Bundle has no "cmtid" entry, and the clip id defaults to 0 in the same case.
        // Neither value is checked before the DAO call.
        String cmtid = args.getString(PARAM_CMTID);
        ClipDaoImpl dao = new ClipDaoImpl();
        return dao.deleteComment(clipid, cmtid);
    }

    public static Bundle getBundle(int clipid, String cmtid) {
        Bundle args = new Bundle();
        args.putInt(PARAM_CLIPID, clipid);
        args.putString(PARAM_CMTID, cmtid);
        return args;
    }
}
