/*
 * Result wrapper carrying the list of RecommendViewBean items for the hot-issue call, alongside
 * the fields inherited from CommonResult.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.RecommendViewBean;

public class Best_v1_0_get_hot_issue_list extends CommonResult {
    private List<RecommendViewBean> list;

    public List<RecommendViewBean> getList() {
        return list;
    }

    public void setList(List<RecommendViewBean> list) {
        this.list = list;
    }
}
