/*
 * Shows the user's playlists in an editable list, with each group playlist expanded in place. The
 * list comes from one full fetch in loadList, whose callback sets the header count and flattens
 * each group into its sub playlists before passing the rows to the base list. The fragment also
 * observes the shared playlist watcher. update only sets a flag, and the next onResume reloads the
 * list, so changes made on other screens, such as the add-playlist screen, appear when the user
 * returns.
 */
package net.daum.android.tvpot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.AddPlaylistActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.adapter.PlaylistAdapter;
import net.daum.android.tvpot.command.DeletePlaylistCommand;
import net.daum.android.tvpot.command.PlayListFullCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full.PlaylistBean;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.view.EmptyMessageView;

public class PlaylistFragment extends BaseListFragment<PlaylistBean> implements Observer {
	public static final String TAG = PlaylistFragment.class.getSimpleName();

	public static PlaylistFragment newInstance() {
		return new PlaylistFragment();
	}

	/**
	 * Number of top-level playlists from the last successful load, shown as the header count; sub
	 * playlists are not counted.
	 */
	private int count = 0;
	/**
	 * Set by update when a playlist change is signalled, and cleared by onResume after it reloads
	 * the list.
	 */
	private boolean isUpdated = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Enabled before the base onCreateView runs; listView, snbView and contentView are only
		// used after that call.
		setEditable(true);
		super.onCreateView(inflater, container, savedInstanceState);

		// Registered here and removed in onDestroy, so update keeps marking the list stale for the
		// fragment's whole life.
		ObserverManager.getInstance().getPlaylistWatcher().addObserver(this);

		snbView.setBtn2("리스트 추가" , R.drawable.tvpot_ico_pot_add,0);
		snbView.setBtn2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),AddPlaylistActivity.class);
				startActivity(intent);
				TiaraTrackUtil.trackVodMy(PlaylistFragment.this, "playlist_add_btn");
			}
		});
		
		listView.setDividerHeight(0);
		return contentView;
	}


	@Override
	public void onDestroy() {
		ObserverManager.getInstance().getPlaylistWatcher().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// A pending change reloads the list before the base resume runs, and the flag is then
		// cleared so later resumes do not reload again.
		if(isUpdated) {
			refreshListview();
			isUpdated = false;
		}

		super.onResume();
		TiaraTrackUtil.trackPage("my_playlist_list", uniqueId);
	}

	@Override
	String getGnbTitle() {
		return "플레이리스트";
	}

	@Override
	String getSnbTitle() {
		return "플레이리스트수";
	}

	@Override
	int getSnbCount() {
		return count;
	}

	@Override
	String getSnbButtonText() {
		return "편집";
	}

	@Override
	int getSnbButtonColor() {
		return 0;
	}

	@Override
	int getSnbButtonDrawable() {
		return 0;
	}

	@Override
	void onClickSnbButton(View view) {

	}

	@Override
	List<PlaylistBean> getList() {
		return new ArrayList<PlaylistBean>();
	}

	@Override
	void loadList(int page) {
		// Skips the request when the fragment is not attached, because the command needs the
		// activity and the loader manager.
		if(isAdded()){
			PlayListFullCommand command = new PlayListFullCommand(getActivity(), true);
			command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_playlist_list_full>() {
				@Override
				public boolean onSuccess(Pot_v1_0_get_playlist_list_full result) {
					// Example: two top-level playlists, one of them a group with three sub
					// playlists, give a count of 2 but five rows in the list built below.
					count = result.getList().size();
					setSnbCount(count);
					// group playlists are followed by their sub playlists
					List<PlaylistBean> list = new ArrayList<PlaylistBean>();
					for(PlaylistBean playlist : result.getList()){
						list.add(playlist);
						if(playlist.isIs_group()){
							for(PlaylistBean subPlsylist : playlist.getSub_playlist_list()){
								list.add(subPlsylist);
							}
						}
					}
					// false means nothing more is loaded, and the page argument is ignored,
					// because the whole list arrives in one response.
					addList(list, false);
					return true;
				}

				@Override
				public boolean onFailed(Exception exception) {
					showErrorMessage(exception);
					return super.onFailed(exception);
				}
			});
			command.load(getLoaderManager(), R.id.loader_playlist_full, null);
		}
	}

	@Override
	EditableListAdapter getListAdapter() {
		return new PlaylistAdapter(getActivity(), list, getLoaderManager());
	}

	@Override
	void viewItem(PlaylistBean playlist) {
		// Group rows open nothing; only plain playlists go to the detail view, with their id and
		// name.
		if (!playlist.isIs_group()) {
			AppRouteUtil.goPlaylistDatailView((MainActivity) getActivity(), null, playlist.getId(), playlist.getName());
		}
	}

	@Override
	void deleteItemList(final List<PlaylistBean> playlistList) {
		if(isAdded()){
			DeletePlaylistCommand command = new DeletePlaylistCommand(getActivity());
			// All selected playlists are deleted in one request by collecting their ids.
			command.load(getLoaderManager(), R.id.loader_playlist_delete, DeletePlaylistCommand.getBundle(Pot_v1_0_get_playlist_list_full.PlaylistBean.getPlaylistids(playlistList)));

		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof ObserverManager.ObserverData<?>){
			ObserverManager.ObserverData<?> od = (ObserverManager.ObserverData<?>) data;
			int action = od.getAction();
			switch(action){
			// Both actions only mark the list stale; the reload waits for onResume.
			case 30:
			case 31:
				isUpdated = true;
				break;
			default:
				break;
			}
		}		
	}

	@Override
	protected void startEditMode() {
		super.startEditMode();
		TiaraTrackUtil.trackVodMy(this, "playlist_edit_btn");
	}

	@Override
	EmptyMessageView.EmptyMessageType getEmptyMessage() {
		return EmptyMessageView.EmptyMessageType.NO_CLIP_IN_PLAYLIST;
	}
}
