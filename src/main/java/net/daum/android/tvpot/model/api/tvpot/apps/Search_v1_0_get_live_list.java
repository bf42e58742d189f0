/*
 * Fixes the item type of SearchResult to ProgramBean; it adds no members.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.ProgramBean;

public class Search_v1_0_get_live_list extends SearchResult<ProgramBean> {
}
