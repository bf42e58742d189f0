package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.FavoriteBean;

/**
 * Next Live v1.0 get_favorite_list
 * 즐겨찾기 PD 목록 정보 가져오기
 */
public class Next_Live_v1_0_get_favorite_list extends CommonResult {
    /** 즐겨찾기 PD 목록 */
    private List<FavoriteBean> favoriteList;
    /** 즐겨찾기의 PD가 더 있는지 여부 */
    private boolean has_more;

    public List<FavoriteBean> getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(List<FavoriteBean> favoriteList) {
        this.favoriteList = favoriteList;
    }


    /**
     * Reads false when never set, so a missing value means no further favorite PDs.
     */
    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }
}
