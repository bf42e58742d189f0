/*
 * Deletes a whole playlist through PotDaoImpl, with the playlist id passed as a string under a
 * private key that only getBundle writes.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class DeletePlaylistCommand extends Command<CommonResult> {
    private static final String PARAM_PLAYLISTID = "playlistid";

    public DeletePlaylistCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        // This is a string here, whereas DeleteClipFromPlaylistCommand stores its playlist id as
        // an int under the same key text, so their bundles are not interchangeable.
        String playlistid = args.getString(PARAM_PLAYLISTID);
        PotDaoImpl dao = new PotDaoImpl();
        return dao.deletePlaylist(playlistid);
    }

    public static Bundle getBundle(String playlistid) {
        Bundle args = new Bundle();
        args.putString(PARAM_PLAYLISTID, playlistid);
        return args;
    }
}
