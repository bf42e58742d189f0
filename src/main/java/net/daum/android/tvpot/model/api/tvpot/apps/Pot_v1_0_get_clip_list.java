/*
 * Carries one page of ClipBean items and has_more on top of CommonResult; has_more is false and
 * list null until set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;

/**
 * One page of clips, and whether more pages follow.
 */
public class Pot_v1_0_get_clip_list extends CommonResult {

    private boolean has_more;

    private List<ClipBean> list;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<ClipBean> getList() {
        return list;
    }

    public void setList(List<ClipBean> list) {
        this.list = list;
    }
}
