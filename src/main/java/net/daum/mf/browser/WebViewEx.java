package net.daum.mf.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClassic;
import android.widget.AbsoluteLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.daum.mf.common.lang.reflect.MethodInvoker;

/**
 * 커스텀 WebView 구현체 - 타이틀바 인터페이스의 다양성을 제공한다.
 *
 */
public class WebViewEx extends WebView implements WebViewClassic.TitleBarDelegate {

	/**
	 * 임베디트 뷰를 표시하지 않도록 변경
	 */
	protected boolean hideEmbededView = true; //웹뷰 내에 있는 웹사이트에서 지원하는 TitleBar를 감추려면 이 값을 true로 설정한다.

	private boolean disabledEmbededView = false;

	protected View tempTitleBar;

	protected View mTitleBar; //Title Bar 를 대체해서 사용할 View 객체(BrowserTitleBarView)
	protected int mTitleBarHeight; //현재 Title Bar의 높이

	protected boolean fixedTitlaBar; //Title bar가 고정되어 있는지 인지를 나타냄.

	private BrowserViewClient browserViewClient;

	public WebViewEx(Context context) {
		super(context);
	}

	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebViewEx(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public void drawContent(Canvas c) {
		onDraw(c);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Below SDK 19 the title bar is moved on every draw so its left edge equals the horizontal
		// scroll, which keeps it pinned while content scrolls sideways. For example, scrollX 120
		// and left 100 give an offset of +20.
		if(Build.VERSION.SDK_INT < 19 && child != null && child.equals(mTitleBar)) {
			mTitleBar.offsetLeftAndRight(getScrollX() - mTitleBar.getLeft());
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/**
	 * 스크롤 이벤트 전파.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Any NullPointerException from the superclass or the client is swallowed. If the
		// superclass throws, the client is not notified of that scroll.
		try {
			super.onScrollChanged(l, t, oldl, oldt);
			if (browserViewClient != null) {
				browserViewClient.onScrollChanged(this, l, t, oldl, oldt);
			}
		} catch (NullPointerException e) {
			//Ignore.
		}
	}

	/**
	 * 임베디드된 타이틀 바 사용 여부를 설정한다.
	 *
	 * @param use 사용여부
	 */
	public void setUseEmbededView(boolean use) {
		// Showing only acts when the bar is hidden, so repeated calls never re-attach it. Hiding
		// always runs and always sets the flag.
		if (use) {    // 타이틀 바 표시
			if(hideEmbededView) {    // 내부에서 처리 여부값이 표시로 설정되어 있다면
				if (Build.VERSION.SDK_INT >= 16) {    // JellyBean 이상에서 타이틀 바 표시
					setEmbeddedTitleBarJellyBean(mTitleBar);
				} else {
					// Below SDK 16 the WebView method is looked up by name and invoked through
					// reflection.
					MethodInvoker.invokeMethod(WebView.class, this, "setEmbeddedTitleBar", new Class<?>[]{ View.class }, mTitleBar);
				}
				hideEmbededView = false;
			}
		} else {    // 타이틀 바 감춤
			if (Build.VERSION.SDK_INT >= 16) {    // JellyBean 이상에서 타이틀 바 숨김
				setEmbeddedTitleBarJellyBean(null);
			} else {
				// The null is wrapped in an Object[] so that it is passed as one null argument,
				// not as a null argument array.
				MethodInvoker.invokeMethod(WebView.class, this, "setEmbeddedTitleBar", new Class<?>[]{ View.class }, new Object[] { null });
			}
			hideEmbededView = true;
		}
	}

	/**
	 * JB Android (4.1.1_16, 4,2_17, 4.3_18) WebView 에서 임베디드 타이틀 바 설정
	 *
	 * @param embededView 임베디드할 타이틀 바 View 객체 (null 일 경우 타이틀 바 해제)
	 */
	protected void setEmbeddedTitleBarJellyBean(View embededView) {
		try {
			// Re-embedding the same view does nothing. Otherwise the old bar is removed before the
			// new one is added at (0,0), full width, so at most one bar is a child.
			if (tempTitleBar == null || !tempTitleBar.equals(embededView)) {
				if (tempTitleBar != null) {
					removeView(tempTitleBar);
				}
				if (embededView != null) {
					addView(embededView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
				}
				tempTitleBar = embededView;
			}
		} catch (IllegalStateException e) {
			//Ignore.
		}
	}

	public boolean isDisabledEmbededView() {
		return disabledEmbededView;
	}

	public void setDisabledEmbededView(boolean disabledEmbededView) {
		// This only acts on a change. Clearing the flag does not show the bar again;
		// setUseEmbededView(true) must be called for that.
		if (this.disabledEmbededView != disabledEmbededView) {
			this.disabledEmbededView = disabledEmbededView;
			if (disabledEmbededView) {
				//이 설정이 발생하는 시점에 이미 titleBar가 세팅되어 있을 수 있으므로 임베드된 titleBar를 disabled 한다.
				setUseEmbededView(false);
			}
		}
	}
	public View getEmbededView() {
		return mTitleBar;
	}

	/**
	 * 임베디드뷰 설정.
	 */
	public void setEmbededView(View embededView) {
		mTitleBar = embededView;
		if(mTitleBar != null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			Activity actvity = (Activity)getContext();
			Display display = actvity.getWindowManager().getDefaultDisplay();
			//XXX: Honeycomb 이상부터 사용 가능한 가로, 세로 크기를 정확히 맞추기 위한 조치.
			if(Build.VERSION.SDK_INT  < 13) {
				// Raw pixel sizes are passed as measure specs. With no mode bits set they read as
				// UNSPECIFIED, so the bar takes its own preferred height.
				mTitleBar.measure(display.getWidth(), display.getHeight());
			} else {
				Point size = new Point();
				display.getSize(size);
				mTitleBar.measure(size.x, size.y);
			}
			mTitleBarHeight = mTitleBar.getMeasuredHeight();
		} else {
			// With no title bar the stored height is 0, and getTitleHeight also reports 0.
			mTitleBarHeight = 0;
		}
	}

	public int getTitleBarHeight() {
		return mTitleBarHeight;
	}

	/**
	 * KitKat에서 TitleBar의 높이를 임의로 조절한다.
	 *
	 * @param titlebarHeight 새 타이틀 바 높이
	 */
	public void setTitleBarHeight(int titlebarHeight) {
		// The difference is taken before the field is overwritten. The height is always stored,
		// but the view is only moved on KitKat when the bar is embedded. For example, 100 to 60
		// gives setY(-60) and scrollBy(0, 40). The parent must be a BrowserView and tempTitleBar
		// must be set.
		int diff = mTitleBarHeight - titlebarHeight;
		if (mTitleBarHeight != titlebarHeight) {
			mTitleBarHeight = titlebarHeight;
			if (Build.VERSION.SDK_INT >= 19 && hasEmbededTitleBar()) {
				BrowserView browserView = (BrowserView) getParent();
				tempTitleBar.setY(-titlebarHeight);
				browserView.scrollBy(0, diff);
			}
		}
	}
	public void setBrowserViewClient(BrowserViewClient browserViewClient) {
		this.browserViewClient = browserViewClient;
	}

	public BrowserViewClient getBrowserViewClient() {
		return browserViewClient;
	}

	/**
	 * Returns how much of the bar is still visible, choosing the method by SDK level. It returns 0
	 * whenever the bar is missing, hidden or fixed.
	 */
	protected int getVisibleTitleHeightImpl() {
		//XXX: KitKat 지원.
		if(hasEmbededTitleBar()) {
			if (Build.VERSION.SDK_INT >= 19) { //KitKat
				// On KitKat the bar's parent must be a BrowserView. Its scroll offset, taken as an
				// absolute value, is the visible part.
				return Math.abs(((BrowserView)mTitleBar.getParent()).getScrollY());
			} else if(Build.VERSION.SDK_INT >= 16) { // JellyBean (Android OS 4.1/4.2/4.3)
				return getVisibleTitleHeightOnJB();
			} else if(Build.VERSION.SDK_INT >= 11) { // Honeycomb
				return getVivibleTitleHeightOnHC();
			} else { //그 이전버전
				// For example, a bar height of 120 and scrollY 50 give 70. A scrollY of 200 gives
				// 0, and a negative scrollY counts as 0.
				return Math.max(mTitleBar.getHeight() - Math.max(0, getScrollY()), 0);
			}
		} else {
			return 0;
		}
	}

	private int getVivibleTitleHeightOnHC() {
		int height = 0;
		// Any reflection failure leaves the height at 0.
		try {
			Method m = WebView.class.getDeclaredMethod("getVisibleTitleHeight");
			m.setAccessible(true);
			Object ret = m.invoke(this);
			if(ret instanceof Number) {
				height = ((Number) ret).intValue();
			}
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		return height;
	}

	/**
	 * 웹뷰의 getVisibleTitleHeight() 획득 by reflection.
	 *
	 * @return - 현재 보여지고 있는 타이틀의 높이(리플렉션 동작 실패시 스크롤 위치를 뺀 타이틀 바 높이를 반환.)
	 */
	private int getVisibleTitleHeightOnJB() {
		Object webViewClassic = MethodInvoker.invokeMethod(WebView.class, this, "getWebViewProvider");
		if(webViewClassic != null) {
			// If the provider or its result is null, this falls back to the bar height minus the
			// scroll, clamped at 0.
			Integer visibleHeight = (Integer) MethodInvoker.invokeMethod(webViewClassic.getClass(), webViewClassic, "getVisibleTitleHeight");
			if (visibleHeight != null) {
				return visibleHeight;
			}
		}
		return Math.max(mTitleBar.getHeight() - Math.max(0, getScrollY()), 0);
	}

	/**
	 * 타이틀 바 실제 높이 반환
	 *
	 * @see android.webkit.WebViewClassic.TitleBarDelegate#getTitleHeight()
	 */
	@Override
	public int getTitleHeight() {
		// The height reported to the WebView is 0 whenever the bar is disabled, hidden or unset.
		return (disabledEmbededView || hideEmbededView || mTitleBar == null) ? 0 : mTitleBarHeight;
	}

	/**
	 * 타이틀 바를 임베드할 필요 없음.
	 *
	 * @see android.webkit.WebViewClassic.TitleBarDelegate#onSetEmbeddedTitleBar(android.view.View)
	 */
	@Override
	public void onSetEmbeddedTitleBar(View title) {
		//do nothing.
	}

	/**
	 * 타이틀 바가 지정되어 있는지 여부
	 *
	 * @return true: 지정됨, false: 지정되지 않음
	 */
	public boolean hasTitleBar() {
		return mTitleBar != null;
	}

	/**
	 * 타이틀 바 표시 여부
	 *
	 * @return true: 표시, false: 미표시
	 */
	public boolean isShowingTitleBar () {
		return !hideEmbededView;
	}

	public boolean isFixedTitlaBar() {
		return fixedTitlaBar;
	}

	/**
	 * 타이틀 바가 임베디드되어 있는지 여부
	 *
	 * @return true: 임베디드, false: 임베디드되지 않음
	 */
	boolean hasEmbededTitleBar() {
		// A fixed bar does not count as embedded, so the scroll-dependent height logic skips it.
		boolean hasEmbededTitleBar = mTitleBar != null && !hideEmbededView && !fixedTitlaBar;
		return hasEmbededTitleBar;
	}

	/**
	 * SDK 10 (Gingerbread) 이하에서는 상위 구현을 호출하지 않는다.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if (Build.VERSION.SDK_INT > 10) {
			super.onConfigurationChanged(newConfig);
		}
	}
}
