/*
 * Lists search-history keywords from a Cursor, one row per entry, each with a delete button.
 * bindView writes the keyword into the row text and also into the delete button's tag. The
 * holder's click handler reads that tag and passes a non-empty keyword to the listener, which
 * performs the removal. bind swaps in a new cursor, and getKeyword reads a row's keyword by column
 * name.
 */
package net.daum.android.tvpot.adapter.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.db.SearchHistoryProvider;

public class SearchHistoryAdapter extends CursorAdapter {
	private OnSearchHistoryAdapterListener listener;

	public SearchHistoryAdapter(Context context, Cursor c, boolean autoRequery, @NonNull OnSearchHistoryAdapterListener listener) {
		super(context, c, autoRequery);
		this.listener = listener;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SearchHistoryAdapter(Context context, Cursor c, int flags, @NonNull OnSearchHistoryAdapterListener listener) {
		super(context, c, flags);
		this.listener = listener;
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		// column 1 holds the keyword
		String keyword = c.getString(1);
		// A new holder is bound on every bindView rather than cached in the view tag, so each bind
		// repeats the view lookup and the click-listener setup.
		SearchHistoryViewHolder holder = new SearchHistoryViewHolder(view);
		holder.textKeyword.setText(keyword);
		// The tag is how the click handler learns which keyword this row shows.
		holder.buttonDelete.setTag(keyword);
	}

	public void bind(@NonNull Cursor cursor) {
		// CursorAdapter.changeCursor closes the previous cursor, so callers must not keep using
		// the old one after this call.
		changeCursor(cursor);
		notifyDataSetChanged();
	}

	public String getKeyword(int position) {
		// CursorAdapter.getItem returns the adapter's cursor moved to that position, so the lookup
		// by column name reads that row.
		Cursor cursor = (Cursor) getItem(position);
		return cursor.getString(cursor.getColumnIndexOrThrow(SearchHistoryProvider.COLUMN_KEYWORD));
	}

	class SearchHistoryViewHolder {
		@Bind(R.id.text_historyKeyword) TextView textKeyword;
		@Bind(R.id.button_historyDelete) ImageView buttonDelete;

		public SearchHistoryViewHolder(@NonNull View view) {
			ButterKnife.bind(this, view);
		}

		@OnClick(R.id.button_historyDelete)
		void onHistoryDeleteClick(View view) {
			String keyword = (String) view.getTag();
			// A null or empty tag, or a missing listener, makes the click do nothing.
			if (!StringUtils.isEmpty(keyword) && listener != null) {
				listener.onSearchHistoryDeleteClick(keyword);
			}
		}
	}

	public interface OnSearchHistoryAdapterListener {
		void onSearchHistoryDeleteClick(@NonNull String keyword);
	}
}
