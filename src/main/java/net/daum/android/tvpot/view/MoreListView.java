/*
 * ListView with paged loading. When scrolling stops within a few rows of the end and more data is
 * flagged, it calls OnMoreListener.onMore once, and isLoading blocks repeats until endLoading or
 * showError clears it. A footer switches between a progress animation and an error row with a
 * retry button, and setMoreViewMode adds or removes it to follow hasMore. An optional empty-state
 * view is placed in the parent on attach and shows loading, empty or error states. The list
 * registers itself as its own scroll listener and forwards events to any listener set from
 * outside.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.exception.TvpotException;
import net.daum.android.tvpot.view.EmptyMessageView.EmptyMessageType;

public class MoreListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * Layout attributes are matched by attribute name alone.
	 */
	private static final String ATTR_TYPE = "messageType";
	private static final String ATTR_EMPTY = "empty_visible";

	/**
	 * Loading starts once fewer than this many rows lie past the last visible one.
	 */
	private static final int LOAD_GAP_CNT = 8;
	/**
	 * Above this adapter count, errors show in the footer; at or below it, they go to the empty
	 * view.
	 */
	private static final int MORE_ITEM_MIN_CNT = 5;
	private View loadingFooterView;
	private EmptyMessageType emptyMessage = EmptyMessageType.ERROR_NETWORK;
	private boolean hasMore = false;
	private boolean isLoading;

	private EmptyMessageView emptyView;
	private View loadingFooterErrorView;
	private View loadingFooterProgressView;
	private TextView loadingFooterErrorTextView;
	private OnScrollListener onScrollListener;
	private OnMoreListener listener;
	private AnimationDrawable loadingAnim;

	private Context ctx;
	private OnClickListener emptyClick;

	private boolean hasEmpty;

	public interface OnMoreListener {
		void onMore();
	}

	public MoreListView(final Context context) {
		super(context);
		ctx = context;
		init(null);
	}

	public MoreListView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init(attrs);
	}

	public MoreListView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {

		// The empty view is on unless the empty_visible attribute says false.
		hasEmpty = true;
		if (attrs != null) {
			String name;
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				name = attrs.getAttributeName(i);
				if (ATTR_TYPE.equals(name)) {
					emptyMessage = EmptyMessageType.toMessage(attrs.getAttributeIntValue(i, 0));
				} else if (ATTR_EMPTY.equals(name)) {
					hasEmpty = attrs.getAttributeBooleanValue(i, true);
				}
			}
		}
		// Registered on super because the overridden setOnScrollListener only stores an outside
		// listener.
		super.setOnScrollListener(this);
		if (hasEmpty) {
			emptyView = new EmptyMessageView(ctx, EmptyMessageType.LOADING);
			setEmptyView(emptyView);
		}

		loadingFooterView = View.inflate(ctx, R.layout.default_list_footer, null);
		loadingFooterProgressView = loadingFooterView.findViewById(R.id.layout_moreListFooterProgress);
		loadingFooterErrorView = loadingFooterView.findViewById(R.id.layout_moreListFooterError);
		loadingFooterErrorView.findViewById(R.id.button_moreListFooterErrorRefresh).setOnClickListener(this);
		loadingFooterErrorTextView = (TextView)loadingFooterErrorView.findViewById(R.id.text_moreListFooterError);
		ImageView progressImage = (ImageView)loadingFooterView.findViewById(R.id.image_moreListFooterProgress);
		setupLoadingAnim(progressImage);
		// The footer is present from the start; setMoreViewMode removes it later when there is
		// nothing more to load.
		addFooterView(loadingFooterView);
	}

	private void setupLoadingAnim(ImageView imageView) {
		loadingAnim = (AnimationDrawable)imageView.getDrawable();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A view may have only one parent, so the empty view is taken out of any earlier parent
		// before being added again.
		if (emptyView != null && emptyView.getParent() != null) {
			((ViewGroup)emptyView.getParent()).removeView(emptyView);
		}

		// The empty click is applied only here, so setOnEmptyClick must come before the list is
		// attached.
		if (hasEmpty) {
			if (emptyView != null && emptyClick != null) {
				emptyView.setOnMessageClick(emptyClick);
			}

			((ViewGroup)this.getParent()).addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	public void setOnMoreListener(OnMoreListener listener) {
		this.listener = listener;
	}

	public void addLoadingFooterView() {
		// Adds only when no footer exists, so repeated calls don't stack the footer.
		if (loadingFooterView != null && getFooterViewsCount() == 0) {
			addFooterView(loadingFooterView);
		}
	}

	public void removeLoadingFooterView() {
		if (loadingFooterView != null && getFooterViewsCount() > 0) {
			try {
				removeFooterView(loadingFooterView);
			} catch (Exception ignored) {}
		}
	}

	public void setHasMore(boolean hasMore) {
		setHasMore(hasMore, true);
	}

	/**
	 * With updateMoreViewMode false, only the flag changes and the footer stays as it is.
	 */
	public void setHasMore(boolean hasMore, final boolean updateMoreViewMode) {
		this.hasMore = hasMore;
		if (updateMoreViewMode) {
			setMoreViewMode();
		}
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setEmptyMessage(EmptyMessageType emptyMessage) {
		this.emptyMessage = emptyMessage;
	}

	public void setOnEmptyClick(OnClickListener emptyClick) {
		this.emptyClick = emptyClick;
	}

	public void showLoading() {
		if (emptyView != null) {
			emptyView.setType(EmptyMessageType.LOADING);
		}
	}

	public void showEmpty() {
		emptyView.setType(emptyMessage);
	}

	public boolean isMoreLoad() {
		return getAdapter() != null && getAdapter().getCount() > MORE_ITEM_MIN_CNT;
	}

	public void showError() {
		// A plain Exception makes the footer show the generic network message.
		showError(new Exception());
	}

	public void showError(Exception exception) {
		// Cleared so a later scroll or the retry button can request again.
		isLoading = false;
		if (isMoreLoad()) {
			showMoreLoadError(exception);
		} else if (emptyView != null) {
			emptyView.setException(exception);
		}
	}

	public void setEmptyTitle(int id) {
		emptyView.setTitle(id);
	}

	public void showMoreLoadError(final Exception exception) {
		loadingFooterErrorView.setVisibility(VISIBLE);
		loadingFooterProgressView.setVisibility(INVISIBLE);

		if (exception instanceof TvpotException) {
			loadingFooterErrorTextView.setText(((TvpotException)exception).getMessage());
		} else {
			loadingFooterErrorTextView.setText(getResources().getString(R.string.error_network_title));
		}
	}

	/**
	 * isLoading is set only after onMore runs, so without a listener the animation starts but
	 * later scrolls still try again.
	 */
	private void startLoading() {
		if (!isLoading) {
			if (loadingAnim != null) {
				loadingAnim.start();
			}
			if (listener != null) {
				listener.onMore();
				isLoading = true;
			}
		}
	}


	public void endLoading(boolean hasMore) {
		endLoading(hasMore, true);
	}

	public void endLoading(boolean hasMore, final boolean updateMoreViewMode) {
		setHasMore(hasMore, updateMoreViewMode);
		isLoading = false;
		if (loadingAnim != null) {
			loadingAnim.stop();
		}
		if (emptyView != null) {
			// isLoading is false here, so this turns off the empty view's loading indicator.
			emptyView.showLoading(isLoading);
		}
	}

	private void setMoreViewMode() {
		// Any earlier error row goes back to progress before the footer is kept or dropped.
		if (loadingFooterErrorView.getVisibility() == VISIBLE) {
			loadingFooterErrorView.setVisibility(INVISIBLE);
			loadingFooterProgressView.setVisibility(VISIBLE);
		}
		if (hasMore) {
			addLoadingFooterView();
		} else {
			removeLoadingFooterView();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		loadByScroll(scrollState);
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		// The adapter must not be null; after this, each data change re-syncs the footer with
		// hasMore.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				setMoreViewMode();
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				setMoreViewMode();
			}
		});

		setMoreViewMode();
	}

	public void loadByScroll(int scrollState) {
		// Checked only when scrolling comes to rest. Count 21, last visible position 14 and one
		// footer give 21 - 15 = 6, under 8, so loading starts if hasMore is set.
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null) {

			final int cnt = getAdapter().getCount();
			if (hasMore && Math.abs(cnt - (getLastVisiblePosition() + getFooterViewsCount())) < LOAD_GAP_CNT) {
				startLoading();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_moreListFooterErrorRefresh) {
			// Retry flips the footer back to progress before asking again.
			loadingFooterErrorView.setVisibility(INVISIBLE);
			loadingFooterProgressView.setVisibility(VISIBLE);
			startLoading();
		}
	}
}
