/*
 * Declares one fetch of suggestion results, selected by a subType string.
 */
package net.daum.android.tvpot.dao;

import net.daum.android.tvpot.model.api.tvpot.apps.External_tvpot_top_mbsuggest;

public interface ExternalDao {
	public External_tvpot_top_mbsuggest getSuggestList(String subType) throws Exception;
}
