/*
 * Requests a page of linear broadcasts from LiveDaoImpl.getLinearBroadcastList using a sort, a
 * page size and a page number. getBundle turns the Sort into its parameter string in upper case,
 * so doInBackground passes it on without converting it.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_linear_broadcast_list;
import net.daum.android.tvpot.model.enumeration.Sort;

public class CJLinearBroadcastCommand extends Command<Next_Live_v1_0_get_linear_broadcast_list> {

    public static final String PARAM_SORT = "sort";
    public static final String PARAM_PAGE_SIZE = "pageSize";
    public static final String PARAM_PAGE_NUM = "pageNum";

    public CJLinearBroadcastCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Next_Live_v1_0_get_linear_broadcast_list doInBackground(Bundle args) throws Exception {
        String sort = args.getString(PARAM_SORT);
        // A missing page size falls back to 10 and a missing page number to Bundle's default of 0.
        // A missing sort reads as null and is passed to the DAO as is.
        int pageSize = args.getInt(PARAM_PAGE_SIZE, 10);
        int pageNum = args.getInt(PARAM_PAGE_NUM);
        return new LiveDaoImpl().getLinearBroadcastList(sort, pageSize, pageNum);
    }

    public static Bundle getBundle(int pageSize, int pageNum, Sort sort) {
        Bundle args = new Bundle();
        args.putString(PARAM_SORT, sort.getParam().toUpperCase());
        args.putInt(PARAM_PAGE_SIZE, pageSize);
        args.putInt(PARAM_PAGE_NUM, pageNum);
        return args;
    }
}
