/*
 * Result of the download-check call: a has_more flag and a list of DownloadClipBean entries, each
 * pairing a clip with a can_download flag and an expire_day value. The list reference is stored
 * and returned as given, and stays null until set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;

public class Clip_v1_0_check_download_clip_list extends CommonResult {

    /**
     * Static nested, so entries can be created on their own without an outer result object.
     */
    public static class DownloadClipBean {
        private ClipBean clip_bean;
        private int expire_day;
        private boolean can_download;

        public ClipBean getClip_bean() {
            return clip_bean;
        }

        public void setClip_bean(ClipBean clip_bean) {
            this.clip_bean = clip_bean;
        }

        public int getExpire_day() {
            return expire_day;
        }

        public void setExpire_day(int expire_day) {
            this.expire_day = expire_day;
        }

        public boolean isCan_download() {
            return can_download;
        }

        public void setCan_download(boolean can_download) {
            this.can_download = can_download;
        }
    }

    private boolean has_more;
    private List<DownloadClipBean> list;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<DownloadClipBean> getList() {
        return list;
    }

    public void setList(List<DownloadClipBean> list) {
        this.list = list;
    }
}
