/*
 * Holds a single int count, new_clip_cnt. It reads 0 both when a zero was stored and when the
 * setter never ran.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;

public class Pot_v1_0_get_subscribing_clip_cnt extends CommonResult {

    private int new_clip_cnt;

    public int getNew_clip_cnt() {
        return new_clip_cnt;
    }

    public void setNew_clip_cnt(int new_clip_cnt) {
        this.new_clip_cnt = new_clip_cnt;
    }
}
