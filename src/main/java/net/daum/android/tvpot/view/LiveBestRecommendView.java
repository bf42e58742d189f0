/*
 * Two-tab live block that holds a best list and a recommended list of broadcasts. It shows the
 * selected list in a pager with two broadcasts per page, and a row of dots marks the current page.
 * The setters supply the lists, then initBestRecommendItem builds the dots, the adapter and the
 * page listener. Tab clicks switch the selection and rebuild through the same method with the
 * stored fragment. The page count is inflated so swiping wraps around, and positions are reduced
 * modulo the page count both for dots and for page content.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.fragment.BaseFragment;
import net.daum.android.tvpot.fragment.LiveBestRecommendItemFragment;
import net.daum.android.tvpot.model.BaseBroadcastBean.BaseBroadcast;
import net.daum.android.tvpot.utils.TiaraTrackUtil;

public class LiveBestRecommendView extends RelativeLayout {

	private View rootView;
	private View bestRecommendView;
	private IndicatingViewPager mViewPager;

	private LinearLayout indicatorLayout;

	private TextView bestTxt;
	private TextView recommendTxt;

	private List<BaseBroadcast> bestLiveList;
	private List<BaseBroadcast> recommendLiveList;

	private PagerAdapter mPagerAdapter;

	private BaseFragment mBaseFragment;

	public LiveBestRecommendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LiveBestRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LiveBestRecommendView(Context context) {
		super(context);
		initView();
	}

	/**
	 * The block starts hidden with the best tab selected; it becomes visible only once
	 * initBestRecommendItem finds enough data.
	 */
	private void initView() {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_live_best_recommend, this, true);
		bestRecommendView = rootView.findViewById(R.id.best_recommend_layout);
		mViewPager = (IndicatingViewPager)rootView.findViewById(R.id.pager);
		indicatorLayout = (LinearLayout)rootView.findViewById(R.id.indicator_layout);
		bestTxt = (TextView)rootView.findViewById(R.id.best_txt);
		bestTxt.setSelected(true);
		bestTxt.setOnClickListener(clickListener);
		recommendTxt = (TextView)rootView.findViewById(R.id.recommend_txt);
		recommendTxt.setOnClickListener(clickListener);
		bestRecommendView.setVisibility(View.INVISIBLE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.best_txt:
					// A click on the tab that is already selected does nothing: no rebuild and no
					// tracking event.
					if (!view.isSelected()) {
						view.setSelected(true);
						recommendTxt.setSelected(false);
						initBestRecommendItem(mBaseFragment);
						TiaraTrackUtil.trackVodLive(mBaseFragment, "best_live_tab");
					}
					break;

				case R.id.recommend_txt:
					if (!view.isSelected()) {
						view.setSelected(true);
						bestTxt.setSelected(false);
						initBestRecommendItem(mBaseFragment);
						TiaraTrackUtil.trackVodLive(mBaseFragment, "suggest_live_tab");
					}
					break;
			}
		}
	};

	public void setBestLiveList(List<BaseBroadcast> bestLiveList) {
		this.bestLiveList = bestLiveList;
	}

	public void setRecommendLiveList(List<BaseBroadcast> recommendLiveList) {
		this.recommendLiveList = recommendLiveList;
	}

	public void initBestRecommendItem(BaseFragment baseFragment) {
		// Both lists need at least two broadcasts, one full page each; otherwise nothing changes
		// and the block stays as it was.
		if (bestLiveList == null || bestLiveList.size() < 2 || recommendLiveList == null
			|| recommendLiveList.size() < 2) {
			return;
		}
		bestRecommendView.setVisibility(View.VISIBLE);
		List<BaseBroadcast> list = bestTxt.isSelected() ? bestLiveList : recommendLiveList;
		indicatorLayout.removeAllViews();
		// Each page shows two broadcasts, so an odd last broadcast is left out; five broadcasts
		// give two pages.
		final int pageSize = list.size() / 2;
		for (int i = 0; i < pageSize; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen
				.live_paging_width), getResources().getDimensionPixelSize(R.dimen.live_paging_height)));
			imageView.setBackgroundResource(R.drawable.live_best_recommend_indicator_selector);
			imageView.setPadding(20, 0, 20, 0);
			indicatorLayout.addView(imageView);
		}

		// Stored so tab clicks can pass it back into this method.
		mBaseFragment = baseFragment;

		// With more than one page the count is 1000 times the page count and paging starts in the
		// middle, so the user can swipe both ways. 3 pages give 3000 positions and a start of
		// 1500, and 1500 % 3 is 0, so the first page shows first. A single page gets count 1 and
		// no wrap.
		mPagerAdapter = new PagerAdapter(mBaseFragment.getActivity().getSupportFragmentManager(),
			pageSize > 1 ? pageSize * 1000 : pageSize, list);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(pageSize > 1 ? (pageSize * 1000) / 2 : 0);
		mViewPager.setOffscreenPageLimit(1);
		final List<BaseBroadcast> pageList = list;
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Maps a virtual position to its dot: 1502 with 6 broadcasts gives 1502 % 3 = 2,
				// the third dot.
				int curIndex = position % (pageList.size() / 2);
				for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
					indicatorLayout.getChildAt(i).setSelected(false);
				}
				indicatorLayout.getChildAt(curIndex).setSelected(true);
				if (bestTxt.isSelected()) {
					TiaraTrackUtil.trackVodLive(mBaseFragment, "best_live_swipe");
				} else {
					TiaraTrackUtil.trackVodLive(mBaseFragment, "suggest_live_swipe");
				}
			}
		});
		// The listener is attached after setCurrentItem, so the starting page fires no selection
		// and the first dot is marked here instead.
		indicatorLayout.getChildAt(0).setSelected(true);
	}

	private class PagerAdapter extends FragmentStatePagerAdapter {
		String typeTitle;
		int count;
		List<BaseBroadcast> list;

		public PagerAdapter(FragmentManager fm, int count, final List<BaseBroadcast> list) {
			super(fm);
			this.count = count;
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			// Same modulo as the dot listener, so page and dot agree: index 2 reads broadcasts 4
			// and 5.
			int curIndex = position % (list.size() / 2);
			BaseBroadcast item1 = list.get(curIndex * 2);
			BaseBroadcast item2 = list.get(curIndex * 2 + 1);
			LiveBestRecommendItemFragment fragment = LiveBestRecommendItemFragment.create(typeTitle, curIndex, item1, item2);
			return fragment;
		}

		@Override
		public int getCount() {
			return count;
		}
	}
}
