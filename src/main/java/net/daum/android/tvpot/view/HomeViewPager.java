/*
 * Outer pager that gives touches to one nested ViewPager. When a child id is set and the touch
 * falls inside that child's hit rectangle, it declines to intercept, so the inner pager can swipe;
 * otherwise normal paging applies.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeViewPager extends ViewPager {

	/**
	 * Zero, the default, turns the nested-pager check off; findViewById looks it up among this
	 * pager's descendants.
	 */
	private int childId;
	
	public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if (childId > 0) {
    		ViewPager vp = (ViewPager)findViewById(childId);
    		if (vp != null) {
    			Rect rect = new Rect();
    			vp.getHitRect(rect);
    			if (rect.contains((int)ev.getX(),(int)ev.getY())) {
    				// Keeps ancestors from taking over the rest of this gesture.
    				vp.requestDisallowInterceptTouchEvent(true);
    				return false;
    			}
    		}
    	}
    	return super.onInterceptTouchEvent(ev);
    }
    
    
    public void setChildId(final int childId) {
    	this.childId = childId;
    }
}
