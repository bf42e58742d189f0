/*
 * Lays an adapter's item views side by side in one horizontal LinearLayout inside the scroll view.
 * The views are rebuilt whenever the adapter reports a change. Each scroll checks whether the
 * right edge of the row is in view and, if so, asks the OnMoreListener for more. The
 * MoreLoadManager's loading flag blocks further requests until the listener calls stop(). A new
 * request can only come from a later scroll.
 */
package net.daum.android.tvpot.player.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal row of an adapter's views that scrolls. Reaching the end asks the OnMoreListener for
 * more items once; the listener calls MoreLoadManager.stop() when they arrived (or failed), which
 * allows the next request.
 */
public class HorizontalAdapterScrollView extends HorizontalScrollView {
	public interface OnItemClickListener {
		void onItemClick(View parent, View view, int position, long id);
	}

	public interface OnMoreListener {
		void more(MoreLoadManager manager);
	}

	/** The state of one request for more items. */
	public class MoreLoadManager {
		/**
		 * True from a more() call until stop(); while it is set, scrolling to the end makes no new
		 * request.
		 */
		private boolean loading;

		public void stop() {
			loading = false;
		}
	}

	private final LinearLayout itemLayout;
	private final MoreLoadManager moreLoadManager = new MoreLoadManager();
	private Adapter adapter;
	private OnItemClickListener onItemClickListener;
	private OnMoreListener onMoreListener;

	/**
	 * A change or an invalidation both rebuild the row through fillItems, so new or removed items
	 * appear without calling setAdapter again.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalAdapterScrollView(Context context) {
		this(context, null);
	}

	public HorizontalAdapterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// The scroll view holds this one row as its child. Its WRAP_CONTENT width lets it grow
		// past the viewport, which the end-of-row test in onScrollChanged measures.
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(Adapter adapter) {
		// Unregistering the previous adapter stops its changes from refilling this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillItems();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnMoreListener(OnMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}

	/**
	 * Passes each existing child at the same index to getView as the view to reuse. A different
	 * returned view replaces the child at that index, and extra children are trimmed. Example: 5
	 * children and count 3 reuse indexes 0 to 2, then removeViewAt(3) runs twice. A null adapter
	 * gives count 0 and clears the row.
	 */
	private void fillItems() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < itemLayout.getChildCount() ? itemLayout.getChildAt(i) : null;
			View view = adapter.getView(i, old, itemLayout);
			if (view != old) {
				if (old != null) {
					itemLayout.removeViewAt(i);
				}
				itemLayout.addView(view, i);
			}
			// The click listener is set again on every fill, so each view reports its current
			// position; the item id is read from the adapter only when the click happens.
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(HorizontalAdapterScrollView.this, v, position,
								adapter.getItemId(position));
					}
				}
			});
		}
		while (itemLayout.getChildCount() > count) {
			itemLayout.removeViewAt(count);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The request fires when the visible right edge reaches the row's width. With a view 400
		// wide and a row 1000 wide, it fires at l >= 600.
		if (onMoreListener != null && !moreLoadManager.loading
				&& l + getWidth() >= itemLayout.getWidth()) {
			// The flag is set before the call, so scrolls during the request add no more; without
			// a stop() from the listener, no further request is ever made.
			moreLoadManager.loading = true;
			onMoreListener.more(moreLoadManager);
		}
	}
}
