/*
 * Connects a SuggestViewHolder to its row view. bind finds the keyword text and the apply button
 * by id, casts them into the holder's fields and sends button clicks to onSuggestApplyClick.
 * unbind clears both fields so the holder no longer points at the view.
 */
package net.daum.android.tvpot.adapter.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.daum.android.tvpot.R;

public class SuggestAdapter$SuggestViewHolder$$ViewBinder<T extends SuggestAdapter.SuggestViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_suggestKeyword, "field 'textKeyword'");
    target.textKeyword = finder.castView(view, R.id.text_suggestKeyword, "field 'textKeyword'");
    view = finder.findRequiredView(source, R.id.button_suggestApply, "field 'buttonApply' and method 'onSuggestApplyClick'");
    target.buttonApply = finder.castView(view, R.id.button_suggestApply, "field 'buttonApply'");
    // DebouncingOnClickListener drops clicks that come in quick succession before it calls
    // doClick, so a burst of taps reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSuggestApplyClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.textKeyword = null;
    target.buttonApply = null;
  }
}
