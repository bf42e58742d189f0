/*
 * Applies padding-based size limits to a RelativeLayout. Each constructor reads the
 * LimitedSizeLayout dimensions and records the padding the view was created with; a dimension
 * defaults to 0, which skips that limit. onMeasure recomputes all four paddings from the recorded
 * defaults on every pass, so adjustments never accumulate, then passes the unchanged measure specs
 * to RelativeLayout.
 */
package net.daum.mf.login.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.daum.mf.login.R;

/**
 * A layout that limits its size to the given min/max width and max height
 * by calculating the padding of left/right/top/bottom.
 */
public class LimitedSizeRelativelayout extends RelativeLayout {
	private final int mMinWidth;
	private final int mMaxWidth;
	private final int mMinHeight;
	private final int mMaxHeight;
	private final int mTopPaddingDefault;
	private final int mLeftPaddingDefault;
	private final int mRightPaddingDefault;
	private final int mBottomPaddingDefault;
	private int mTopPadding;
	private int mLeftPadding;
	private int mRightPadding;
	private int mBottomPadding;
	
	public LimitedSizeRelativelayout(Context context) {
		this(context, null);
	}

	public LimitedSizeRelativelayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The one- and two-argument constructors funnel into this one with defStyleAttr 0. The limit
	 * attributes are read from attrs alone.
	 */
	public LimitedSizeRelativelayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.LimitedSizeLayout);
		
		mMinWidth = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_min_width, 0);
		mMaxWidth = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_max_width, 0);
		mMinHeight = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_min_height, 0);
		mMaxHeight = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_max_height, 0);
		mTopPaddingDefault = getPaddingTop();
		mLeftPaddingDefault = getPaddingLeft();
		mRightPaddingDefault = getPaddingRight();
		mBottomPaddingDefault = getPaddingBottom();
		
		// Recycle
		a.recycle();
	}

	/**
	 * This constructor can only be used on API 21 and later, where RelativeLayout has the
	 * four-argument form. It repeats the attribute and padding capture of the three-argument
	 * constructor, so the two must be changed together.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LimitedSizeRelativelayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.LimitedSizeLayout);
		
		mMinWidth = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_min_width, 0);
		mMaxWidth = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_max_width, 0);
		mMinHeight = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_min_height, 0);
		mMaxHeight = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_max_height, 0);
		mTopPaddingDefault = getPaddingTop();
		mLeftPaddingDefault = getPaddingLeft();
		mRightPaddingDefault = getPaddingRight();
		mBottomPaddingDefault = getPaddingBottom();

		// Recycle
		a.recycle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width calculation
		int padding = 0;
		// Available width subtracts only the recorded default side padding, so the result does not
		// depend on padding set by an earlier pass.
		int width = MeasureSpec.getSize(widthMeasureSpec) 
				- mLeftPaddingDefault - mRightPaddingDefault;
		
		if (mMaxWidth > 0 && mMaxWidth < width) {
			// Limit the maximum width. Align to middle if needed.
			padding = (width - mMaxWidth) / 2;
			mLeftPadding = mLeftPaddingDefault + padding;
			mRightPadding = mRightPaddingDefault + padding;
		} else if (mMinWidth > 0 && mMinWidth > width) {
			// Limit the minimum width.
			float minMargin = getResources().getDimension(R.dimen.limited_layout_default_min_margin);
			// Example: with min_width 400 and 300px available, side padding becomes the min-margin
			// dimension truncated to whole pixels, and the defaults are discarded.
			mLeftPadding = (int) minMargin;
			mRightPadding = (int) minMargin;
		} else {
			// Keep the default padding
			mLeftPadding = mLeftPaddingDefault;
			mRightPadding = mRightPaddingDefault;
		}
		
		// Height calculation
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Height uses the full spec size without subtracting the default top and bottom padding.
		// For example, a 900px spec with max_height 500 adds (900-500)/2 = 200 to each default
		// vertical padding.
		if (mMaxHeight > 0 && mMaxHeight < height) {
			// Limit the maximum height. Align to center
			padding = (height - mMaxHeight) / 2;
			mTopPadding = mTopPaddingDefault + padding;
			mBottomPadding = mBottomPaddingDefault + padding;
		} else {
			mTopPadding = mTopPaddingDefault;
			mBottomPadding = mBottomPaddingDefault;
		}
		
		setPadding(
				mLeftPadding,
				mTopPadding, 
				mRightPadding, 
				mBottomPadding);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
