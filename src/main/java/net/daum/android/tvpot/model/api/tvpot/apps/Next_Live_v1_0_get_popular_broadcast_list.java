/*
 * Wraps one PopularBroadcastBean in a CommonResult subclass. The getter returns whatever reference
 * the setter stored, and null before any set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.PopularBroadcastBean;

public class Next_Live_v1_0_get_popular_broadcast_list extends CommonResult {
    private PopularBroadcastBean popularBroadcastList;

    public PopularBroadcastBean getPopularBroadcastList() {
        return popularBroadcastList;
    }

    public void setPopularBroadcastList(PopularBroadcastBean popularBroadcastList) {
        this.popularBroadcastList = popularBroadcastList;
    }
}
