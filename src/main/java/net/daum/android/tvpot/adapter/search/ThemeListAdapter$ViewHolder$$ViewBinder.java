/*
 * Fills a ThemeListAdapter.ViewHolder from a theme row. bind finds the three clip thumbnails, the
 * list name and the clip count views by id and assigns each to its field. unbind sets all five
 * fields back to null. findRequiredView is the strict lookup, so a layout missing any of these ids
 * fails at bind time instead of leaving a null field.
 */
package net.daum.android.tvpot.adapter.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class ThemeListAdapter$ViewHolder$$ViewBinder<T extends ThemeListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_clip1, "field 'clip1'");
    target.clip1 = finder.castView(view, R.id.image_clip1, "field 'clip1'");
    view = finder.findRequiredView(source, R.id.image_clip2, "field 'clip2'");
    target.clip2 = finder.castView(view, R.id.image_clip2, "field 'clip2'");
    view = finder.findRequiredView(source, R.id.image_clip3, "field 'clip3'");
    target.clip3 = finder.castView(view, R.id.image_clip3, "field 'clip3'");
    view = finder.findRequiredView(source, R.id.playlist_list_name, "field 'listName'");
    target.listName = finder.castView(view, R.id.playlist_list_name, "field 'listName'");
    view = finder.findRequiredView(source, R.id.playlist_list_count, "field 'listCount'");
    target.listCount = finder.castView(view, R.id.playlist_list_count, "field 'listCount'");
  }

  @Override public void unbind(T target) {
    target.clip1 = null;
    target.clip2 = null;
    target.clip3 = null;
    target.listName = null;
    target.listCount = null;
  }
}
