/*
 * Result of the live favorites call: a list of ProgramBean items with a total count and a has_more
 * flag. The accessors use camel case (getTotalCnt, isHasMore) while the fields keep underscored
 * names.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.ProgramBean;

public class Live_v1_0_get_favorite_list extends CommonResult {

    private int total_cnt;
    private boolean has_more;
    private List<ProgramBean> list;

    public int getTotalCnt() {
        return total_cnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.total_cnt = totalCnt;
    }

    public boolean isHasMore() {
        return has_more;
    }

    public void setHasMore(boolean hasMore) {
        this.has_more = hasMore;
    }

    public List<ProgramBean> getList() {
        return list;
    }

    public void setList(List<ProgramBean> list) {
        this.list = list;
    }

}
