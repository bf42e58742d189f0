/*
 * Hosts the search results screen: a view pager of result pages for clip, live, playlist, pot and
 * theme searches under a sliding tab strip whose tabs show per-type result counts. doSearch stores
 * the keyword, resets the live and PD counts and posts a SearchEvent on the shared event bus;
 * child pages that subscribe run their own searches and post SearchCountEvents back.
 * onSearchCountEvent writes each count into the count label of the matching tab. The fragment
 * registers with the bus in onCreate and unregisters in onDestroy, so count events reach it only
 * between those two calls.
 */
package net.daum.android.tvpot.fragment.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.event.SearchCountEvent;
import net.daum.android.tvpot.event.SearchEvent;
import net.daum.android.tvpot.fragment.BaseFragment;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.widget.SlidingTabLayout;

public class SearchResultFragment extends BaseFragment {

    public static final String TAG = SearchResultFragment.class.getSimpleName();

    private SlidingTabLayout slidingTabLayout;
    /**
     * Tab view last marked selected, kept so the next page selection can clear its selected state.
     */
    private View prevTabView;

    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private String keyword;

    /**
     * Live and PD counts are kept separately because both are shown summed on the one live tab;
     * doSearch resets both to zero.
     */
    private int searchLiveCount = 0;
    private int searchPdCount = 0;

    /**
     * Takes no arguments; the keyword arrives later through doSearch.
     */
    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvpotLog.d("tvpot", "searchResultFramgent onCreate");

        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);

        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so when the view is requested again the pager,
        // adapter and tabs are not rebuilt.
        if (contentView != null) {
            return contentView;
        }

        TvpotLog.d("tvpot", "searchResultFramgent onCreateView");

        contentView = inflater.inflate(R.layout.fragment_search_main, container, false);

        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) contentView.findViewById(R.id.pager);
        // A limit of one less than the page count keeps every page resident once created, so
        // switching tabs does not destroy pages; with 5 titles the limit is 4.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.setAdapter(pagerAdapter);

        slidingTabLayout = (SlidingTabLayout) contentView.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.search_tab_item, R.id.text_searchTab);
        slidingTabLayout.setSelectedIndicatorColors(ApiCompat.getColor(getContext(), R.color.c_ff1492ff));
        slidingTabLayout.setViewPager(viewPager);

        // The page change listener is given to the tab layout rather than directly to the pager.
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TvpotLog.d("tvpot", "on page selected " + position);
                // Tab selection state is toggled by hand; if no tab view exists for the position,
                // nothing changes and prevTabView keeps the old tab.
                View tabView = slidingTabLayout.getTabView(position);
                if (tabView != null) {
                    if (prevTabView != null) {
                        prevTabView.setSelected(false);
                    }

                    tabView.setSelected(true);
                    prevTabView = tabView;
                }

                // Only position 1, the live page, reports a tracking event.
                switch (position) {
                    case 1:
                        TiaraTrackUtil.trackVodSearch(SearchResultFragment.this, "live_result");
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return contentView;
    }


    /**
     * Both counts are reset before posting so the live tab's sum starts fresh for the new keyword;
     * Otto delivers the event to the registered pages such as SearchThemeFragment.onSearchEvent.
     */
    public void doSearch(@NonNull String keyword) {
        this.keyword = keyword;
        searchLiveCount = 0;
        searchPdCount = 0;

        EventBus.getInstance().post(SearchEvent.newInstance(keyword));
    }

    public String getKeyword() {
        return keyword;
    }


    @Subscribe
    public void onSearchCountEvent(@NonNull SearchCountEvent event) {
        // Index stays 0 for any search type not matched below.
        int index = 0;
        switch (event.getSearchType()) {
            case CLIP:
                index = Enums.SearchType.CLIP.getCode();
                break;
            // PD results are shown on the LIVE tab; each case overwrites only its own count and
            // the label shows the sum, so LIVE 3 then PD 5 gives "(8)".
            case PD:
                searchPdCount = event.getCount();
                index = Enums.SearchType.LIVE.getCode();
                break;
            case LIVE:
                searchLiveCount = event.getCount();
                index = Enums.SearchType.LIVE.getCode();
                break;
            case PLAYLIST:
                index = Enums.SearchType.PLAYLIST.getCode();
                break;
            case POT:
                index = Enums.SearchType.POT.getCode();
                break;
            case THEME:
                index = Enums.SearchType.THEME.getCode();
                break;
        }
        // The enum code is used as the tab position, so each type's code must equal the position
        // getItem builds that page at.
        View tabView = slidingTabLayout.getTabView(index);
        if (tabView != null) {
            TextView text = (TextView) tabView.findViewById(R.id.text_searchTabCount);
            StringBuilder sb = new StringBuilder();
            sb.append("(");

            if (event.getSearchType() == Enums.SearchType.PD || event.getSearchType() == Enums.SearchType.LIVE) {
                sb.append(searchLiveCount + searchPdCount);
            } else {
                sb.append(event.getCount());
            }

            sb.append(")");
            text.setText(sb.toString());
        }
    }

    /**
     * Titles come from a string array resource; getCount follows the array length while getItem
     * builds only positions 0 to 4.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        List<String> titles;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // getResources belongs to the enclosing fragment, which is attached here because the
            // adapter is built in onCreateView.
            titles = Arrays.asList(getResources().getStringArray(R.array.search_type));
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = SearchClipFragment.newInstance();
                    break;
                case 1:
                    fragment = SearchLiveContainerFragment.newInstance();

                    break;
                case 2:
                    fragment = SearchPlaylistFragment.newInstance();
                    break;
                case 3:
                    fragment = SearchPotFragment.newInstance();
                    break;
                case 4:
                    fragment = SearchThemeFragment.newInstance();
                    break;
                default:
                    // Any position past 4 throws, so the title array must not hold more than five
                    // entries.
                    throw new IndexOutOfBoundsException("Search result index out of bound exception");
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
