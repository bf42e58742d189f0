/*
 * Connects the fields of SearchClipListAdapter.ViewHolder to the views of a clip list row, and
 * disconnects them again. bind looks each id up through the finder, which fails with a message
 * naming the field when the id is absent, then casts the view to the field's type. unbind nulls
 * each field that bind assigned, so the holder no longer references the row's views. The row
 * layout therefore has to contain every id listed here, even for views the adapter only ever
 * hides.
 */
package net.daum.android.tvpot.adapter.search;

import android.view.View;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class SearchClipListAdapter$ViewHolder$$ViewBinder<T extends SearchClipListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: a layout missing any of these ids fails during bind rather than
   * leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_clipCheck, "field 'layoutCheck'");
    target.layoutCheck = finder.castView(view, R.id.layout_clipCheck, "field 'layoutCheck'");
    // top, playingView, playHistoryImage and youthPestImage are declared as plain View, so they
    // take the found view without castView.
    view = finder.findRequiredView(source, R.id.view_clipTop, "field 'top'");
    target.top = view;
    view = finder.findRequiredView(source, R.id.checkbox_listDelete, "field 'check'");
    target.check = finder.castView(view, R.id.checkbox_listDelete, "field 'check'");
    view = finder.findRequiredView(source, R.id.image_clipThumbnail, "field 'image'");
    target.image = finder.castView(view, R.id.image_clipThumbnail, "field 'image'");
    view = finder.findRequiredView(source, R.id.image_clipHd, "field 'hd'");
    target.hd = finder.castView(view, R.id.image_clipHd, "field 'hd'");
    view = finder.findRequiredView(source, R.id.image_clipSecret, "field 'secret'");
    target.secret = finder.castView(view, R.id.image_clipSecret, "field 'secret'");
    view = finder.findRequiredView(source, R.id.text_clipTitle, "field 'title'");
    target.title = finder.castView(view, R.id.text_clipTitle, "field 'title'");
    view = finder.findRequiredView(source, R.id.text_clipName, "field 'userName'");
    target.userName = finder.castView(view, R.id.text_clipName, "field 'userName'");
    view = finder.findRequiredView(source, R.id.text_clipDuration, "field 'duration'");
    target.duration = finder.castView(view, R.id.text_clipDuration, "field 'duration'");
    view = finder.findRequiredView(source, R.id.text_clipPlaycnt, "field 'playCount'");
    target.playCount = finder.castView(view, R.id.text_clipPlaycnt, "field 'playCount'");
    view = finder.findRequiredView(source, R.id.text_clipCmtcnt, "field 'cmtCnt'");
    target.cmtCnt = finder.castView(view, R.id.text_clipCmtcnt, "field 'cmtCnt'");
    view = finder.findRequiredView(source, R.id.view_playing, "field 'playingView'");
    target.playingView = view;
    view = finder.findRequiredView(source, R.id.image_clipPlayHistory, "field 'playHistoryImage'");
    target.playHistoryImage = view;
    view = finder.findRequiredView(source, R.id.image_clipYouthPest, "field 'youthPestImage'");
    target.youthPestImage = view;
  }

  /**
   * Clears exactly the fields that bind assigns; a holder used after this call will find every
   * view null.
   */
  @Override public void unbind(T target) {
    target.layoutCheck = null;
    target.top = null;
    target.check = null;
    target.image = null;
    target.hd = null;
    target.secret = null;
    target.title = null;
    target.userName = null;
    target.duration = null;
    target.playCount = null;
    target.cmtCnt = null;
    target.playingView = null;
    target.playHistoryImage = null;
    target.youthPestImage = null;
  }
}
