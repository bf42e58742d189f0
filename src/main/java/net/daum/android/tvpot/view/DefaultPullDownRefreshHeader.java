/*
 * Pull-down refresh header that switches among three child views: an arrow when idle, a progress
 * bar while loading, and an error panel whose retry text restarts loading through the load
 * manager. The child views are looked up only in onFinishInflate, so the header must be inflated
 * from XML with those ids before any state callback runs.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.utils.UIUtils;

public class DefaultPullDownRefreshHeader extends RelativeLayout implements
		PullDownRefreshHeader, View.OnClickListener {
	private PullDownRefreshListWrap.PullDownRefreshLoadManager loadManager;

	private ImageView arrow;
	private ProgressBar loadingBar;
	private View errorView;

	public DefaultPullDownRefreshHeader(Context context) {
		super(context);
		init();
	}

	public DefaultPullDownRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DefaultPullDownRefreshHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	/**
	 * Idle state with only the arrow showing, used right after inflation and, with a delay, after
	 * an update completes.
	 */
	private void initView() {
		arrow.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.INVISIBLE);
		// The retry click listener is registered here, so it takes effect once the header has
		// been inflated.
		findViewById(R.id.text_pulldownErrorRefresh).setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		arrow = (ImageView) findViewById(R.id.image_pulldown);
		loadingBar = (ProgressBar) findViewById(R.id.progress_pulldown);
		errorView = findViewById(R.id.layout_pulldownError);
		initView();
	}

	@Override
	public void onLoading() {
		arrow.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.INVISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUpdateDisable() {
		// do notthing
	}

	@Override
	public void onUpdateEnable() {
		// do notthing
	}

	@Override
	public void onUpdated() {
		// The reset waits 100 ms, so the progress bar stays up briefly after the update before the
		// arrow returns.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				initView();
			}
		}, 100);
	}

	@Override
	public int getGap() {
		// The gap is 45 dp, passed through UIUtils.convertDipToPx.
		return UIUtils.convertDipToPx(getContext(), 45);
	}

	@Override
	public void onTouch(float gap) {
		// do notthing
	}

	@Override
	public void onError() {
		// The error state hides the arrow and the progress bar so only the retry panel shows.
		arrow.setVisibility(View.INVISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setLoadManager(PullDownRefreshListWrap.PullDownRefreshLoadManager manager) {
		loadManager = manager;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_pulldownErrorRefresh) {
			// If no manager has been set yet, the retry click does nothing.
			if (loadManager != null) {
				loadManager.start();
			}
		}
	}
}
