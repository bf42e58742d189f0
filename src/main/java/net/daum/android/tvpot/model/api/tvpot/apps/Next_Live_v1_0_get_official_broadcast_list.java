/*
 * Wraps one OfficialBroadcastBean in a CommonResult subclass. The getter returns whatever
 * reference the setter stored, and null before any set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.OfficialBroadcastBean;

public class Next_Live_v1_0_get_official_broadcast_list extends CommonResult {
    private OfficialBroadcastBean officialBroadcastList;

    public OfficialBroadcastBean getOfficialBroadcastList() {
        return officialBroadcastList;
    }

    public void setOfficialBroadcastList(OfficialBroadcastBean officialBroadcastList) {
        this.officialBroadcastList = officialBroadcastList;
    }
}
