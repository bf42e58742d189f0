/*
 * Connects a SubscribingPotListAdapter row holder to the views of an inflated row. bind looks up
 * six required IDs, from the check area and checkbox through to the new-clip icon, reports the
 * quoted field name when one is missing or mistyped, and casts each into the holder. unbind clears
 * the same six fields. Both subscribing row layouts must therefore contain every ID, including the
 * check area that is shown only in edit mode.
 */
package net.daum.android.tvpot.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class SubscribingPotListAdapter$ViewHolder$$ViewBinder<T extends SubscribingPotListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_clipCheck, "field 'layoutCheck'");
    target.layoutCheck = finder.castView(view, R.id.layout_clipCheck, "field 'layoutCheck'");
    view = finder.findRequiredView(source, R.id.checkbox_listDelete, "field 'check'");
    target.check = finder.castView(view, R.id.checkbox_listDelete, "field 'check'");
    view = finder.findRequiredView(source, R.id.image_potProfile, "field 'image'");
    target.image = finder.castView(view, R.id.image_potProfile, "field 'image'");
    view = finder.findRequiredView(source, R.id.text_potName, "field 'name'");
    target.name = finder.castView(view, R.id.text_potName, "field 'name'");
    view = finder.findRequiredView(source, R.id.text_potIntroduce, "field 'introduce'");
    target.introduce = finder.castView(view, R.id.text_potIntroduce, "field 'introduce'");
    view = finder.findRequiredView(source, R.id.image_potUp, "field 'up'");
    target.up = finder.castView(view, R.id.image_potUp, "field 'up'");
  }

  @Override public void unbind(T target) {
    target.layoutCheck = null;
    target.check = null;
    target.image = null;
    target.name = null;
    target.introduce = null;
    target.up = null;
  }
}
