/*
 * Holds a single playlist, typed as the nested PlaylistBean of Pot_v1_0_get_playlist_list_full,
 * rather than the list that class carries. The getter and setter pass the reference through
 * unchanged.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;

public class Pot_v1_0_get_playlist_list extends CommonResult {
    private Pot_v1_0_get_playlist_list_full.PlaylistBean playlist;

    public Pot_v1_0_get_playlist_list_full.PlaylistBean getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Pot_v1_0_get_playlist_list_full.PlaylistBean playlist) {
        this.playlist = playlist;
    }
}
