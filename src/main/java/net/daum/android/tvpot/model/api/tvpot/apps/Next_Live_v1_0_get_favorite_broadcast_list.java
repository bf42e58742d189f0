/*
 * Wraps one FavoriteBroadcastBean for the favorite broadcast list call; the field stays null until
 * setFavoriteBroadcastList fills it.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.FavoriteBroadcastBean;

/**
 * Next Live v1.0 get_favorite_broadcast_list
 * 즐겨찾기 방송 목록 가져오기
 */
public class Next_Live_v1_0_get_favorite_broadcast_list extends CommonResult {
    /** 즐겨찾기 방송 목록 */
    private FavoriteBroadcastBean favoriteBroadcastList;

    public FavoriteBroadcastBean getFavoriteBroadcastList() {
        return favoriteBroadcastList;
    }

    public void setFavoriteBroadcastList(FavoriteBroadcastBean favoriteBroadcastList) {
        this.favoriteBroadcastList = favoriteBroadcastList;
    }
}
