/*
 * Loads one page of a clip's comments through ClipDaoImpl. getBundle stores the clip id and page
 * number, and doInBackground reads them back with defaults.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_comment_list;

public class CommentListCommand extends Command<Clip_v1_0_get_comment_list> {
    /**
     * Spelled "clipId", unlike the "clipid" key of the other clip commands, so their bundles do
     * not supply an id here.
     */
    public static final String PARAM_CLIPID = "clipId";

    public static final String PARAM_PAGE = "page";

    public CommentListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Clip_v1_0_get_comment_list doInBackground(Bundle args) throws Exception {
        int clipId = args.getInt(PARAM_CLIPID, 0);
        // A missing page means page 1, and a missing clip id means 0.
        int page = args.getInt(PARAM_PAGE, 1);
        ClipDaoImpl dao = new ClipDaoImpl();
        Clip_v1_0_get_comment_list result = dao.getCommentList(clipId, page);
        return result;
    }

    public static Bundle getBundle(int clipId, int page) {
        Bundle args = new Bundle();
        args.putInt(PARAM_PAGE, page);
        args.putInt(PARAM_CLIPID, clipId);
        return args;
    }
}
