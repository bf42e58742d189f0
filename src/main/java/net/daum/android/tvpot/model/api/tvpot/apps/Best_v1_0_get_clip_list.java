/*
 * Result of the best-clip list call: a page of clips with a has_more flag, an optional top banner,
 * and groups of recommended clips. Each RecommendInfoBean bundles a title, type, parameter, count
 * and its own clip list. TopBannerBean describes one banner and can turn its parameter into a
 * ContentType by looking up the key before the first "=".
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.enumeration.ContentType;
import net.daum.android.tvpot.utils.TvpotLog;

public class Best_v1_0_get_clip_list extends CommonResult {
    private boolean has_more;
    private TopBannerBean top_banner;
    private List<ClipBean> list;
    /**
     * Accessors use the camel-case name getRecommendList and setRecommendList, while the field
     * keeps the underscored name.
     */
    private List<RecommendInfoBean> recommend_list;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<ClipBean> getList() {
        return list;
    }

    public void setList(List<ClipBean> list) {
        this.list = list;
    }

    public List<RecommendInfoBean> getRecommendList() {
        return recommend_list;
    }

    public void setRecommendList(List<RecommendInfoBean> recommendList) {
        this.recommend_list = recommendList;
    }

    /**
     * Static nested, so it can be created without an outer Best_v1_0_get_clip_list instance.
     */
    public static class RecommendInfoBean {
        private String type;
        private String param;
        private String title;
        /**
         * Stored separately from clip_bean_list and never checked against that list's size.
         */
        private int clip_cnt;
        private List<ClipBean> clip_bean_list;

        public List<ClipBean> getClip_bean_list() {
            return clip_bean_list;
        }

        public void setClip_bean_list(List<ClipBean> clip_bean_list) {
            this.clip_bean_list = clip_bean_list;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getClip_cnt() {
            return clip_cnt;
        }

        public void setClip_cnt(int clip_cnt) {
            this.clip_cnt = clip_cnt;
        }
    }

    public TopBannerBean getTop_banner() {
        return top_banner;
    }

    public void setTop_banner(TopBannerBean top_banner) {
        this.top_banner = top_banner;
    }

    public static class TopBannerBean {
        private String type;
        private String param;
        private String img_url;
        private String title;
        private int exposure_day;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getExposure_day() {
            return exposure_day;
        }

        public void setExposure_day(int exposure_day) {
            this.exposure_day = exposure_day;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        /**
         * Takes the text before the first "=" in param as a key and maps it with
         * ContentType.keyToType; for example "abc=123" looks up "abc", and a param with no "="
         * uses the whole string. A blank param, or any exception during the lookup, gives
         * ContentType.NULL, with the exception logged first.
         */
        public ContentType getParamType() {
            if(StringUtils.isNotBlank(param)) {
                try {

                    // A param made only of "=" signs splits to an empty array, so index 0 throws;
                    // the catch below turns that into ContentType.NULL.
                    String keyName = param.split("=")[0];
                    return ContentType.keyToType(keyName);

                } catch (Exception e) {
                    TvpotLog.print(e);
                }
            }

            return ContentType.NULL;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
