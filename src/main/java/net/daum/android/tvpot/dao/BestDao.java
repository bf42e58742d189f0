/*
 * Declares read calls that return Best_v1_0 result models for clip, theme, external-play and
 * hot-issue lists. Every method throws Exception, so callers must catch or propagate it.
 */
package net.daum.android.tvpot.dao;

import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_external_play_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_hot_issue_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_theme_clip_list;

public interface BestDao {
	public Best_v1_0_get_clip_list getBestClipList(final String type, final int pageSize) throws Exception;
	public Best_v1_0_get_theme_clip_list getThemeClipList(final int categoryId, final int pageSize) throws Exception;
	public Best_v1_0_get_external_play_clip_list getExternalClipList(final int size) throws Exception;
	public Best_v1_0_get_hot_issue_list getHotissueList() throws Exception;
	/**
	 * Overloads getThemeClipList with a String theme id in place of the int category id, and
	 * returns the same model type.
	 */
	public Best_v1_0_get_theme_clip_list getThemeClipList(final String themeId,
			final int pageSize) throws Exception;
}
