/*
 * Wires the view-holder fields of a live search row to the views inside that row, and detaches
 * them again. bind walks a fixed list of eighteen view ids in the source. For each id it asks the
 * Finder for the required view, casts it to the target field's type and stores it. The quoted
 * field text only describes the field when a lookup or cast fails. unbind sets the same eighteen
 * fields back to null. bind must run before any field is read, and unbind only undoes what bind
 * set.
 */
package net.daum.android.tvpot.adapter.search;

import android.view.View;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

/**
 * Typed on any subclass of SearchLiveListAdapter.ViewHolder, so every field assigned here must
 * stay reachable from this package.
 */
public class SearchLiveListAdapter$ViewHolder$$ViewBinder<T extends SearchLiveListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per inflated row, through ButterKnife.bind in the holder's constructor. Each id
     * must exist in the row layout, or findRequiredView throws instead of leaving the field null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Scratch variable reused for every lookup; each findRequiredView call overwrites it
        // before the cast that follows reads it.
        View view;
        view = finder.findRequiredView(source, R.id.image_giga_live_zone, "field 'imageGigaLiveZone'");
        target.imageGigaLiveZone = finder.castView(view, R.id.image_giga_live_zone, "field 'imageGigaLiveZone'");
        view = finder.findRequiredView(source, R.id.layout_clipCheck, "field 'layoutCheck'");
        target.layoutCheck = finder.castView(view, R.id.layout_clipCheck, "field 'layoutCheck'");
        view = finder.findRequiredView(source, R.id.checkbox_listDelete, "field 'check'");
        target.check = finder.castView(view, R.id.checkbox_listDelete, "field 'check'");
        view = finder.findRequiredView(source, R.id.image_programSnapshot, "field 'imageSnapshot'");
        target.imageSnapshot = finder.castView(view, R.id.image_programSnapshot, "field 'imageSnapshot'");
        view = finder.findRequiredView(source, R.id.text_programClose, "field 'textClose'");
        target.textClose = finder.castView(view, R.id.text_programClose, "field 'textClose'");
        view = finder.findRequiredView(source, R.id.text_programTitle, "field 'textTitle'");
        target.textTitle = finder.castView(view, R.id.text_programTitle, "field 'textTitle'");
        view = finder.findRequiredView(source, R.id.text_programTime, "field 'textTime'");
        target.textTime = finder.castView(view, R.id.text_programTime, "field 'textTime'");
        view = finder.findRequiredView(source, R.id.text_programCount, "field 'textCount'");
        target.textCount = finder.castView(view, R.id.text_programCount, "field 'textCount'");
        view = finder.findRequiredView(source, R.id.text_programName, "field 'textName'");
        target.textName = finder.castView(view, R.id.text_programName, "field 'textName'");
        view = finder.findRequiredView(source, R.id.image_programFavorite, "field 'imageFavorite'");
        target.imageFavorite = finder.castView(view, R.id.image_programFavorite, "field 'imageFavorite'");
        view = finder.findRequiredView(source, R.id.image_programHd, "field 'imageHd'");
        target.imageHd = finder.castView(view, R.id.image_programHd, "field 'imageHd'");
        view = finder.findRequiredView(source, R.id.image_programLogin, "field 'imageLogin'");
        target.imageLogin = finder.castView(view, R.id.image_programLogin, "field 'imageLogin'");
        view = finder.findRequiredView(source, R.id.layout_programOnairInfo, "field 'layoutOnairInfo'");
        // No cast here: the field is declared as plain View, so the looked-up view is stored as it
        // is.
        target.layoutOnairInfo = view;
        view = finder.findRequiredView(source, R.id.image_tough, "field 'imageTough'");
        target.imageTough = finder.castView(view, R.id.image_tough, "field 'imageTough'");
        view = finder.findRequiredView(source, R.id.text_empty_item_message, "field 'textEmptyMessage'");
        target.textEmptyMessage = finder.castView(view, R.id.text_empty_item_message, "field 'textEmptyMessage'");
        // The image_isOfficial view is stored in the ImageView field textOffical.
        view = finder.findRequiredView(source, R.id.image_isOfficial, "field 'textOffical'");
        target.textOffical = finder.castView(view, R.id.image_isOfficial, "field 'textOffical'");
        view = finder.findRequiredView(source, R.id.image_hot, "field 'imageHot'");
        target.imageHot = finder.castView(view, R.id.image_hot, "field 'imageHot'");
        view = finder.findRequiredView(source, R.id.btn_popupMenu, "field 'btnPopupMenu'");
        target.btnPopupMenu = finder.castView(view, R.id.btn_popupMenu, "field 'btnPopupMenu'");
    }

    /**
     * Clears every field that bind set, in the same order, so a holder that outlives its row no
     * longer keeps those views reachable. Reading a field afterwards yields null.
     */
    @Override
    public void unbind(T target) {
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
        target.textEmptyMessage = null;
        target.textOffical = null;
        target.imageHot = null;
        target.btnPopupMenu = null;
    }
}
