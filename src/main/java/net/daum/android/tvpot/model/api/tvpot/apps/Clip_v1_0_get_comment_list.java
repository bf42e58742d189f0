/*
 * Carries two CommentBean lists plus has_more on top of CommonResult: the ordinary page of
 * comments and the best comments.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;
import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.CommonResult;

/**
 * One page of a clip's comments, the best comments, and whether more pages follow.
 */
public class Clip_v1_0_get_comment_list extends CommonResult {

    /**
     * The page of ordinary comments; null until setList runs.
     */
    private List<CommentBean> list;

    /**
     * The best comments, kept in their own list with their own setter, apart from list.
     */
    private List<CommentBean> best_list;

    private boolean has_more;

    public List<CommentBean> getList() {
        return list;
    }

    public void setList(List<CommentBean> list) {
        this.list = list;
    }

    public List<CommentBean> getBest_list() {
        return best_list;
    }

    public void setBest_list(List<CommentBean> best_list) {
        this.best_list = best_list;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }
}
