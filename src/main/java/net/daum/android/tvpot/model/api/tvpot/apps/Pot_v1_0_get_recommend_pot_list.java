/*
 * Carries recommended pots as a List of RecommendPotBean. The list is stored and returned by
 * reference, with no copying, filtering or null check.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.RecommendPotBean;

public class Pot_v1_0_get_recommend_pot_list extends CommonResult {

    private List<RecommendPotBean> list;

    public List<RecommendPotBean> getList() {
        return list;
    }

    public void setList(List<RecommendPotBean> list) {
        this.list = list;
    }
}
