/*
 * Hosts the main tabbed screen: a view pager of three child fragments under a styled sliding tab
 * strip. The inflated content view is cached in a field. Later onCreateView calls detach it from
 * its old parent and return it again, so the pager, adapter and child pages are built only once. A
 * starting tab can be requested through newInstance or changeTab before the pager exists; it is
 * applied when the pager is first built. Page selections are reported through TiaraTrackUtil using
 * per-tab names from getPageName.
 */
package net.daum.android.tvpot.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.view.IndicatingViewPager;
import net.daum.android.tvpot.widget.SlidingTabLayout;

public class MainFragment extends BaseFragment {

    public static final String TAG = MainFragment.class.getSimpleName();

    private ViewPagerAdapter adapter;

    private View contentView;

    private IndicatingViewPager pager;

    SlidingTabLayout slidingTabLayout;

    /**
     * Tab to show when the pager is first built; 0 is already the pager's default, so only nonzero
     * values are applied.
     */
    private int defaultIdx = 0;

    public static MainFragment newInstance(){
        return new MainFragment();
    }

    /**
     * The index is kept in a plain field rather than in the arguments bundle.
     */
    public static MainFragment newInstance(int defaultIdx){
        MainFragment instance = new MainFragment();
        instance.defaultIdx = defaultIdx;
        return instance;
    }

    public MainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call builds everything; later calls reuse the cached view and only need to detach
        // it.
        if(contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_main, container, false);
            pager = (IndicatingViewPager) contentView.findViewById(R.id.viewpager_tab);
            String[] titles = getResources().getStringArray(R.array.main_tab);
            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            adapter = new ViewPagerAdapter(getChildFragmentManager(), titles);
            pager.setAdapter(adapter);
            // A limit of titles.length - 1 keeps every page alive; with three titles the limit is
            // 2, so none of the three pages is ever destroyed while swiping.
            pager.setOffscreenPageLimit(titles.length - 1);

            slidingTabLayout = (SlidingTabLayout) contentView.findViewById(R.id.sliding_tabs);
            slidingTabLayout.setDefaultIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.main_tab_indicator_height));
            slidingTabLayout.setDefaultIndicatorColor(ApiCompat.getColor(getContext(), R.color.black));
            slidingTabLayout.setSelectedIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.main_tab_indicator_height));
            slidingTabLayout.setCustomTabView(R.layout.main_tab_view, R.id.text_main_tab_title);
            slidingTabLayout.setSelectedIndicatorColors(ApiCompat.getColor(getContext(), R.color.c_FF22AAFF));
            slidingTabLayout.setDistributeEvenly(true);
            slidingTabLayout.setViewPager(pager);
            slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Every selection logs "swipe" and the page view, then a tab-specific event; a
                    // position outside 0 to 2 logs only the first two.
                    TiaraTrackUtil.trackVodTop(MainFragment.this, "swipe");
                    TiaraTrackUtil.trackPage(getPageName(position), uniqueId);
                    switch (position) {
                        case 0:
                            TiaraTrackUtil.trackVodTop(MainFragment.this, "besttab");
                            break;
                        case 1:
                            TiaraTrackUtil.trackVodTop(MainFragment.this, "recommendtab");
                            break;
                        case 2:
                            TiaraTrackUtil.trackVodTop(MainFragment.this, "livetab");
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            if(defaultIdx != 0) {
                pager.setCurrentItem(defaultIdx);
            }
        }else {
            // A view that already has a parent cannot be added to another, so it is detached
            // first; removeAllViews clears every child of that old parent, not just contentView.
            ViewGroup parentView = (ViewGroup)contentView.getParent();
            if(parentView != null) {
                parentView.removeAllViews();
            }
        }

        // The guide is hidden whenever hideGuideMain() is true; otherwise it is shown and
        // setGuideMain() is called.
        if ( PreferenceManager.hideGuideMain() ) {
            contentView.findViewById(R.id.guide_fragment).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.guide_fragment).setVisibility(View.VISIBLE);
            PreferenceManager.setGuideMain();
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Before the view is built, the index is stored and applied on the first onCreateView;
     * afterwards the pager switches immediately.
     */
    public void changeTab(int idx){
        if(pager != null) {
            pager.setCurrentItem(idx);
        }else {
            defaultIdx = idx;
        }
    }

    /**
     * Position 2 is the LiveFragment page in the adapter; unlike changeTab, nothing is stored when
     * the pager is still null.
     */
    public void goToLiveTab(){
        if(pager != null) {
            pager.setCurrentItem(2);
        }
    }

    @Override
    protected String getPageName() {
        // Reads the pager, so it needs onCreateView to have run first.
        return getPageName(pager.getCurrentItem());
    }

    /**
     * Maps 0, 1 and 2 to tracking names; any other index yields the empty string.
     */
    private String getPageName(int tabIdx) {
        String pageName = "";
        switch (tabIdx) {
            case 0:
                pageName = "best";
                break;
            case 1:
                pageName = "recommend";
                break;
            case 2:
                pageName = "live";
                break;
        }
        return pageName;
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter{

        private String[] titles;

        public ViewPagerAdapter(@NonNull FragmentManager fm, @NonNull String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment = BestFragment.newInstance();
                    break;
                case 1:
                    fragment = HotissueFragment.newInstance();
                    break;
                case 2:
                    fragment = LiveFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the R.array.main_tab resource, so that array and the three
            // cases in getItem must stay the same length.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
