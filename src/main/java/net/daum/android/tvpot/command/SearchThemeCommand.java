/*
 * Runs a theme search by keyword and page. Both values are stored at construction, and process
 * passes them, with context and this command, to SearchAccess.getThemeList.
 */
package net.daum.android.tvpot.command;

import android.content.Context;

import net.daum.android.tvpot.access.SearchAccess;
import net.daum.android.tvpot.command.base.TvpotBaseCommand;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_theme_list;

public class SearchThemeCommand extends TvpotBaseCommand<Search_v1_0_get_theme_list> {
	private String keyword;
	private int page;
	
	public SearchThemeCommand(Context context, String keyword, int page){
		super(context);
		
		this.keyword = keyword;
		this.page = page;
	}

	@Override
	protected void process() throws Exception {
		SearchAccess.getThemeList(context, keyword, page, this);
	}

}
