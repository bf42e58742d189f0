/*
 * Carries one PotBean alongside the CommonResult fields. getPot_bean returns the stored reference
 * unchanged, or null until setPot_bean runs.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.PotBean;

public class Pot_v1_0_get extends CommonResult {

    private PotBean pot_bean ;

    public PotBean getPot_bean() {
        return pot_bean;
    }

    public void setPot_bean(PotBean pot_bean) {
        this.pot_bean = pot_bean;
    }
}
