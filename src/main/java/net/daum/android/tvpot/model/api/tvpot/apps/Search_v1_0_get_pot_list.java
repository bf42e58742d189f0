/*
 * Fixes the item type of SearchResult to PotBean; it adds no members.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.PotBean;

public class Search_v1_0_get_pot_list extends SearchResult<PotBean> {
}
