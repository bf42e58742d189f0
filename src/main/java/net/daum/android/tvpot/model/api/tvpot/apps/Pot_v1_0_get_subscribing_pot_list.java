package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.PotBean;

/**
 * One page of the pots the user subscribes to, and whether more pages follow.
 */
public class Pot_v1_0_get_subscribing_pot_list extends CommonResult {

    private boolean has_more;

    private List<PotBean> list;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<PotBean> getList() {
        return list;
    }

    public void setList(List<PotBean> list) {
        this.list = list;
    }
}
