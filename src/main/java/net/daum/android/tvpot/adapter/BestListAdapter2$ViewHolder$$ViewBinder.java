/*
 * Binds the eleven views of a best-list row into a BestListAdapter2.ViewHolder, and releases them
 * again. bind looks up each view by its resource id through the ButterKnife Finder and stores it
 * in the matching holder field. unbind nulls those same fields so the holder stops referencing the
 * row's views.
 */
package net.daum.android.tvpot.adapter;

import android.view.View;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class BestListAdapter2$ViewHolder$$ViewBinder<T extends BestListAdapter2.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source, so every id listed here must exist in the row layout. castView then converts the
    // view to the field's declared type.
    view = finder.findRequiredView(source, R.id.image_bestClip, "field 'image'");
    target.image = finder.castView(view, R.id.image_bestClip, "field 'image'");
    view = finder.findRequiredView(source, R.id.text_bestClipTitle, "field 'title'");
    target.title = finder.castView(view, R.id.text_bestClipTitle, "field 'title'");
    view = finder.findRequiredView(source, R.id.text_bestClipName, "field 'userName'");
    target.userName = finder.castView(view, R.id.text_bestClipName, "field 'userName'");
    view = finder.findRequiredView(source, R.id.text_bestClipDuration, "field 'clipDuration'");
    target.clipDuration = finder.castView(view, R.id.text_bestClipDuration, "field 'clipDuration'");
    view = finder.findRequiredView(source, R.id.text_bestClipPlayCnt, "field 'clipPlayCnt'");
    target.clipPlayCnt = finder.castView(view, R.id.text_bestClipPlayCnt, "field 'clipPlayCnt'");
    view = finder.findRequiredView(source, R.id.image_bestClipReplyCnt, "field 'clipReplyCnt'");
    target.clipReplyCnt = finder.castView(view, R.id.image_bestClipReplyCnt, "field 'clipReplyCnt'");
    // The five icon fields are declared as plain View, so the found view is assigned directly
    // without castView.
    view = finder.findRequiredView(source, R.id.image_bestClipHd, "field 'hdIco'");
    target.hdIco = view;
    view = finder.findRequiredView(source, R.id.image_bestClipRecommend, "field 'recommendIco'");
    target.recommendIco = view;
    view = finder.findRequiredView(source, R.id.image_bestClipSponsor, "field 'sponsorIco'");
    target.sponsorIco = view;
    view = finder.findRequiredView(source, R.id.image_bestClipPlayHistory, "field 'playHistoryImage'");
    target.playHistoryImage = view;
    view = finder.findRequiredView(source, R.id.image_bestClipYouthPest, "field 'youthPestIco'");
    target.youthPestIco = view;
  }

  /**
   * Clears exactly the eleven fields that bind set. After this the holder must not be used to
   * update a row until it is bound again.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.title = null;
    target.userName = null;
    target.clipDuration = null;
    target.clipPlayCnt = null;
    target.clipReplyCnt = null;
    target.hdIco = null;
    target.recommendIco = null;
    target.sponsorIco = null;
    target.playHistoryImage = null;
    target.youthPestIco = null;
  }
}
