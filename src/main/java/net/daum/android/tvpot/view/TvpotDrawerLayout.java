/*
 * Drawer layout that settles the right drawer after a slow release and still reports drawer events
 * to an outside listener. The press time is stored in onInterceptTouchEvent, and a release more
 * than 300 ms later opens or closes the drawer based on the last slide offset. The layout
 * registers itself as the drawer listener to track that offset and forwards each callback.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class TvpotDrawerLayout extends DrawerLayout implements DrawerLayout.DrawerListener {
	private long st;
	
	public TvpotDrawerLayout(final Context context) {
		super(context);
		
		init();
	}

	public TvpotDrawerLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public TvpotDrawerLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		
		init();		
	}
	
	private void init() {
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Press time that onTouchEvent compares against on release.
			st = System.currentTimeMillis();
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_UP:
			// 터치 시간이 300ms를 넘으면 슬라이드 위치에 따라 드로어를 열거나 닫음
			long gap = System.currentTimeMillis() - st;
			// Quicker releases fall through to default and go to the superclass; slower ones snap
			// the drawer open when more than half open, or closed otherwise, and are consumed.
			if (gap > 300) {
				if (slideOffset > 0.5f) {
					openDrawer(Gravity.RIGHT);
				} else {
					closeDrawer(Gravity.RIGHT);
				}
				return true;
			}
		default:
			return super.onTouchEvent(event);
		}
	}
	private DrawerListener listener;

	/**
	 * Registers this layout in place of the given listener so that slideOffset is tracked; until
	 * this is called, slideOffset stays 0 and slow releases close the drawer.
	 */
	@Override public void setDrawerListener(final DrawerListener listener) {
		this.listener = listener;
		
		super.setDrawerListener(this);
	}
	
	private float slideOffset;
	@Override
	public void onDrawerSlide(final View drawerView, final float slideOffset) {
		if (listener != null) {
			listener.onDrawerSlide(drawerView, slideOffset);
		}
		
		this.slideOffset = slideOffset;
	}

	@Override
	public void onDrawerOpened(final View drawerView) {
		if (listener != null) {
			listener.onDrawerOpened(drawerView);
		}
	}

	@Override
	public void onDrawerClosed(final View drawerView) {
		if (listener != null) {
			listener.onDrawerClosed(drawerView);
		}
	}

	@Override
	public void onDrawerStateChanged(final int newState) {
		if (listener != null) {
			listener.onDrawerStateChanged(newState);
		}
	}


}
