/*
 * Looks up each required view of a pot list row by id, casts it and stores it in the matching
 * PotListAdapter.ViewHolder field. unbind nulls those same five fields.
 */
package net.daum.android.tvpot.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class PotListAdapter$ViewHolder$$ViewBinder<T extends PotListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails for a missing id; the quoted field name labels that failure. Cast types
   * follow the holder field types.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_potProfile, "field 'image'");
    target.image = finder.castView(view, R.id.image_potProfile, "field 'image'");
    view = finder.findRequiredView(source, R.id.text_potName, "field 'name'");
    target.name = finder.castView(view, R.id.text_potName, "field 'name'");
    view = finder.findRequiredView(source, R.id.text_potSubscriptionCount, "field 'subscription'");
    target.subscription = finder.castView(view, R.id.text_potSubscriptionCount, "field 'subscription'");
    view = finder.findRequiredView(source, R.id.text_potUpdateDate, "field 'update'");
    target.update = finder.castView(view, R.id.text_potUpdateDate, "field 'update'");
    view = finder.findRequiredView(source, R.id.button_potSubscription, "field 'buttonSubscription'");
    target.buttonSubscription = finder.castView(view, R.id.button_potSubscription, "field 'buttonSubscription'");
  }

  /**
   * Clears every view reference bind set, so the holder no longer points at the row.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.name = null;
    target.subscription = null;
    target.update = null;
    target.buttonSubscription = null;
  }
}
