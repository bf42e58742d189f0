/*
 * Fetches the full playlist list for an owner id from PotDaoImpl, with a second constructor that
 * forwards a needLogin flag to the superclass.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;

public class PlayListFullCommand extends Command<Pot_v1_0_get_playlist_list_full> {
    /**
     * Private, so callers outside this class set the owner id through getBundle.
     */
    private static final String PARAM_OWNERID = "ownerid";
    
    public PlayListFullCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    public PlayListFullCommand(FragmentActivity fActivity, boolean needLogin) {
        super(fActivity, needLogin);
    }

    @Override
    public Pot_v1_0_get_playlist_list_full doInBackground(Bundle args) throws Exception {
        // Starts as an empty string so a null Bundle still leads to a DAO call; a non-null Bundle
        // without the key replaces it with null instead.
        String ownerid = "";
        if (args != null) {
            ownerid = args.getString(PARAM_OWNERID);
        }
        
        PotDaoImpl dao = new PotDaoImpl();
        Pot_v1_0_get_playlist_list_full result = dao.getPlaylistFull(ownerid);
        
        return result;
    }
    
    public static Bundle getBundle(String ownerid) {
        Bundle args = new Bundle();
        args.putString(PARAM_OWNERID, ownerid);
        
        return args;
    }
}
