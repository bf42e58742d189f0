package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

/**
 * The search suggestions for a typed keyword. It comes from the suggest service, which sends no
 * status, so it is not a CommonResult.
 */
public class External_tvpot_top_mbsuggest {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
