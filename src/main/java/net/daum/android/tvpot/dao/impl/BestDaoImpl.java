/*
 * Implements the best-content queries by formatting GET URLs on the host from getTvpotHost. Each
 * URL is passed with its result class to requestGetForJson, which is inherited from DaoSupport.
 * The class keeps no state: each call builds its own URL, and String.format inserts page and ids
 * as decimal text.
 */
package net.daum.android.tvpot.dao.impl;

import net.daum.android.tvpot.dao.BestDao;
import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_external_play_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_hot_issue_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_theme_clip_list;

public class BestDaoImpl extends DaoSupport implements BestDao {

	@Override
	public Best_v1_0_get_hot_issue_list getHotissueList() throws Exception {
		return requestGetForJson(String.format("http://%s/api/apps/best/v1_0/get_hot_issue_list.json",getTvpotHost()), Best_v1_0_get_hot_issue_list.class);
	}

	@Override
	public Best_v1_0_get_theme_clip_list getThemeClipList(int themeid, int page) throws Exception {
		String uri = String.format("http://%s/api/apps/best/v1_0/get_theme_clip_list.json?themeid=%s&page=%s",getTvpotHost(), themeid, page);
		return requestGetForJson(uri, Best_v1_0_get_theme_clip_list.class);
	}

	@Override
	public Best_v1_0_get_clip_list getBestClipList(String principleKey, int page) throws Exception {
		// principleKey is inserted right after the question mark, so it must already be a
		// name=value fragment. For example, principleKey cateid=5 with page 2 yields
		// get_clip_list.json?cateid=5&page=2.
		String uri = String.format("http://%s/api/apps/best/v1_0/get_clip_list.json?%s&page=%s",getTvpotHost(), principleKey, page);
		return requestGetForJson(uri, Best_v1_0_get_clip_list.class);
	}

	@Override
	public Best_v1_0_get_theme_clip_list getThemeClipList(String principleKey, int page) throws Exception {
		// Uses the same endpoint as the themeid overload above, but here the filter arrives as a
		// ready query fragment instead of a themeid number.
		String uri = String.format("http://%s/api/apps/best/v1_0/get_theme_clip_list.json?%s&page=%s",getTvpotHost(), principleKey, page);
		return requestGetForJson(uri, Best_v1_0_get_theme_clip_list.class);
	}

	@Override
	public Best_v1_0_get_external_play_clip_list getExternalClipList(int page) throws Exception {
		String uri = String.format("http://%s/api/apps/best/v1_0/get_external_play_clip_list.json?page=%s" , getTvpotHost() ,page);
		return requestGetForJson(uri, Best_v1_0_get_external_play_clip_list.class);
	}

}
