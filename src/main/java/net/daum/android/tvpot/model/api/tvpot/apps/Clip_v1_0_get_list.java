package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;

/**
 * The clips asked for by id, in the order asked.
 */
public class Clip_v1_0_get_list extends CommonResult {

    private List<ClipBean> list;

    public List<ClipBean> getList() {
        return list;
    }

    public void setList(List<ClipBean> list) {
        this.list = list;
    }
}
