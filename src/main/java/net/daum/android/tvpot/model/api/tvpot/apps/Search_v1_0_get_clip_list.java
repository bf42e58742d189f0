/*
 * Fixes the item type of SearchResult to ClipBean; it adds no members.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.ClipBean;

public class Search_v1_0_get_clip_list extends SearchResult<ClipBean> {
}
