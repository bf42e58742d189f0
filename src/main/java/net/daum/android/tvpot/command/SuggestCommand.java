/*
 * Fetches search suggestions for a keyword through ExternalDaoImpl.getSuggestList, with the
 * keyword carried in a Bundle made by getBundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ExternalDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.External_tvpot_top_mbsuggest;

/** 키워드에 대한 Suggests 가져오기 **/
public class SuggestCommand extends Command<External_tvpot_top_mbsuggest> {
	
	/**
	 * The key is private, so getBundle is the only way this class offers to build its arguments.
	 */
	private static final String PARAM_KEYWORD = "keyword";

	public SuggestCommand(FragmentActivity fActivity) {
		super(fActivity);
	}
	
	@Override
	public External_tvpot_top_mbsuggest doInBackground(Bundle args) throws Exception{
		
		// A Bundle without the keyword yields null, which is passed on unchanged.
		String keyword = args.getString(PARAM_KEYWORD);
		
		return new ExternalDaoImpl().getSuggestList(keyword);
	}
	
	public static Bundle getBundle(String keyword){
		Bundle args = new Bundle();
		args.putString(PARAM_KEYWORD, keyword);
		return args;
	}

}
