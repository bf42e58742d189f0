/*
 * Connects SearchHistoryViewHolder's keyword text and delete button to a history row, and routes
 * delete-button clicks to its onHistoryDeleteClick. The click goes through ButterKnife's
 * DebouncingOnClickListener, which ignores further clicks until the main thread has handled the
 * first one.
 */
package net.daum.android.tvpot.adapter.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.daum.android.tvpot.R;

public class SearchHistoryAdapter$SearchHistoryViewHolder$$ViewBinder<T extends SearchHistoryAdapter.SearchHistoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_historyKeyword, "field 'textKeyword'");
    target.textKeyword = finder.castView(view, R.id.text_historyKeyword, "field 'textKeyword'");
    view = finder.findRequiredView(source, R.id.button_historyDelete, "field 'buttonDelete' and method 'onHistoryDeleteClick'");
    target.buttonDelete = finder.castView(view, R.id.button_historyDelete, "field 'buttonDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onHistoryDeleteClick(p0);
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listener set in bind stays on the button view.
   */
  @Override public void unbind(T target) {
    target.textKeyword = null;
    target.buttonDelete = null;
  }
}
