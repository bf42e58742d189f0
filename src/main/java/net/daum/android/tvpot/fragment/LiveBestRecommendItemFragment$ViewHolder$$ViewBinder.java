/*
 * Connects each view field of LiveBestRecommendItemFragment.ViewHolder to a view found by resource
 * id, and disconnects them again. bind looks up each id with findRequiredView, which throws if the
 * view is missing and uses the quoted field description in its message, then casts the view to the
 * field's type through castView. unbind sets the same seventeen fields to null so the holder stops
 * referencing the views. Both methods must stay in step with the holder's @Bind annotations: a
 * field added there and not here is left unset.
 */
package net.daum.android.tvpot.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.view.PopupMenuButtonView;

public class LiveBestRecommendItemFragment$ViewHolder$$ViewBinder<T extends LiveBestRecommendItemFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how source is searched; the holder's constructor passes a View, so each id
   * is looked up inside that view.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // This field is declared last in the holder but is bound first; the order does not matter
    // because every lookup is independent.
    view = finder.findRequiredView(source, R.id.image_giga_live_zone, "field 'imageGigaLiveZone'");
    target.imageGigaLiveZone = (ImageView) finder.castView(view, R.id.image_giga_live_zone, "field 'imageGigaLiveZone'");
    view = finder.findRequiredView(source, R.id.layout_clipCheck, "field 'layoutCheck'");
    target.layoutCheck = (RelativeLayout) finder.castView(view, R.id.layout_clipCheck, "field 'layoutCheck'");
    view = finder.findRequiredView(source, R.id.checkbox_listDelete, "field 'check'");
    target.check = (CheckBox) finder.castView(view, R.id.checkbox_listDelete, "field 'check'");
    view = finder.findRequiredView(source, R.id.image_programSnapshot, "field 'imageSnapshot'");
    target.imageSnapshot = (ImageView) finder.castView(view, R.id.image_programSnapshot, "field 'imageSnapshot'");
    view = finder.findRequiredView(source, R.id.text_programClose, "field 'textClose'");
    target.textClose = (TextView) finder.castView(view, R.id.text_programClose, "field 'textClose'");
    view = finder.findRequiredView(source, R.id.text_programTitle, "field 'textTitle'");
    target.textTitle = (TextView) finder.castView(view, R.id.text_programTitle, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.text_programTime, "field 'textTime'");
    target.textTime = (TextView) finder.castView(view, R.id.text_programTime, "field 'textTime'");
    view = finder.findRequiredView(source, R.id.text_programCount, "field 'textCount'");
    target.textCount = (TextView) finder.castView(view, R.id.text_programCount, "field 'textCount'");
    view = finder.findRequiredView(source, R.id.text_programName, "field 'textName'");
    target.textName = (TextView) finder.castView(view, R.id.text_programName, "field 'textName'");
    view = finder.findRequiredView(source, R.id.image_programFavorite, "field 'imageFavorite'");
    target.imageFavorite = (ImageView) finder.castView(view, R.id.image_programFavorite, "field 'imageFavorite'");
    view = finder.findRequiredView(source, R.id.image_programHd, "field 'imageHd'");
    target.imageHd = (ImageView) finder.castView(view, R.id.image_programHd, "field 'imageHd'");
    view = finder.findRequiredView(source, R.id.image_programLogin, "field 'imageLogin'");
    target.imageLogin = (ImageView) finder.castView(view, R.id.image_programLogin, "field 'imageLogin'");
    view = finder.findRequiredView(source, R.id.layout_programOnairInfo, "field 'layoutOnairInfo'");
    // layoutOnairInfo is typed as plain View, so the found view is assigned directly without a
    // castView step.
    target.layoutOnairInfo = view;
    view = finder.findRequiredView(source, R.id.image_tough, "field 'imageTough'");
    target.imageTough = (ImageView) finder.castView(view, R.id.image_tough, "field 'imageTough'");
    view = finder.findRequiredView(source, R.id.image_hot, "field 'imageHot'");
    target.imageHot = (ImageView) finder.castView(view, R.id.image_hot, "field 'imageHot'");
    // The id image_isOfficial fills the field named textOffical, which is an ImageView.
    view = finder.findRequiredView(source, R.id.image_isOfficial, "field 'textOffical'");
    target.textOffical = (ImageView) finder.castView(view, R.id.image_isOfficial, "field 'textOffical'");
    view = finder.findRequiredView(source, R.id.btn_popupMenu, "field 'btnPopupMenu'");
    target.btnPopupMenu = (PopupMenuButtonView) finder.castView(view, R.id.btn_popupMenu, "field 'btnPopupMenu'");
  }

  /**
   * After this runs, every holder field is null, so any later use of the holder without binding
   * again fails with a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.imageGigaLiveZone = null;
    target.layoutCheck = null;
    target.check = null;
    target.imageSnapshot = null;
    target.textClose = null;
    target.textTitle = null;
    target.textTime = null;
    target.textCount = null;
    target.textName = null;
    target.imageFavorite = null;
    target.imageHd = null;
    target.imageLogin = null;
    target.layoutOnairInfo = null;
    target.imageTough = null;
    target.imageHot = null;
    target.textOffical = null;
    target.btnPopupMenu = null;
  }
}
