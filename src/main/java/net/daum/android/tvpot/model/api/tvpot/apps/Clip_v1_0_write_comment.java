/*
 * Result of the comment-writing call, carrying one CommentBean.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.CommonResult;

public class Clip_v1_0_write_comment extends CommonResult {

    /**
     * Package-private rather than private, so classes in this package can reach it without the
     * getter.
     */
    CommentBean comment;

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }
}
