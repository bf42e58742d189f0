/*
 * Holds three independent boolean flags, one for each kind of connected social-network account,
 * each with a plain getter and setter. Every flag defaults to false, so a flag that was never set
 * reads the same as one explicitly set to false.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;

public class User_v1_0_get_connected_sns_list extends CommonResult {

    private boolean connected_twitter;
    private boolean connected_facebook;
    private boolean connected_me2day;

    public boolean isConnected_twitter() {
        return connected_twitter;
    }

    public void setConnected_twitter(boolean connected_twitter) {
        this.connected_twitter = connected_twitter;
    }

    public boolean isConnected_facebook() {
        return connected_facebook;
    }

    public void setConnected_facebook(boolean connected_facebook) {
        this.connected_facebook = connected_facebook;
    }

    public boolean isConnected_me2day() {
        return connected_me2day;
    }

    public void setConnected_me2day(boolean connected_me2day) {
        this.connected_me2day = connected_me2day;
    }
}
