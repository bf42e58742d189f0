package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CategoryBroadcastBean;
import net.daum.android.tvpot.model.CommonResult;

/**
 * Next Live v1.0 get_category_broadcast_list
 * 방송별 카테고리 방송 목록 가져오기
 */
public class Next_Live_v1_0_get_category_broadcast_list extends CommonResult {
    /** 방송별 카테고리 방송 목록 */
    private CategoryBroadcastBean categoryBroadcastList;

    /**
     * Returns the whole CategoryBroadcastBean wrapper, not a list; null until it is filled.
     */
    public CategoryBroadcastBean getCategoryBroadcastList() {
        return categoryBroadcastList;
    }

    public void setCategoryBroadcastList(CategoryBroadcastBean categoryBroadcastList) {
        this.categoryBroadcastList = categoryBroadcastList;
    }
}
