/*
 * Result of the related-clip call: a list of clips, a total count and a has_more flag. total_cnt
 * is stored on its own and is not derived from the size of clip_list.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;

public class Clip_v1_0_get_relate_clip extends CommonResult {

    private List<ClipBean> clip_list;
    private int total_cnt;
    private boolean has_more;

    public List<ClipBean> getClip_list() {
        return clip_list;
    }

    public void setClip_list(List<ClipBean> clip_list) {
        this.clip_list = clip_list;
    }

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

}
