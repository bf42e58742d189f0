/*
 * Wraps one VersionBean in a field named result. getResult returns that field unchanged, or null
 * until setResult runs.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.VersionBean;

public class Validate_v1_0_check_app_version extends CommonResult{

    private VersionBean result;

    public VersionBean getResult() {
        return result;
    }

    public void setResult(VersionBean result) {
        this.result = result;
    }
}
