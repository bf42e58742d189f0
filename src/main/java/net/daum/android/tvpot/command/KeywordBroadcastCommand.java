/*
 * Searches broadcasts by keyword through LiveDaoImpl with a sort order, paging and two boolean
 * filters. getBundle writes all six keys and doInBackground reads them back and forwards them in
 * one fixed order to getKeywordBroadcastList, so adding a filter means adding a constant, a put, a
 * get and a DAO argument together.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_keyword_broadcast_list;

public class KeywordBroadcastCommand extends Command<Next_Live_v1_0_get_keyword_broadcast_list> {
    public static final String PARAM_KEYWORD       = "keyword";
    public static final String PARAM_SORT          = "sort";
    public static final String PARAM_PAGE_SIZE     = "pageSize";
    public static final String PARAM_PAGE_NUM      = "pageNum";
    public static final String PARAM_HD            = "hd";
    public static final String PARAM_ONLY_OFFICIAL = "onlyOfficial";
    
    public KeywordBroadcastCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    /*
     * Args
     *  - keyword
     *  - sort
     *  - pageSize
     *  - pageNum
     *  - hd
     *  - onlyOfficial
     */
    
    @Override
    public Next_Live_v1_0_get_keyword_broadcast_list doInBackground(Bundle args) throws Exception {
        String keyword = args.getString(PARAM_KEYWORD);
        String sort = args.getString(PARAM_SORT);
        // Only the paging fields have defaults, 10 per page and page 1; keyword and sort read as
        // null when missing.
        int pageSize = args.getInt(PARAM_PAGE_SIZE, 10);
        int pageNum = args.getInt(PARAM_PAGE_NUM, 1);
        // Missing flags read as false, so both filters are sent as false when a Bundle lacks them.
        boolean hasHd = args.getBoolean(PARAM_HD);
        boolean onlyOfficial = args.getBoolean(PARAM_ONLY_OFFICIAL);
        
        LiveDaoImpl dao = new LiveDaoImpl();
        // Argument order matters: hasHd comes before onlyOfficial, and swapping two booleans here
        // would still compile.
        Next_Live_v1_0_get_keyword_broadcast_list result = dao.getKeywordBroadcastList(keyword, sort, pageSize, pageNum, hasHd, onlyOfficial);
        
        return result;
    }
    
    /**
     * Always sets every key, so the defaults in doInBackground apply only to Bundles built some
     * other way.
     */
    public static Bundle getBundle(String keyword, String sort, int pageSize, int pageNum, boolean hasHd, boolean onlyOfficial) {
        Bundle args = new Bundle();
        args.putString(PARAM_KEYWORD, keyword);
        args.putString(PARAM_SORT, sort);
        args.putInt(PARAM_PAGE_SIZE, pageSize);
        args.putInt(PARAM_PAGE_NUM, pageNum);
        args.putBoolean(PARAM_HD, hasHd);
        args.putBoolean(PARAM_ONLY_OFFICIAL, onlyOfficial);
        
        return args;
    }
}
