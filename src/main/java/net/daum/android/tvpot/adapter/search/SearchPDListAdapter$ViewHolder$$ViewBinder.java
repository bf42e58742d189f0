/*
 * Wires the view-holder fields of a PD search row to the views inside it, and clears them again.
 * bind looks up twelve required view ids in the source through the Finder and casts each one to
 * its field's type. unbind nulls the same twelve fields. The quoted field text only labels the
 * field when a lookup or cast fails.
 */
package net.daum.android.tvpot.adapter.search;

import android.view.View;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

/**
 * Accepts any subclass of SearchPDListAdapter.ViewHolder; the fields it writes are package-visible
 * in that holder.
 */
public class SearchPDListAdapter$ViewHolder$$ViewBinder<T extends SearchPDListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Called through ButterKnife.bind from the holder's constructor. A missing id throws rather
     * than leaving a field null, so the row layout must contain all twelve views.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_programSnapshot, "field 'imageSnapshot'");
        target.imageSnapshot = finder.castView(view, R.id.image_programSnapshot, "field 'imageSnapshot'");
        view = finder.findRequiredView(source, R.id.image_tough, "field 'imageTough'");
        target.imageTough = finder.castView(view, R.id.image_tough, "field 'imageTough'");
        view = finder.findRequiredView(source, R.id.text_programClose, "field 'textClose'");
        target.textClose = finder.castView(view, R.id.text_programClose, "field 'textClose'");
        view = finder.findRequiredView(source, R.id.image_programLogin, "field 'imageLogin'");
        target.imageLogin = finder.castView(view, R.id.image_programLogin, "field 'imageLogin'");
        view = finder.findRequiredView(source, R.id.image_hot, "field 'imageHot'");
        target.imageHot = finder.castView(view, R.id.image_hot, "field 'imageHot'");
        // The grade badge view is cast to the PDBadgeView field textPDGrade.
        view = finder.findRequiredView(source, R.id.text_PdGrade, "field 'textPDGrade'");
        target.textPDGrade = finder.castView(view, R.id.text_PdGrade, "field 'textPDGrade'");
        view = finder.findRequiredView(source, R.id.text_livePdName, "field 'textPDName'");
        target.textPDName = finder.castView(view, R.id.text_livePdName, "field 'textPDName'");
        view = finder.findRequiredView(source, R.id.text_programName, "field 'textProgramName'");
        target.textProgramName = finder.castView(view, R.id.text_programName, "field 'textProgramName'");
        view = finder.findRequiredView(source, R.id.layout_programOnairInfo, "field 'layoutOnairInfo'");
        // Stored without a cast because the field is a plain View.
        target.layoutOnairInfo = view;
        view = finder.findRequiredView(source, R.id.text_programCount, "field 'textCount'");
        target.textCount = finder.castView(view, R.id.text_programCount, "field 'textCount'");
        view = finder.findRequiredView(source, R.id.text_RecommendCount, "field 'textRecommendCount'");
        target.textRecommendCount = finder.castView(view, R.id.text_RecommendCount, "field 'textRecommendCount'");
        view = finder.findRequiredView(source, R.id.btn_popupMenu, "field 'btnPopupMenu'");
        target.btnPopupMenu = finder.castView(view, R.id.btn_popupMenu, "field 'btnPopupMenu'");
    }

    /**
     * Undoes bind field by field so the holder no longer references the row's views; any later
     * read of a field returns null.
     */
    @Override
    public void unbind(T target) {
        target.imageSnapshot = null;
        target.imageTough = null;
        target.textClose = null;
        target.imageLogin = null;
        target.imageHot = null;
        target.textPDGrade = null;
        target.textPDName = null;
        target.textProgramName = null;
        target.layoutOnairInfo = null;
        target.textCount = null;
        target.textRecommendCount = null;
        target.btnPopupMenu = null;
    }
}
