/*
 * Carries a page of ProgramBean items, total_cnt and has_more on top of CommonResult.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.ProgramBean;

/**
 * One page of personal live programmes, their total count, and whether more pages follow.
 */
public class Live_v1_0_get_personal_live_list extends CommonResult {

    /**
     * Counts every programme, not just this page, so it can exceed the size of list. For example,
     * 45 programmes in pages of 20 gives total_cnt 45 with a list of 20.
     */
    private int total_cnt;

    private boolean has_more;

    private List<ProgramBean> list;

    public int getTotal_cnt() {
        return total_cnt;
    }

    public void setTotal_cnt(int total_cnt) {
        this.total_cnt = total_cnt;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<ProgramBean> getList() {
        return list;
    }

    public void setList(List<ProgramBean> list) {
        this.list = list;
    }
}
