/*
 * Result of the single-clip call: the clip plus is_registed_dibs_on, can_download and expire_day
 * values. The clip, can_download and expire_day trio matches the fields of
 * Clip_v1_0_check_download_clip_list.DownloadClipBean.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;

public class Clip_v1_1_get extends CommonResult {

    private ClipBean clip_bean;
    private boolean is_registed_dibs_on;
    private boolean can_download;
    private int expire_day;

    public boolean isIs_registed_dibs_on() {
        return is_registed_dibs_on;
    }

    public void setIs_registed_dibs_on(boolean is_registed_dibs_on) {
        this.is_registed_dibs_on = is_registed_dibs_on;
    }

    public ClipBean getClip_bean() {
        return clip_bean;
    }

    public void setClip_bean(ClipBean clip_bean) {
        this.clip_bean = clip_bean;
    }

    public boolean isCan_download() {
        return can_download;
    }

    public void setCan_download(boolean can_download) {
        this.can_download = can_download;
    }

    public int getExpire_day() {
        return expire_day;
    }

    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
    }
}
