/*
 * Runs a playlist search. The constructor keeps keyword, sort, term, official and page, and
 * process forwards them with context and this command to SearchAccess.getPlaylistList.
 */
package net.daum.android.tvpot.command;

import android.content.Context;

import net.daum.android.tvpot.access.SearchAccess;
import net.daum.android.tvpot.command.base.TvpotBaseCommand;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_playlist_list;

public class SearchPlaylistCommand extends TvpotBaseCommand<Search_v1_0_get_playlist_list> {
	private String keyword;
	private String sort;
	private String term;
	private boolean official;
	private int page;
	
	public SearchPlaylistCommand(Context context, String keyword, String sort, String term, boolean official, int page){
		super(context);
		
		this.keyword = keyword;
		this.sort = sort;
		this.term = term;
		this.official = official;
		this.page = page;
	}

	@Override
	protected void process() throws Exception {
		// term goes before sort here, the reverse of the constructor's parameter order, so keep
		// the two aligned when either signature changes.
		SearchAccess.getPlaylistList(context, keyword, term, sort, official, page, this);
	}

}
