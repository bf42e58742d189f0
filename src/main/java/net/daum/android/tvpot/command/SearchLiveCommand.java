/*
 * Runs a live-broadcast search. The constructor stores keyword, sort, hd, official and page, and
 * process passes them, with context and this command, to SearchAccess.getLiveList.
 */
package net.daum.android.tvpot.command;

import android.content.Context;

import net.daum.android.tvpot.access.SearchAccess;
import net.daum.android.tvpot.command.base.TvpotBaseCommand;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_live_list;

public class SearchLiveCommand extends TvpotBaseCommand<Search_v1_0_get_live_list> {
	private String keyword;
	private String sort;
	private boolean hd;
	private boolean official;
	private int page;
	
	public SearchLiveCommand(Context context, String keyword, String sort, boolean hd, boolean official, int page){
		super (context);
		
		this.keyword = keyword;
		this.sort = sort;
		this.hd = hd;
		this.official = official;
		this.page = page;
	}

	@Override
	protected void process() throws Exception {
		// context is inherited from TvpotBaseCommand; no field of that name is declared in this
		// class.
		SearchAccess.getLiveList(context, keyword, sort, hd, official, page, this);
	}

}
