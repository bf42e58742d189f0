/*
 * Holds a single flag, is_adult, which reads false until setIs_adult stores a value.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;

public class User_v1_0_check_user_is_adult extends CommonResult {
    private boolean is_adult;

    public boolean isIs_adult() {
        return is_adult;
    }

    public void setIs_adult(boolean is_adult) {
        this.is_adult = is_adult;
    }
}
