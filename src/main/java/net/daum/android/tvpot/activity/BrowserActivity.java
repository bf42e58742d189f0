/*
 * Extends the library browser activity to show the page from the url extra as a popup, optionally
 * with a close button pinned to the top right. A custom WebViewClient finishes with RESULT_OK when
 * the page navigates to either close URL prefix. A custom WebChromeClient sends new-window
 * requests to an external ACTION_VIEW intent instead of opening a child window. The back extra
 * decides whether Back closes the whole popup or goes through the parent's handling.
 */
package net.daum.android.tvpot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.mf.browser.BaseWebChromeClient;
import net.daum.mf.browser.BaseWebViewClient;
import net.daum.mf.browser.BrowserView;

/**
 * 브라우저 팝업
 */
public class BrowserActivity extends net.daum.mf.browser.BrowserActivity {

	public static final String TAG = BrowserActivity.class.getSimpleName();

	public static final String PARAM_URL = "url";
	public static final String PARAM_BACK = "back";
	public static final String PARAM_CLOSE_BTN_VISIBLE = "closeBtnVisible";

    /**
     * Matched with startsWith, so a URL such as CLOSE_URL plus a query string still closes the
     * popup.
     */
    public static final String CLOSE_URL = "http://app.video.example/close";
    public static final String CLOSE_URL_EVENT = "http://close/";

	// 백버튼 처리 여부
	private boolean allowBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// 팝업 창을 닫기 위한 버튼 노출
		boolean isShowCloseBtn = getIntent().getBooleanExtra(PARAM_CLOSE_BTN_VISIBLE, true);
		// The extra defaults to true, so the button appears unless the caller passes false.
		if (isShowCloseBtn) {
			ImageButton closeBtn = new ImageButton(this);
			closeBtn.setImageDrawable(ApiCompat.getDrawable(this, R.drawable.player_popup_close));
			closeBtn.setBackgroundDrawable(null);
			// 4dp is converted to pixels so the padding around the icon scales with screen
			// density.
			int padding = UIUtils.convertDipToPx(this, 4);
			closeBtn.setPadding(padding, padding, padding, padding);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BrowserActivity.this.finish();
				}
			});
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// With only ALIGN_PARENT_RIGHT set, RelativeLayout keeps the button at the top, so it
			// sits in the top-right corner over the page.
			browser.addView(closeBtn, lp);
		}

		browser.setWebViewClient(new MyWebViewClient(browser));
		browser.setWebChromeClient(new MyWebChromeClient(browser));

		/**
		 * 웹뷰 기본 설정
		 */
		WebView webView = browser.getWebView();
		WebSettings settings = webView.getSettings();
		// Enabling multiple windows is what makes the WebView call onCreateWindow for window.open
		// or target=_blank links, which MyWebChromeClient redirects.
		settings.setSupportMultipleWindows(true);


		// The default true keeps normal back handling; false makes Back close the popup outright.
		allowBack = getIntent().getBooleanExtra(PARAM_BACK, true);

        String url = getIntent().getStringExtra(PARAM_URL);
		browser.loadUrl(url);
	}

	/**
	 * 닫기 링크 처리를 행한다.
	 */
	private class MyWebViewClient extends BaseWebViewClient {

		public MyWebViewClient(BrowserView browser) {
			super(browser);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			if (StringUtils.isNotBlank(url)) {
				// After finishing, control still falls through to the base client, so its return
				// value decides the load result.
				if (url.startsWith(CLOSE_URL) || url.startsWith(CLOSE_URL_EVENT)) {
					BrowserActivity.this.setResult(RESULT_OK);
					BrowserActivity.this.finish();
				}

			}
			return super.shouldOverrideUrlLoading(webview, url);
		}

	}

	@Override
	public void onBackPressed() {
		if (!allowBack) {
			finish();
		} else {
			// Delegates to the parent browser activity.
			super.onBackPressed();
		}
	}

	private class MyWebChromeClient extends BaseWebChromeClient {

		public MyWebChromeClient(BrowserView browser) {
			super(browser);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
			boolean retValue = true;
			try {
				WebView myview = view;
				// The URL comes from the hit test of the element last touched, i.e. the tapped
				// link. If it is missing, Uri.parse throws; if no app handles the intent,
				// startActivity throws; both land in the catch block.
				WebView.HitTestResult result = myview.getHitTestResult();
				String url = result.getExtra();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				BrowserActivity.this.startActivity(i);
			} catch (Exception e) {
				// The fallback lets the base chrome client handle the window request normally.
				retValue = super.onCreateWindow(view, dialog, userGesture, resultMsg);
			}
			return retValue;
		}
	}
}
