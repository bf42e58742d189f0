/*
 * Binds the six views of a player clip-list row to the matching ViewHolder fields by resource id,
 * and nulls them all on unbind. findRequiredView throws when an id is missing from the row.
 * castView is used only for the TextView and ImageView fields, while fields declared as plain View
 * take the found view directly.
 */
package net.daum.android.tvpot.adapter;

import android.view.View;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class PlayerClipListAdapter$ViewHolder$$ViewBinder<T extends PlayerClipListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.clip_title, "field 'title'");
    target.title = finder.castView(view, R.id.clip_title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.clip_playcount, "field 'playCount'");
    target.playCount = finder.castView(view, R.id.clip_playcount, "field 'playCount'");
    view = (View) finder.findRequiredView(source, R.id.image_bestClipHd, "field 'hdIco'");
    target.hdIco = view;
    view = (View) finder.findRequiredView(source, R.id.clip_thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.clip_thumbnail, "field 'thumbnail'");
    view = (View) finder.findRequiredView(source, R.id.view_playing, "field 'playingView'");
    target.playingView = view;
    view = (View) finder.findRequiredView(source, R.id.image_clipYouthPest, "field 'youthPestIco'");
    target.youthPestIco = view;
  }

  /**
   * Clearing every field stops the holder from keeping references to the row's views after unbind.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.playCount = null;
    target.hdIco = null;
    target.thumbnail = null;
    target.playingView = null;
    target.youthPestIco = null;
  }
}
