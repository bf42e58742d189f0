/*
 * Fetches one playlist by its integer id from PotDaoImpl, with getBundle and doInBackground
 * sharing the PARAM_PLAYLISTID key.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list;

public class PlayListCommand extends Command<Pot_v1_0_get_playlist_list> {

    public static final String PARAM_PLAYLISTID = "playlistid";
    
    public PlayListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Pot_v1_0_get_playlist_list doInBackground(Bundle args) throws Exception {
        // No default is given, so a Bundle without the key yields 0, and that value is still
        // passed to getPlaylist.
        int playlistid = args.getInt(PARAM_PLAYLISTID);
        PotDaoImpl dao = new PotDaoImpl();
        Pot_v1_0_get_playlist_list result = dao.getPlaylist(playlistid);
        
        return result;
    }
    
    /**
     * Stored as an int; a value put under this key as another type would read back as 0.
     */
    public static Bundle getBundle(int playlistid) {
        Bundle args = new Bundle();
        args.putInt(PARAM_PLAYLISTID, playlistid);
        
        return args;
    }
}
