/*
 * Holds a ClipBean list together with a has_more flag and a next_clip_id value, with fields and
 * accessors interleaved. The class only stores these values and never relates them. has_more
 * starts false, next_clip_id starts at 0 and list starts null.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;

public class Pot_v1_0_get_subscribing_clip_list extends CommonResult {
    private boolean has_more;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    private List<ClipBean> list;

    public List<ClipBean> getList() {
        return list;
    }

    public void setList(List<ClipBean> list) {
        this.list = list;
    }

    private int next_clip_id;

    public int getNext_clip_id() {
        return next_clip_id;
    }

    public void setNext_clip_id(int next_clip_id) {
        this.next_clip_id = next_clip_id;
    }

}
