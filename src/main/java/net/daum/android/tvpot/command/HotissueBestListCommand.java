/*
 * Requests one page of best clips from BestDaoImpl, keyed by a string parameter taken from the
 * arguments.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.BestDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_clip_list;

public class HotissueBestListCommand extends Command<Best_v1_0_get_clip_list> {
    public static final String PARAM_PARAM = "param";
    public static final String PARAM_PAGE  = "page";
    
    public HotissueBestListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Best_v1_0_get_clip_list doInBackground(Bundle args) throws Exception {
        // Null when the key is absent, and passed to getBestClipList as is.
        String param = args.getString(PARAM_PARAM);
        int page = args.getInt(PARAM_PAGE, 1);

        BestDaoImpl dao = new BestDaoImpl();
        Best_v1_0_get_clip_list result = dao.getBestClipList(param, page);
        return result;
    }
    
    /**
     * Only the param key is set, so page defaults to 1 unless the caller also puts PARAM_PAGE into
     * the returned Bundle.
     */
    public static Bundle getBundle(String param) {
        Bundle args = new Bundle();
        args.putString(PARAM_PARAM, param);
        
        return args;
    }
}
