/*
 * Fetches one page of the clips in a theme through BestDaoImpl.getThemeClipList, reading the theme
 * id and page from a Bundle built by getBundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.BestDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_theme_clip_list;

/** 클립 리스트 (테마파라메터가 필수) 가져오기 **/
public class ThemeClipListCommand extends Command<Best_v1_0_get_theme_clip_list>{
	
	public final static String PARAM_THTMEID = "themeid";
	public final static String PARAM_PAGE = "page";

	public ThemeClipListCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public Best_v1_0_get_theme_clip_list doInBackground(Bundle args) throws Exception{
		// A missing themeid reads as 0, while a missing page reads as 1. The key constant keeps
		// the spelling PARAM_THTMEID, so callers must use that name.
		int themeid = args.getInt(PARAM_THTMEID);
		int page = args.getInt(PARAM_PAGE, 1);
		return new BestDaoImpl().getThemeClipList(themeid, page);
	}
	
	public static Bundle getBundle(int themeid, int page){
		Bundle args = new Bundle();
		args.putInt(PARAM_THTMEID, themeid);
		args.putInt(PARAM_PAGE, page);
		return args;
	}
}
