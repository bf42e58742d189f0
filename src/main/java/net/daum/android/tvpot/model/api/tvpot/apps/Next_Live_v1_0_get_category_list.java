/*
 * Wraps a list of LiveCategoryBean entries; the list reference is stored and returned as given,
 * with no copy, and is null until set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.LiveCategoryBean;

/**
 * Next Live v1.0 get_category_list
 * 카테고리 목록 가져오기
 */
public class Next_Live_v1_0_get_category_list extends CommonResult {
    /** 카테고리 목록 */
    private List<LiveCategoryBean> categoryList;

    public List<LiveCategoryBean> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<LiveCategoryBean> categoryList) {
        this.categoryList = categoryList;
    }
}
