/*
 * Wraps one day's ScheduleBean entries on top of CommonResult; the list is null until setList
 * runs, so a reader must check it first.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.ScheduleBean;

/**
 * The live schedule of one day.
 */
public class Live_v1_0_get_schedule_list extends CommonResult {

    private List<ScheduleBean> list;

    public List<ScheduleBean> getList() {
        return list;
    }

    public void setList(List<ScheduleBean> list) {
        this.list = list;
    }
}
