/*
 * Carries the pot ranking as a List of PotRankBean. The list is stored and returned by reference,
 * with no copying, sorting or null check.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.PotRankBean;

public class Pot_v1_0_get_pot_ranking_list extends CommonResult {

    private List<PotRankBean> list;

    public List<PotRankBean> getList() {
        return list;
    }

    public void setList(List<PotRankBean> list) {
        this.list = list;
    }
}
