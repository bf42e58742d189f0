/*
 * Result of the theme clip list call: a has_more flag and one ThemeBean holding a title, a clip
 * count and the clips. getList reaches into the theme so callers get the clips directly.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;

public class Best_v1_0_get_theme_clip_list extends CommonResult {

    private boolean has_more;
    private ThemeBean theme;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public ThemeBean getTheme() {
        return theme;
    }

    public void setTheme(ThemeBean theme) {
        this.theme = theme;
    }

    /**
     * Throws NullPointerException when theme has not been set, and returns null when the theme has
     * no clip list.
     */
    public List<ClipBean> getList() {
        return theme.getClip_list();
    }

    /**
     * Non-static inner class, so each ThemeBean belongs to an enclosing
     * Best_v1_0_get_theme_clip_list instance and cannot be built without one.
     */
    public class ThemeBean {
        private String title;
        private int clip_cnt;

        private List<ClipBean> clip_list;

        public List<ClipBean> getClip_list() {
            return clip_list;
        }

        public void setClip_list(List<ClipBean> clip_list) {
            this.clip_list = clip_list;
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
}
