/*
 * Builds search request URLs against the host from getTvpotHost and hands each one to the
 * inherited requestGetForJson, which maps the JSON reply onto a model class for that endpoint.
 * Free-text values pass through encodeParam before formatting. The sort and term strings go in as
 * given, so callers must pass URL-safe values for those. Boolean filters become extra query
 * parameters only when true, and getClipList picks its endpoint by whether an owner id is present.
 */
package net.daum.android.tvpot.dao.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.dao.SearchDao;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_issue_keyword_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_live_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_playlist_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_pot_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_theme_list;

public class SearchDaoImpl extends DaoSupport implements SearchDao {
	public SearchDaoImpl() {
		super();
	}

	/**
	 * URL-encodes a query value as UTF-8, so a keyword such as "a b&c" becomes "a+b%26c"; null is
	 * returned unchanged, and String.format then writes it as the text null.
	 */
	private static String encodeParam(String value)
			throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}

	@Override
	public Search_v1_0_get_issue_keyword_list getIssueList() throws Exception {
		String uri = String.format(
				"http://%s/api/apps/search/v1_0/get_issue_keyword_list.json",
				getTvpotHost());
		return requestGetForJson(uri,
				Search_v1_0_get_issue_keyword_list.class);
	}

	@Override
	public Search_v1_0_get_issue_keyword_list getSuggestList(String keyword)
			throws Exception {
		// Unlike the other calls, this one uses a fixed host instead of getTvpotHost, and the
		// encoded keyword is its only variable part.
		String uri = String
				.format("http://apihub.daum.net/suggest/v1/mobile.json?q=%s&appkey=YOUR_APP_KEY",
						encodeParam(keyword));
		return requestGetForJson(uri,
				Search_v1_0_get_issue_keyword_list.class);
	}

	@Override
	public Search_v1_0_get_clip_list getClipList(String keyword, String term,
			String sort, boolean hd, boolean official, String ownerid,
			int page) throws Exception {
		String uri = null;

		// When StringUtils.isNotBlank accepts ownerid, the pot search endpoint is used and the
		// encoded ownerid is added; otherwise the general clip search endpoint is used without an
		// owner filter.
		if(StringUtils.isNotBlank(ownerid)) {
			uri = String
					.format("http://%s/api/apps/pot/v1_0/search_clip.json?q=%s&sort=%s&dateterm=%s&ownerid=%s&page=%s",
							getTvpotHost(), encodeParam(keyword), sort, term, encodeParam(ownerid), page);
		} else {
			uri = String
					.format("http://%s/api/apps/search/v1_0/search_clip.json?q=%s&sort=%s&dateterm=%s&page=%s",
							getTvpotHost(), encodeParam(keyword), sort, term, page);
		}
		// A flag is appended only when it is true, since a false value adds nothing; with hd and
		// official both set, the URL ends in &hd=true&brand=true.
		if (hd) {
			uri += "&hd=" + hd;
		}
		if (official) {
			uri += "&brand=" + official;
		}
		return requestGetForJson(uri,
				Search_v1_0_get_clip_list.class);
	}

	@Override
	public Search_v1_0_get_pot_list getPotList(String keyword, String term,
			String sort, boolean official, int page) throws Exception {
		String uri = String
				.format("http://%s/api/apps/search/v1_0/search_pot.json?q=%s&sort=%s&dateterm=%s&page=%s",
						getTvpotHost(), encodeParam(keyword), sort, term, page);
		if (official) {
			uri += "&brand=" + official;
		}
		return requestGetForJson(uri,
				Search_v1_0_get_pot_list.class);
	}

	@Override
	public Search_v1_0_get_live_list getLiveList(String keyword, String sort,
			boolean hd, boolean official, int page) throws Exception {
		String uri = String
				.format("http://%s/api/apps/search/v1_0/search_live.json?q=%s&sort=%s&page=%s",
						getTvpotHost(), encodeParam(keyword), sort, page);
		if (hd) {
			uri += "&hd=" + hd;
		}
		if (official) {
			// Live search sends the official filter as managed rather than brand.
			uri += "&managed=" + official;
		}
		// This call goes through the three-argument overload of requestGetForJson, with null as
		// the last argument.
		return requestGetForJson(uri,
				Search_v1_0_get_live_list.class, null);
	}

	@Override
	public Search_v1_0_get_playlist_list getPlaylistList(String keyword,
			String term, String sort, boolean official, int page)
			throws Exception {
		String uri = String
				.format("http://%s/api/apps/search/v1_0/search_playlist.json?q=%s&sort=%s&dateterm=%s&page=%s",
						getTvpotHost(), encodeParam(keyword), sort, term, page);
		if (official) {
			uri += "&brand=" + official;
		}
		return requestGetForJson(uri,
				Search_v1_0_get_playlist_list.class);
	}

	@Override
	public Search_v1_0_get_theme_list getThemeList(String keyword, int page)
			throws Exception {
		String uri = String
				.format("http://%s/api/apps/search/v1_0/search_theme.json?q=%s&page=%s",
						getTvpotHost(), encodeParam(keyword), page);
		return requestGetForJson(uri,
				Search_v1_0_get_theme_list.class);
	}
}
