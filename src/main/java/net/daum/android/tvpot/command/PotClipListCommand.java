/*
 * Fetches either a pot's clip list or the clips of one playlist through ClipDaoImpl.getPotClip.
 * Callers build the argument Bundle with one of the getBundle overloads, and doInBackground reads
 * the same keys back, so the PARAM_ constants are the contract between them. The two shorter
 * overloads fill the values they don't use with fixed defaults.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;

/** 포팅에 등록한 클립 리스트 및 지정 된 Playlist에 등록되어 있는 클립 리스트 가져오기 **/
public class PotClipListCommand extends Command<Pot_v1_0_get_clip_list>{
	
	public final static String PARAM_PAGE = "page";
	public final static String PARAM_OWNERID = "ownerid";
	public final static String PARAM_SORT = "sort";
	public final static String PARAM_PLAYLISTID = "playlistid";
	public final static String PARAM_SIZE = "size";

	public PotClipListCommand(FragmentActivity fActivity) {
		super(fActivity);
	}
	public PotClipListCommand(FragmentActivity fActivity, boolean needLogin) {
		super(fActivity, needLogin);
	}

	@Override
	public Pot_v1_0_get_clip_list doInBackground(Bundle args) throws Exception{
		// Missing keys fall back by Bundle rules: page to 1, playlistid and size to 0, and ownerid
		// and sort to null.
		int page = args.getInt(PARAM_PAGE, 1);
		String ownerid = args.getString(PARAM_OWNERID);
		String sort = args.getString(PARAM_SORT);
		int playlistid = args.getInt(PARAM_PLAYLISTID);
		int size = args.getInt(PARAM_SIZE);
		Pot_v1_0_get_clip_list result = new ClipDaoImpl().getPotClip(ownerid, page, sort, playlistid, size);
		return result;
	}
	
	public static Bundle getBundle(String ownerid, int page, String sort){
		// Owner listing: playlistid and size are sent as 0.
		return getBundle(ownerid, page, sort, 0, 0);
	}
	
	/** playlistid의 부분 클립 가져오기 **/
	public static Bundle getBundle(int playlistid, int page, int size){
		// Playlist listing: ownerid and sort are sent as empty strings, so getBundle(42, 2, 20)
		// ends in getPotClip("", 2, "", 42, 20).
		return getBundle("", page, "", playlistid, size);
	}
	
	public static Bundle getBundle(String ownerid, int page, String sort, int playlistid, int size){
		Bundle args = new Bundle();
		args.putString(PARAM_OWNERID, ownerid);
		args.putInt(PARAM_PAGE, page);
		args.putString(PARAM_SORT, sort);
		args.putInt(PARAM_PLAYLISTID, playlistid);
		args.putInt(PARAM_SIZE, size);
		return args;
	}
}
