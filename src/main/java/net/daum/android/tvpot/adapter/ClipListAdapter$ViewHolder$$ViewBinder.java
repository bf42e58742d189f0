/*
 * Fills each view field of a clip-list row holder from its layout and clears those fields again.
 * The `bind` method looks up every view by resource id in `source` through the `Finder`, casts it
 * to the field's widget type and stores it on the target. The `unbind` method nulls the same
 * fourteen fields.
 */
package net.daum.android.tvpot.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

/**
 * The type bound `T extends ClipListAdapter.ViewHolder` lets one binder serve the holder and any
 * subclass, since only the holder's fields are touched.
 */
public class ClipListAdapter$ViewHolder$$ViewBinder<T extends ClipListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required, so a row layout lacking any listed id, or holding a view of the
   * wrong type, stops binding. The quoted string names the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single `view` local is reused for each lookup; each result is cast and stored before the
    // next lookup replaces it.
    view = (View) finder.findRequiredView(source, R.id.layout_clipCheck, "field 'layoutCheck'");
    target.layoutCheck = (RelativeLayout) finder.castView(view, R.id.layout_clipCheck, "field 'layoutCheck'");
    view = (View) finder.findRequiredView(source, R.id.view_clipTop, "field 'top'");
    // Fields typed as plain `View` need no `castView` step, so the found view is assigned
    // directly.
    target.top = view;
    view = (View) finder.findRequiredView(source, R.id.checkbox_listDelete, "field 'check'");
    target.check = (CheckBox) finder.castView(view, R.id.checkbox_listDelete, "field 'check'");
    view = (View) finder.findRequiredView(source, R.id.image_clipThumbnail, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.image_clipThumbnail, "field 'image'");
    view = (View) finder.findRequiredView(source, R.id.image_clipHd, "field 'hd'");
    target.hd = (ImageView) finder.castView(view, R.id.image_clipHd, "field 'hd'");
    view = (View) finder.findRequiredView(source, R.id.image_clipSecret, "field 'secret'");
    target.secret = (ImageView) finder.castView(view, R.id.image_clipSecret, "field 'secret'");
    view = (View) finder.findRequiredView(source, R.id.text_clipTitle, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.text_clipTitle, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.text_clipName, "field 'userName'");
    target.userName = (TextView) finder.castView(view, R.id.text_clipName, "field 'userName'");
    view = (View) finder.findRequiredView(source, R.id.text_clipDuration, "field 'duration'");
    target.duration = (TextView) finder.castView(view, R.id.text_clipDuration, "field 'duration'");
    view = (View) finder.findRequiredView(source, R.id.text_clipPlaycnt, "field 'playCount'");
    target.playCount = (TextView) finder.castView(view, R.id.text_clipPlaycnt, "field 'playCount'");
    view = (View) finder.findRequiredView(source, R.id.text_clipCmtcnt, "field 'cmtCnt'");
    target.cmtCnt = (TextView) finder.castView(view, R.id.text_clipCmtcnt, "field 'cmtCnt'");
    view = (View) finder.findRequiredView(source, R.id.view_playing, "field 'playingView'");
    target.playingView = view;
    view = (View) finder.findRequiredView(source, R.id.image_clipPlayHistory, "field 'playHistoryImage'");
    target.playHistoryImage = view;
    view = (View) finder.findRequiredView(source, R.id.image_clipYouthPest, "field 'youthPestImage'");
    target.youthPestImage = view;
  }

  /**
   * Nulls exactly the fields `bind` set, dropping the holder's references to the row's views. Any
   * field read after this returns null until `bind` runs again.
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
