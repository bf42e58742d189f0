/*
 * Requests search suggestions from a suggest service host fixed in the URL rather than the tvpot
 * host. String.format puts strSearch into the q parameter, and the JSON reply is parsed into the
 * suggest model.
 */
package net.daum.android.tvpot.dao.impl;

import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.dao.ExternalDao;
import net.daum.android.tvpot.model.api.tvpot.apps.External_tvpot_top_mbsuggest;

public class ExternalDaoImpl extends DaoSupport implements ExternalDao {
	@Override
	public External_tvpot_top_mbsuggest getSuggestList(String strSearch) throws Exception {
		String url = String.format("http://suggest-api.example/suggest/v1/mobile.json?q=%s&appkey=YOUR_APP_KEY", strSearch);
		return requestGetForJson(url, External_tvpot_top_mbsuggest.class);
	}
}
