/*
 * Fetches one page of clips from PotDaoImpl for a string parameter, following the same param and
 * page keys as the best-clip commands but backed by the pot DAO.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;

public class HotissuePotListCommand extends Command<Pot_v1_0_get_clip_list> {
    public static final String PARAM_PARAM = "param";
    public static final String PARAM_PAGE  = "page";
    
    public HotissuePotListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Pot_v1_0_get_clip_list doInBackground(Bundle args) throws Exception {
        // Null when absent, and passed straight to getClipList.
        String param = args.getString(PARAM_PARAM);
        int page = args.getInt(PARAM_PAGE, 1);
        
        PotDaoImpl dao = new PotDaoImpl();
        Pot_v1_0_get_clip_list result = dao.getClipList(param, page);
        return result;
    }
    
    /**
     * Sets only the param key; page stays at its default of 1 unless PARAM_PAGE is added
     * afterward.
     */
    public static Bundle getBundle(String param) {
        Bundle args = new Bundle();
        args.putString(PARAM_PARAM, param);
        
        return args;
    }
}
