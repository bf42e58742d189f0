/*
 * LinearLayout whose touch interception outside code can decide. A registered listener sees each
 * intercept check first, and only when it declines does the normal LinearLayout logic run.
 */
package net.daum.android.tvpot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptTouchableLinearLayout extends LinearLayout {

	/**
	 * Return true to take the gesture away from the children.
	 */
	public interface OnInterceptTouchEventListener {
		boolean onInterceptTouchEvent(MotionEvent ev);
	}

	private OnInterceptTouchEventListener listener;

	public InterceptTouchableLinearLayout(Context context) {
		super(context);
	}

	public InterceptTouchableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public InterceptTouchableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no listener, or a false answer, the default LinearLayout check decides.
		return (listener != null && listener.onInterceptTouchEvent(ev)) ? true : super.onInterceptTouchEvent(ev);
	}

	public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
		this.listener = listener;
	}
}
