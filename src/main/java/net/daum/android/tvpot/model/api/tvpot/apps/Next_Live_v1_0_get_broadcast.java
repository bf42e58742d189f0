/*
 * Wraps one BaseBroadcastBean.BaseBroadcast as its result, which stays null until setResult is
 * called.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.CommonResult;

/**
 * Next Live v1.0 get_broadcast
 * 방송 정보 가져오기
 */
public class Next_Live_v1_0_get_broadcast extends CommonResult {
    /** 방송 정보 */
    private BaseBroadcastBean.BaseBroadcast result;

    public BaseBroadcastBean.BaseBroadcast getResult() {
        return result;
    }

    public void setResult(BaseBroadcastBean.BaseBroadcast result) {
        this.result = result;
    }
}
