/*
 * Requests one page of external-play clips from BestDaoImpl; the page number is the only argument
 * read.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.BestDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_external_play_clip_list;

public class HotissueExternalListCommand extends Command<Best_v1_0_get_external_play_clip_list>{
    public static final String PARAM_PAGE = "page";
    
    public HotissueExternalListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Best_v1_0_get_external_play_clip_list doInBackground(Bundle args) throws Exception {
        // Page 1 is used when PARAM_PAGE is absent.
        int page = args.getInt(PARAM_PAGE, 1);

        BestDaoImpl dao = new BestDaoImpl();
        Best_v1_0_get_external_play_clip_list result = dao.getExternalClipList(page);
        return result;
    }
    
    /**
     * Returns an empty Bundle, so a command started with it asks for page 1; any later page needs
     * PARAM_PAGE added by the caller.
     */
    public static Bundle getBundle() {
        Bundle args = new Bundle();
        return args;
    }
}
