/*
 * Runs a clip search. The constructor stores every search option in fields, and process hands them
 * to SearchAccess.getClipList with this command as the last argument. Unlike the Bundle-based
 * commands, it extends TvpotBaseCommand and takes a Context.
 */
package net.daum.android.tvpot.command;

import android.content.Context;

import net.daum.android.tvpot.access.SearchAccess;
import net.daum.android.tvpot.command.base.TvpotBaseCommand;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_clip_list;

public class SearchClipCommand extends TvpotBaseCommand<Search_v1_0_get_clip_list> {
	private String keyword;
	private String sort;
	private String term;
	private boolean hd;
	private boolean official;
	private String ownerid;
	private int page;
	
	public SearchClipCommand(Context context, String keyword, String sort, String term, boolean hd, boolean official, String ownerid, int page){
		super(context);
		
		this.keyword = keyword;
		this.sort = sort;
		this.term = term;
		this.hd = hd;
		this.official = official;
		this.ownerid = ownerid;
		this.page = page;
	}

	@Override
	protected void process() throws Exception {
		// The parameter order differs from the constructor: term is passed before sort here.
		SearchAccess.getClipList(context, keyword, term, sort, hd, official, ownerid, page, this);
	}

}
