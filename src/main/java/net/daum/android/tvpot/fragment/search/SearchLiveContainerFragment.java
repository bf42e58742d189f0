/*
 * Hosts two swipeable pages, on-air live results and PD results, under two custom tabs, and keeps
 * tab selection in step with the ViewPager whether the user taps a tab or swipes. It registers on
 * the app event bus from onCreate to onDestroy. LiveFavoriteEvent starts an add-favorite load for
 * a PD, and SearchCountEvent writes result counts onto the matching tab.
 */
package net.daum.android.tvpot.fragment.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.AddFavoriteProgramCommand;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.event.LiveFavoriteEvent;
import net.daum.android.tvpot.event.SearchCountEvent;
import net.daum.android.tvpot.fragment.BaseFragment;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.view.SearchLiveTab;

public class SearchLiveContainerFragment extends BaseFragment implements View.OnClickListener {
    private SearchLiveTab tabLive;
    private SearchLiveTab tabPD;
    private ViewPager viewpager;

    public static Fragment newInstance() {
        return new SearchLiveContainerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_live, container, false);
        tabLive = (SearchLiveTab) view.findViewById(R.id.tab_live);
        tabLive.setTitle(getString(R.string.search_live_onair));
        // The live tab starts selected to match the ViewPager's initial page 0.
        tabLive.setSelected(true);
        tabLive.setOnClickListener(this);

        tabPD = (SearchLiveTab) view.findViewById(R.id.tab_pd);
        tabPD.setTitle(getString(R.string.search_live_pd));
        tabPD.setOnClickListener(this);

        viewpager = (ViewPager) view.findViewById(R.id.live_viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 match the adapter's order (live, then PD). Tab clicks that
                // change the page via setCurrentItem also arrive here, so tracking is sent from
                // this listener rather than from onClick.
                switch (position) {
                    case 0:
                        TiaraTrackUtil.trackVodSearch(SearchLiveContainerFragment.this, "live_tap");     // 라이브 검색 live 탭 선택 트래킹
                        tabLive.setSelected(true);
                        tabPD.setSelected(false);
                        break;
                    case 1:
                        TiaraTrackUtil.trackVodSearch(SearchLiveContainerFragment.this, "PD_tap");     // 라이브 검색 PD 탭 선택 트래킹
                        tabLive.setSelected(false);
                        tabPD.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The child fragment manager ties the two page fragments to this fragment's lifecycle.
        viewpager.setAdapter(new SearchLivePagerAdapter(getChildFragmentManager()));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration spans onCreate to onDestroy, so events are received even while the view
        // is torn down, not only while it is shown.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_live:
                tabLive.setSelected(true);
                tabPD.setSelected(false);
                // Passes false to switch pages without the scroll animation.
                viewpager.setCurrentItem(0, false);
                break;
            case R.id.tab_pd:
                tabLive.setSelected(false);
                tabPD.setSelected(true);
                viewpager.setCurrentItem(1, false);
                break;
        }
    }

    /**
     * Supplies exactly two pages, created on demand through each child's newInstance.
     */
    private class SearchLivePagerAdapter extends FragmentPagerAdapter {

        public SearchLivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = SearchLIveFragment.newInstance();
                    break;
                case 1:
                    fragment = SearchPDFragment.newInstance();
                    break;
                default:
                    // Positions beyond 1 cannot occur while getCount returns 2; this guards
                    // against a mismatch if the count changes.
                    throw new IndexOutOfBoundsException("SearchLivePagerAdapter out of index");
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * PD 북마크 이벤트 핸들러
     */
    @Subscribe
    public void onLiveFavoriteEvent(@NonNull LiveFavoriteEvent event) {
        AddFavoriteProgramCommand command = new AddFavoriteProgramCommand(getActivity());
        // The add-favorite load starts only when the event carries a non-empty PD id, but the
        // bookmark tracking below is sent either way.
        if(!StringUtils.isEmpty(event.getPdDaumId()))
            command.load(getLoaderManager(), R.id.loader_add_live_favorite, AddFavoriteProgramCommand.getBundle(event.getPdDaumId()));
        TiaraTrackUtil.trackVodSearch(this, "result_sorting live_result_bookmark");    // 라이브 검색 PD 북마크 클릭시 로깅 전송
    }

    /**
     * onAir, PD 탭 리스트 카운트 표시용 이벤트 핸들러
     */
    @Subscribe
    public void onSearchCountEvent(@NonNull SearchCountEvent event) {
        // Routes the count to the tab of the same search type; other types are ignored.
        switch(event.getSearchType()) {
            case LIVE:
                tabLive.setCount(event.getCount());
                break;
            case PD:
                tabPD.setCount(event.getCount());
                break;
        }
    }
}
