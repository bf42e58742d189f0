/*
 * Holds the offered tags as plain strings in one list on top of CommonResult; the list is null
 * until set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;
import net.daum.android.tvpot.model.CommonResult;

/**
 * The tags offered for a new clip.
 */
public class Clip_v1_0_get_tag_list extends CommonResult {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
