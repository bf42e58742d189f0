/*
 * Result of the event-info call: an event id, a URL and a should_show flag, all stored and
 * returned exactly as set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;

public class Event_v1_0_get_event_info extends CommonResult {

    private String id;
    private String url;
    private boolean should_show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShould_show() {
        return should_show;
    }

    public void setShould_show(boolean should_show) {
        this.should_show = should_show;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
