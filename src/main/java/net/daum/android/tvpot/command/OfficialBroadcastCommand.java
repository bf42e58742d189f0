/*
 * Fetches a sorted, paged list of official broadcasts from LiveDaoImpl. getBundle writes sort,
 * page size and page number under the same key names the keyword commands use, and doInBackground
 * reads them back with defaults for the paging fields.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_official_broadcast_list;

public class OfficialBroadcastCommand extends Command<Next_Live_v1_0_get_official_broadcast_list> {
    public static final String PARAM_SORT      = "sort";
    public static final String PARAM_PAGE_SIZE = "pageSize";
    public static final String PARAM_PAGE_NUM  = "pageNum";

    public OfficialBroadcastCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Next_Live_v1_0_get_official_broadcast_list doInBackground(Bundle args) throws Exception {
        // Sort has no default and reaches getOfficialBroadcastList as null when missing.
        String sort = args.getString(PARAM_SORT);
        // 10 per page and page 1 apply only when the keys are absent; getBundle always sets them.
        int pageSize = args.getInt(PARAM_PAGE_SIZE, 10);
        int pageNum = args.getInt(PARAM_PAGE_NUM, 1);

        LiveDaoImpl dao = new LiveDaoImpl();
        Next_Live_v1_0_get_official_broadcast_list result = dao.getOfficialBroadcastList(sort, pageSize, pageNum);

        return result;
    }

    public static Bundle getBundle(String sort, int pageSize, int pageNum) {
        Bundle args = new Bundle();
        args.putString(PARAM_SORT, sort);
        args.putInt(PARAM_PAGE_SIZE, pageSize);
        args.putInt(PARAM_PAGE_NUM, pageNum);
        
        return args;
    }
}
