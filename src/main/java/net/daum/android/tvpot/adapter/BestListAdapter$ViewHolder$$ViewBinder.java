/*
 * Connects each BestListAdapter.ViewHolder field to its view in a row layout through ButterKnife,
 * and clears those fields again on unbind.
 */
package net.daum.android.tvpot.adapter;

import android.view.View;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class BestListAdapter$ViewHolder$$ViewBinder<T extends BestListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source. findRequiredView fails with the quoted field
   * description if the id is absent from the layout. The text and image fields go through castView
   * to get their declared types, while the five icon fields keep the plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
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
   * Sets all eleven bound fields back to null so the holder no longer keeps references to the
   * row's views.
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
