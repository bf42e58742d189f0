/*
 * Limits the content area of a LinearLayout by rewriting its own padding on each measure pass. The
 * constructor reads optional min_width, max_width and max_height pixel sizes, where 0 (the default
 * when unset) disables a limit, and records the padding the view was inflated with. onMeasure
 * builds new padding from those recorded values and the measure spec, then lets LinearLayout
 * measure the children.
 */
package net.daum.mf.login.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.daum.mf.login.R;

public class LimitedSizeLinearLayout extends LinearLayout {
	private final int mMinWidth;
	private final int mMaxWidth;
	private final int mMaxHeight;
	private final int mTopPaddingDefault;
	private final int mLeftPaddingDefault;
	private final int mRightPaddingDefault;
	private final int mBottomPaddingDefault;
	private int mTopPadding;
	private int mLeftPadding;
	private int mRightPadding;
	private int mBottomPadding;
	
	public LimitedSizeLinearLayout(Context context) {
		this(context, null);
	}

	public LimitedSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.LimitedSizeLayout);
		
		mMinWidth = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_min_width, 0);
		mMaxWidth = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_max_width, 0);
		mMaxHeight = a.getDimensionPixelSize(R.styleable.LimitedSizeLayout_max_height, 0);
		// These are captured before any measure pass, because onMeasure overwrites the padding and
		// later getters would no longer return the inflated values.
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
		// Example: a 1000px spec with 20px default side padding gives 960. With max_width 600, the
		// excess 360 splits as 180 per side, so left and right become 200 and a centred 600px
		// content area remains. An odd excess loses one pixel to integer division.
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
			// These replace the default side padding instead of adding to it.
			mLeftPadding = (int) minMargin;
			mRightPadding = (int) minMargin;
		} else {
			// Keep the default padding
			mLeftPadding = mLeftPaddingDefault;
			mRightPadding = mRightPaddingDefault;
		}
		
		// Height calculation
		int height = MeasureSpec.getSize(heightMeasureSpec);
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
