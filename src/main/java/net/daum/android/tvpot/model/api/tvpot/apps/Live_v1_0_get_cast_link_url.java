/*
 * Result wrapper holding one cast URL string, null until set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;

public class Live_v1_0_get_cast_link_url extends CommonResult{

    private String cast_url;

    public String getCast_url() {
        return cast_url;
    }

    public void setCast_url(String castUrl) {
        this.cast_url = castUrl;
    }
}
