/*
 * Pushes edited metadata for one clip to ClipDaoImpl.updateClip. getBundle flattens a MetaDataBean
 * plus the clip id into Bundle entries, and doInBackground reads the same keys back to build the
 * DAO call. Both sides must keep using the same constants for the values to line up.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.MetaDataBean;

public class ClipUpdateCommand extends Command<CommonResult> {
    public static final String PARAM_CLIPID = "clipid";

    public static final String PARAM_TITLE = "title";

    public static final String PARAM_CONTENTS = "contents";

    public static final String PARAM_THUMBNAIL = "thumbnail";

    public static final String PARAM_CATEGORY_ID = "categoryid";

    public static final String PARAM_ALLOW_COPY = "allowcopy";

    public static final String PARAM_IS_OPEN = "isopen";

    public static final String PARAM_TAGS = "tags";

    public ClipUpdateCommand(FragmentActivity fActivity) {
        // Passes true as the base Command's second argument, as DeleteClipCommand and the dibs
        // commands also do.
        super(fActivity, true);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        ClipDaoImpl dao = new ClipDaoImpl();
        // The DAO takes is-open before allow-copy, the opposite of the order getBundle writes
        // them; the keys, not the write order, decide which value goes where.
        return dao.updateClip(args.getInt(PARAM_CLIPID), args.getString(PARAM_TITLE),
                args.getString(PARAM_CONTENTS), args.getInt(PARAM_CATEGORY_ID),
                args.getBoolean(PARAM_IS_OPEN), args.getBoolean(PARAM_ALLOW_COPY),
                args.getString(PARAM_TAGS));
    }

    public static Bundle getBundle(int clipid, MetaDataBean metadata) {
        Bundle args = new Bundle();
        args.putInt(PARAM_CLIPID, clipid);
        args.putString(PARAM_TITLE, metadata.getTitle());
        args.putString(PARAM_CONTENTS, metadata.getContents());
        args.putInt(PARAM_CATEGORY_ID, metadata.getCategoryId());
        args.putBoolean(PARAM_ALLOW_COPY, metadata.isAllowCopy());
        args.putBoolean(PARAM_IS_OPEN, metadata.isOpen());
        args.putString(PARAM_TAGS, metadata.getTags());
        return args;
    }
}
