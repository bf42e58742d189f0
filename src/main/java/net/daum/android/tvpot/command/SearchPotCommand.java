/*
 * Runs a pot search with the same set of options as the playlist search. The options are stored at
 * construction and forwarded by process to SearchAccess.getPotList, along with context and this
 * command.
 */
package net.daum.android.tvpot.command;

import android.content.Context;

import net.daum.android.tvpot.access.SearchAccess;
import net.daum.android.tvpot.command.base.TvpotBaseCommand;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_pot_list;

public class SearchPotCommand extends TvpotBaseCommand<Search_v1_0_get_pot_list> {
	private String keyword;
	private String sort;
	private String term;
	private boolean official;
	private int page;
	
	public SearchPotCommand(Context context, String keyword, String sort, String term, boolean official, int page){
		super(context);
		
		this.keyword = keyword;
		this.sort = sort;
		this.term = term;
		this.official = official;
		this.page = page;
	}

	@Override
	protected void process() throws Exception {
		// The constructor receives sort before term, but this call passes term first.
		SearchAccess.getPotList(context, keyword, term, sort, official, page, this);
	}

}
