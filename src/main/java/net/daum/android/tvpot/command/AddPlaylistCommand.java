/*
 * Creates a playlist with a given name in the background and announces it to observers. getBundle
 * stores the name under PARAM_NAME, doInBackground passes it to PotDaoImpl.addPlaylist, and
 * onSuccess hands the new playlist's id and name to ObserverManager.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_add_playlist;
import net.daum.android.tvpot.observer.ObserverManager;

public class AddPlaylistCommand extends Command<Pot_v1_0_add_playlist> {

	public static final String PARAM_NAME = "name";

	public AddPlaylistCommand(FragmentActivity fActivity) {
		super(fActivity, true);
	}

	@Override
	public Pot_v1_0_add_playlist doInBackground(Bundle args) throws Exception {
		String name = args.getString(PARAM_NAME);
		Pot_v1_0_add_playlist result = new PotDaoImpl().addPlaylist(name);
		// The requested name is written onto the result, so onSuccess has it to report next to the
		// id that came back.
		result.setPlaylist_name(name);
		return result;
	}

	@Override
	protected void onSuccess(Pot_v1_0_add_playlist result) {
		super.onSuccess(result);

		ObserverManager.getInstance().notifyPlaylistAdd(
				result.getPlaylist_id(), result.getPlaylist_name());
	}

	public static Bundle getBundle(String name) {
		Bundle args = new Bundle();
		args.putString(PARAM_NAME, name);
		return args;
	}

}
