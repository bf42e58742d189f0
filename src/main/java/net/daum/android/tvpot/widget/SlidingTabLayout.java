/*
 * Holds one TabStrip child, filled by setViewPager with one tab view per adapter page. The pager's
 * page-change callbacks move the strip's indicator and this view's scroll, then go on to any
 * listener set through setOnPageChangeListener. A tap on a tab sets the pager's current item, and
 * that change comes back through the same callbacks. The styling setters write into the strip and
 * redraw it. The custom tab layout and distributeEvenly are read only while the tabs are built, so
 * they must be set before setViewPager.
 */
package net.daum.android.tvpot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tab titles over a ViewPager. The selected tab is marked by an indicator line under it,
 * which follows the pager while it scrolls; a tap on a title selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gap kept at the left of the selected tab when scrolling, so part of the tab before it stays
     * in view; the constructor converts it to pixels once.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private final int titleOffset;
    /**
     * Zero means no custom layout, and populateTabStrip then builds the default TextView.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    private ViewPager viewPager;
    /**
     * Receives each pager callback after this view has handled it, since the pager itself holds
     * only the internal listener.
     */
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    private final TabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the strip stretch to the full width when the tabs are narrower, which
        // the even-distribution weights rely on.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Colours are picked by tab position modulo their count, so one colour serves every tab and
     * two colours alternate.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.selectedColors = colors;
        tabStrip.invalidate();
    }

    public void setSelectedIndicatorHeight(int height) {
        tabStrip.selectedHeight = height;
        tabStrip.invalidate();
    }

    public void setDefaultIndicatorColor(int color) {
        tabStrip.defaultPaint.setColor(color);
        tabStrip.invalidate();
    }

    public void setDefaultIndicatorHeight(int height) {
        tabStrip.defaultHeight = height;
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Use this rather than the pager's own setter: setViewPager replaces the pager's listener with
     * the internal one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /** Sets the layout of each tab and the id of the TextView in it that shows the title. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first lets this be called again with a new pager, or with null, without old
        // tabs staying behind.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // This takes the pager's only listener slot, which is why other listeners go through
            // setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    public View getTabView(int position) {
        return tabStrip.getChildAt(position);
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        // The pager must already have its adapter. Tabs are built only here, so a later change to
        // the adapter needs another setViewPager call.
        final PagerAdapter adapter = viewPager.getAdapter();
        // All tabs share one listener instance; it works out the index from the clicked view.
        final View.OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // With a custom layout the title view is looked up by id; if the id is not found, the
            // inflated view itself is used when it is a TextView.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            // Weight 1 with zero width splits the strip's width equally, e.g. three tabs on a 900
            // px strip get 300 px each.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }

            // A custom layout must either contain a TextView with the given id or be a TextView
            // itself.
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
            // Only the current page's tab starts selected; later changes go through
            // onPageSelected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Brings the current tab into view once attached, since the pager may already be on a
        // later page.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so that the tab's left edge plus the offset sits at the left, moved back by
     * titleOffset except for the first tab at offset 0. Example: at density 2, tab 2 with its left
     * at 400 and offset 0 scrolls to 400 − 48 = 352, and tab 0 scrolls to 0.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Indexes outside the built tabs are ignored, so a callback for a page with no tab does
        // nothing.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The last drag state, which onPageSelected reads to decide whether to place the indicator
         * itself.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // positionOffset is the fraction moved towards the next page, so the scroll moves part
            // of the tab's width, e.g. 0.5 on a 200 px tab adds 100 px.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While a scroll is in progress, onPageScrolled already tracks the indicator; only an
            // idle pager has it placed here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Every tab's selected flag is set, so only the new page's tab stays marked.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finds the tapped tab's index by identity; a view that is not in the strip does
            // nothing.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    // The page change comes back through InternalViewPagerListener, which moves
                    // the indicator.
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /** The row of tab views; draws the default line along its bottom and the selected indicator. */
    private static class TabStrip extends LinearLayout {
        /**
         * One colour for all tabs until setSelectedIndicatorColors replaces the array.
         */
        int[] selectedColors = {0xFF33B5E5};
        int selectedHeight;
        int defaultHeight;
        final Paint defaultPaint = new Paint();
        private final Paint selectedPaint = new Paint();
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; this turns drawing on so the lines appear.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            // A 3 dp indicator and a 1 dp base line, e.g. 6 px and 2 px at density 2.
            selectedHeight = (int) (3 * density);
            defaultHeight = (int) (1 * density);
            defaultPaint.setColor(0x26000000);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();
            if (childCount > 0) {
                View selectedTitle = getChildAt(selectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = selectedColors[selectedPosition % selectedColors.length];
                // Between pages the indicator's edges move towards the next tab in proportion to
                // the offset: at 0.25, going from a tab spanning 0–200 to one spanning 200–300
                // gives left 50 and right 225. The colour stays the current tab's.
                if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                    View nextTitle = getChildAt(selectedPosition + 1);
                    left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                    right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
                }
                selectedPaint.setColor(color);
                canvas.drawRect(left, height - selectedHeight, right, height, selectedPaint);
            }
            // The base line spans the whole strip and is drawn last, so it lies over the
            // indicator's bottom edge.
            canvas.drawRect(0, height - defaultHeight, getWidth(), height, defaultPaint);
        }
    }
}
