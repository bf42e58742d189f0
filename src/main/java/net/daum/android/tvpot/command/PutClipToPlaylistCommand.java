/*
 * Adds one clip to one playlist through PotDaoImpl.putClipToPlaylist. Its onSuccess override then
 * broadcasts the change through ObserverManager.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.observer.ObserverManager;

public class PutClipToPlaylistCommand extends Command<CommonResult> {
	public final static String PARAM_PLAYLISTID = "playlistid";
	public final static String PARAM_CLIPID = "clipid";
	
	public PutClipToPlaylistCommand(FragmentActivity fActivity) {
		// Passes true as the second constructor argument, the slot that PotClipListCommand's
		// constructor names needLogin.
		super(fActivity, true);
	}
	
	@Override
	public CommonResult doInBackground(Bundle args) throws Exception{
		int playlistid = args.getInt(PARAM_PLAYLISTID);
		int clipid = args.getInt(PARAM_CLIPID);
		return new PotDaoImpl().putClipToPlaylist(playlistid, clipid);
	}
	
	@Override
	protected void onSuccess(CommonResult result){
		super.onSuccess(result);
		// Runs after super.onSuccess, so the base handling of the result happens before observers
		// are told that a clip was put into a playlist.
		ObserverManager.getInstance().notifyPlaylistPutClip();
	}
	
	public static Bundle getBundle(int playlistid, int clipid){
		Bundle args = new Bundle();
		args.putInt(PutClipToPlaylistCommand.PARAM_PLAYLISTID, playlistid);
		args.putInt(PutClipToPlaylistCommand.PARAM_CLIPID, clipid);
		return args;
	}

}
