/*
 * A generic search result, extended by the clip, live, playlist, pot and theme search classes,
 * each of which fixes T to one item type. It stores the item list, has_more, total_cnt and
 * is_youth_pest_result beside the CommonResult fields. total_cnt is kept separately and is never
 * derived from list, so the two can differ.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.CommonResult;

public class SearchResult<T> extends CommonResult {
    private boolean has_more;
    private int total_cnt;
    private List<T> list;
    private boolean is_youth_pest_result;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean hasMore) {
        this.has_more = hasMore;
    }

    public int getTotal_cnt() {
        return total_cnt;
    }

    public void setTotal_cnt(int totalCnt) {
        this.total_cnt = totalCnt;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public boolean isIs_youth_pest_result() {
        return is_youth_pest_result;
    }

    public void setIs_youth_pest_result(boolean is_youth_pest_result) {
        this.is_youth_pest_result = is_youth_pest_result;
    }
}
