/*
 * Declares the search calls: keyword suggestions, issue keywords, and paged searches over clips,
 * live broadcasts, playlists, pots and themes. The paged searches share a query and page, and each
 * takes a different subset of the sort, period, is_free and is_hd filters. For example, live has
 * no period and themes take only query and page.
 */
package net.daum.android.tvpot.dao;

import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_issue_keyword_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_live_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_playlist_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_pot_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_theme_list;

public interface SearchDao {
	public Search_v1_0_get_issue_keyword_list getSuggestList(String strSearch) throws Exception;

	public Search_v1_0_get_issue_keyword_list getIssueList() throws Exception;

	/**
	 * This is the only search that takes cid, and the only one that takes both flags together with
	 * a period.
	 */
	public Search_v1_0_get_clip_list getClipList(String query, String sort, String period, boolean is_free,
			boolean is_hd, String cid, int page) throws Exception;

	public Search_v1_0_get_live_list getLiveList(String query, String sort, boolean is_free, boolean is_hd, int page)
			throws Exception;

	public Search_v1_0_get_playlist_list getPlaylistList(String query, String sort, String period, boolean is_free,
			int page) throws Exception;

	public Search_v1_0_get_pot_list getPotList(String query, String sort, String period, boolean is_free, int page)
			throws Exception;

	public Search_v1_0_get_theme_list getThemeList(String query, int page) throws Exception;
}
