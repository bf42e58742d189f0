/*
 * Binds a comment row's ViewHolder fields to views in its inflated layout, and clears them again.
 * bind looks up eleven IDs with findRequiredView, which fails with the given field description
 * when a view is missing. The four text fields are also checked as TextView through castView, and
 * the other seven are stored as plain View. unbind nulls the same eleven fields so the holder no
 * longer holds any view.
 */
package net.daum.android.tvpot.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class CommentListAdapter$ViewHolder$$ViewBinder<T extends net.daum.android.tvpot.adapter.CommentListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View _R$id_text_commentContents = (View) finder.findRequiredView(source, R.id.text_commentContents, "field 'contents'");
        // castView checks the found view against TextView, so a layout whose view has the wrong
        // type fails here rather than later in getView.
        target.contents = (TextView) finder.castView(_R$id_text_commentContents, R.id.text_commentContents, "field 'contents'");
        View _R$id_text_commentUserName = (View) finder.findRequiredView(source, R.id.text_commentUserName, "field 'name'");
        target.name = (TextView) finder.castView(_R$id_text_commentUserName, R.id.text_commentUserName, "field 'name'");
        View _R$id_text_commentTime = (View) finder.findRequiredView(source, R.id.text_commentTime, "field 'time'");
        target.time = (TextView) finder.castView(_R$id_text_commentTime, R.id.text_commentTime, "field 'time'");
        View _R$id_text_commentRecommentCnt = (View) finder.findRequiredView(source, R.id.text_commentRecommentCnt, "field 'recommentCnt'");
        target.recommentCnt = (TextView) finder.castView(_R$id_text_commentRecommentCnt, R.id.text_commentRecommentCnt, "field 'recommentCnt'");
        View _R$id_image_commentReply = (View) finder.findRequiredView(source, R.id.image_commentReply, "field 'replyImage'");
        // The remaining views are only shown, hidden or given click listeners, so they keep the
        // View type and need no cast.
        target.replyImage = _R$id_image_commentReply;
        View _R$id_layout_commentTools = (View) finder.findRequiredView(source, R.id.layout_commentTools, "field 'toolsContainer'");
        target.toolsContainer = _R$id_layout_commentTools;
        View _R$id_button_commentDelete = (View) finder.findRequiredView(source, R.id.button_commentDelete, "field 'deleteBtn'");
        target.deleteBtn = _R$id_button_commentDelete;
        View _R$id_text_commentReply = (View) finder.findRequiredView(source, R.id.text_commentReply, "field 'replyBtn'");
        target.replyBtn = _R$id_text_commentReply;
        View _R$id_layout_commentRecommend = (View) finder.findRequiredView(source, R.id.layout_commentRecommend, "field 'recommendBtn'");
        target.recommendBtn = _R$id_layout_commentRecommend;
        View _R$id_text_commentReport = (View) finder.findRequiredView(source, R.id.text_commentReport, "field 'reportBtn'");
        target.reportBtn = _R$id_text_commentReport;
        View _R$id_text_commentChildReport = (View) finder.findRequiredView(source, R.id.text_commentChildReport, "field 'childReportBtn'");
        target.childReportBtn = _R$id_text_commentChildReport;
    }

    @Override
    public void unbind(T target) {
        target.contents = null;
        target.name = null;
        target.time = null;
        target.recommentCnt = null;
        target.replyImage = null;
        target.toolsContainer = null;
        target.deleteBtn = null;
        target.replyBtn = null;
        target.recommendBtn = null;
        target.reportBtn = null;
        target.childReportBtn = null;
    }
}
