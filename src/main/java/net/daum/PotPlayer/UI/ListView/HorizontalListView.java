/*
 * Lays out each adapter row side by side and rebuilds all rows on every layout pass. A drag
 * changes m_ScrollX and requests layout. onLayout then places the rows shifted left by it, clamps
 * it at the content's end and reports the visible range to the scroll listener. A tap goes to the
 * row whose horizontal span holds it.
 */
package net.daum.PotPlayer.UI.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right and scrolled sideways by dragging. In message mode
 * (SetViewMode(true)) the adapter's single message row fills the width and the list does not scroll.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	private ListAdapter m_Adapter;
	private AbsListView.OnScrollListener m_ScrollListener;
	private boolean m_MessageMode;
	/**
	 * Pixels the rows are shifted left. onScroll keeps it at 0 or more, and onLayout keeps it at
	 * most the total row width minus the list width.
	 */
	private int m_ScrollX;
	private final GestureDetector m_Gesture;

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// Returning true from onDown lets the detector claim the gesture, so the later moves
			// reach onScroll.
			@Override
			public boolean onDown(MotionEvent e) { return true; }

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
			{
				if(m_MessageMode) return false;
				// dx is the finger's travel since the last event and is positive when dragging
				// left, which reveals rows further right.
				m_ScrollX = Math.max(0, m_ScrollX + (int)dx);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				for(int i = 0; i < getChildCount(); i++)
				{
					View child = getChildAt(i);
					if(e.getX() >= child.getLeft() && e.getX() < child.getRight())
					{
						performItemClick(child, i, m_Adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() { return m_Adapter; }

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		m_Adapter = adapter;
		reset();
	}

	@Override
	public View getSelectedView() { return null; }

	@Override
	public void setSelection(int position) {}

	public void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		m_ScrollListener = listener;
	}

	public void SetViewMode(boolean MessageMode)
	{
		m_MessageMode = MessageMode;
		reset();
	}

	/**
	 * Drops the rows and the scroll position; the rows are made again from the adapter.
	 */
	public void reset()
	{
		m_ScrollX = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	public void FinalView()
	{
		removeAllViewsInLayout();
		m_Adapter = null;
		m_ScrollListener = null;
		setOnItemClickListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return m_Gesture.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Every pass drops the old rows and asks the adapter for fresh views with no convert view,
		// so no row is recycled.
		removeAllViewsInLayout();
		if(m_Adapter == null) return;
		int count = m_Adapter.getCount();
		int height = b - t;
		int x = -m_ScrollX;
		for(int i = 0; i < count; i++)
		{
			View child = m_Adapter.getView(i, null, this);
			if(child == null) continue;
			addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
			// Message mode forces the row to the list's exact width; otherwise the row picks its
			// own width.
			int ws = m_MessageMode ? MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(ws, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// x + m_ScrollX is the total row width. For example, three 200px rows in a 500px list give
		// 100, so a scroll of 150 is cut to 100 and every row moves 50px right.
		int maxScroll = Math.max(0, x + m_ScrollX - (r - l));
		if(m_ScrollX > maxScroll)
		{
			int shift = m_ScrollX - maxScroll;
			m_ScrollX = maxScroll;
			for(int i = 0; i < getChildCount(); i++) getChildAt(i).offsetLeftAndRight(shift);
		}
		if(m_ScrollListener != null)
		{
			int first = 0;
			int visible = 0;
			for(int i = 0; i < getChildCount(); i++)
			{
				View child = getChildAt(i);
				// Rows ending at or left of the list's left edge count as scrolled past; of the
				// rest, those starting before its right edge count as visible.
				if(child.getRight() <= 0) first++;
				else if(child.getLeft() < r - l) visible++;
			}
			m_ScrollListener.onScroll(null, first, visible, count);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
