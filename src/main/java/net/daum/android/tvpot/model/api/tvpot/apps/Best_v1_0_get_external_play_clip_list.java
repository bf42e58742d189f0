/*
 * Carries one page of ExternalPlayClipBean items and the has_more flag, added to what CommonResult
 * holds. has_more tells the caller whether to ask for another page, and it reads false when never
 * set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.ExternalPlayClipBean;

/**
 * One page of clips played on outside sites, and whether more pages follow.
 */
public class Best_v1_0_get_external_play_clip_list extends CommonResult {

    private boolean has_more;

    private List<ExternalPlayClipBean> list;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<ExternalPlayClipBean> getList() {
        return list;
    }

    public void setList(List<ExternalPlayClipBean> list) {
        this.list = list;
    }
}
