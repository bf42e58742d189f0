/*
 * Pager that slides an attached indicator view sideways in step with its own scrolling, at
 * 1/itemNum of the page offset, and puts the indicator back in place after a size change.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import net.daum.android.tvpot.utils.VersionUtils;

public class IndicatingViewPager extends ViewPager {

	private View indicator;
	private int itemNum;
	/**
	 * Stays -1 until the first size change.
	 */
	private int baseX = -1;

	public IndicatingViewPager(Context context) {
		super(context);
	}

	public IndicatingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (indicator != null) {
			// The indicator moves 1/itemNum as far as the pages. For example,
			// width 720, itemNum 3 and l 1440 scroll it to -480. setIndicator needs
			// itemNum above zero.
			indicator.scrollTo(-l / itemNum, 0);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public void setIndicator(final View indicator, int itemNum) {
		this.indicator = indicator;
		this.itemNum = itemNum;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (VersionUtils.hasHoneycomb()) {
			// On Honeycomb and later the current page's offset is recomputed from the new width:
			// width 720 on item 2 gives 1440, and with itemNum 3 the indicator goes to -480.
			baseX = getWidth() * getCurrentItem();
			if (indicator != null) {
				indicator.scrollTo(baseX / (-itemNum), 0);
			}
		} else {
			baseX = 0;
		}
	}
}
