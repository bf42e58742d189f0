/*
 * Holds five thumbnail URL fragments as plain strings on a CommonResult subclass, one for each
 * menu entry. Nothing here joins a fragment to a base address or checks its form. Each getter
 * returns the exact string its setter stored, or null when that setter never ran, so a caller
 * building a full URL receives null in that case.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;

public class Pot_v1_0_get_menu_thumb_list extends CommonResult {

    private String dibs;                          // 찜 썸네일 url 조각
    private String playlist;                  // 재생목록 썸네일 url 조각
    private String subscribing_pot; // 구독 pot 썸네일 url 조각
    private String live;                         // pot 썸네일 url 조각
    private String pot_clip;                     // clip 썸네일 url 조각

    public String getDibs() {
        return dibs;
    }

    public void setDibs(String dibs) {
        this.dibs = dibs;
    }

    public String getPlaylist() {
        return playlist;
    }

    public void setPlaylist(String playlist) {
        this.playlist = playlist;
    }

    public String getSubscribing_pot() {
        return subscribing_pot;
    }

    public void setSubscribing_pot(String subscribing_pot) {
        this.subscribing_pot = subscribing_pot;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getPot_clip() {
        return pot_clip;
    }

    public void setPot_clip(String pot_clip) {
        this.pot_clip = pot_clip;
    }
}
