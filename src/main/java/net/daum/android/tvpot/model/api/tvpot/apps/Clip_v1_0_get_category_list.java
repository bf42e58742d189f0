/*
 * Wraps a list of CategoryBean entries, each an id and a name, on top of CommonResult; the list is
 * null until setList runs.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;
import net.daum.android.tvpot.model.CategoryBean;
import net.daum.android.tvpot.model.CommonResult;

/**
 * The clip categories.
 */
public class Clip_v1_0_get_category_list extends CommonResult {

    private List<CategoryBean> list;

    public List<CategoryBean> getList() {
        return list;
    }

    public void setList(List<CategoryBean> list) {
        this.list = list;
    }
}
