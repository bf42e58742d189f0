/*
 * Removes a clip from a playlist through PotDaoImpl, taking the playlist as an int id and the clip
 * as a string id.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class DeleteClipFromPlaylistCommand extends Command<CommonResult> {
    /**
     * Both keys are private, so outside code builds the Bundle through getBundle rather than
     * through the constants.
     */
    private static final String PARAM_PLAYLISTID = "playlistid";
    private static final String PARAM_CLIPID = "clipid";

    public DeleteClipFromPlaylistCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        int playlistid = args.getInt(PARAM_PLAYLISTID);
        // Read as a string, so the int-valued "clipid" entries written by other commands' bundles
        // would come back null here.
        String clipid = args.getString(PARAM_CLIPID);
        PotDaoImpl dao = new PotDaoImpl();
        return dao.deleteClip(playlistid, clipid);
    }

    public static Bundle getBundle(int playlistid, String clipId) {
        Bundle args = new Bundle();
        args.putInt(PARAM_PLAYLISTID, playlistid);
        args.putString(PARAM_CLIPID, clipId);
        return args;
    }
}
