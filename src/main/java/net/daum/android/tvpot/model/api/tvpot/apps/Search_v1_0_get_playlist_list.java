/*
 * Fixes the item type of SearchResult to the nested PlaylistBean; it adds no members.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

public class Search_v1_0_get_playlist_list extends SearchResult<Pot_v1_0_get_playlist_list_full.PlaylistBean> {
}
