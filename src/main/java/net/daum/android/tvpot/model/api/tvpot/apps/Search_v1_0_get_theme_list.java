/*
 * Fixes the item type of SearchResult to ThemeBean; it adds no members.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.ThemeBean;

public class Search_v1_0_get_theme_list extends SearchResult<ThemeBean> {


}
