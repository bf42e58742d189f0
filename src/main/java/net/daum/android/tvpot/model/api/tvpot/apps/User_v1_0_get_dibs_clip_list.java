/*
 * Holds a ClipBean list, a has_more flag and a DibsInfo bean, each stored and returned as given.
 * has_more defaults to false, and both object fields stay null until their setters run, so callers
 * see null rather than an empty list.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.DibsInfo;

public class User_v1_0_get_dibs_clip_list extends CommonResult {

    private boolean has_more;
    private List<ClipBean> list;
    private DibsInfo dibs_info;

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

    public DibsInfo getDibs_info() {
        return dibs_info;
    }

    public void setDibs_info(DibsInfo dibs_info) {
        this.dibs_info = dibs_info;
    }
}
