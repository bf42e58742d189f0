/*
 * Wraps one CJLinearBroadcastBean for the linear broadcast schedule; the getter and setter pass
 * the reference through unchanged, null until set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CJLinearBroadcastBean;
import net.daum.android.tvpot.model.CommonResult;

/**
 * Next Live v1.0 get_linear_broadcast_list
 * 편성표 가져오기
 */
public class Next_Live_v1_0_get_linear_broadcast_list extends CommonResult {
    /** 편성표 정보 */
    private CJLinearBroadcastBean linearBroadcastList;

    public CJLinearBroadcastBean getLinearBroadcastList() {
        return linearBroadcastList;
    }

    public void setLinearBroadcastList(CJLinearBroadcastBean linearBroadcastList) {
        this.linearBroadcastList = linearBroadcastList;
    }
}
