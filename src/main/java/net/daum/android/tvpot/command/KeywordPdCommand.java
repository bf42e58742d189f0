/*
 * Looks up PD results for a keyword through LiveDaoImpl, with sort order and paging taken from the
 * argument Bundle. It uses the same key names as KeywordBroadcastCommand but has no HD or official
 * filters.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_keyword_pd;

public class KeywordPdCommand extends Command<Next_Live_v1_0_get_keyword_pd> {
    public static final String PARAM_KEYWORD   = "keyword";
    public static final String PARAM_SORT      = "sort";
    public static final String PARAM_PAGE_SIZE = "pageSize";
    public static final String PARAM_PAGE_NUM  = "pageNum";

    public KeywordPdCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Next_Live_v1_0_get_keyword_pd doInBackground(Bundle args) throws Exception {
        String keyword = args.getString(PARAM_KEYWORD);
        String sort = args.getString(PARAM_SORT);
        // Defaults apply only when a key is missing: ten results on page 1. Keyword and sort have
        // none and arrive as null.
        int pageSize = args.getInt(PARAM_PAGE_SIZE, 10);
        int pageNum = args.getInt(PARAM_PAGE_NUM, 1);

        LiveDaoImpl dao = new LiveDaoImpl();
        Next_Live_v1_0_get_keyword_pd result = dao.getKeywordPd(keyword, sort, pageSize, pageNum);

        return result;
    }

    /**
     * Every key is written, so a Bundle from here never triggers the defaults; for example
     * getBundle("x", null, 20, 2) asks for page 2 with 20 per page and a null sort.
     */
    public static Bundle getBundle(String keyword, String sort, int pageSize, int pageNum) {
        Bundle args = new Bundle();
        args.putString(PARAM_KEYWORD, keyword);
        args.putString(PARAM_SORT, sort);
        args.putInt(PARAM_PAGE_SIZE, pageSize);
        args.putInt(PARAM_PAGE_NUM, pageNum);

        return args;
    }
}
