/*
 * Shows the live-broadcast tab: a header with a featured-broadcast pager, best and recommended
 * rows and a linear-broadcast grid, above a paged list of broadcasts that can be filtered by
 * category and sorted. onCreateView starts both the home request and the category request. The
 * home callback fills the header sections and then calls refreshListView, which resets paging and
 * loads the first list page; onMore fetches the pages after it. Pull-down refresh keeps its
 * manager in refreshManager until setSuccess or setFailed closes it. Coverage events from the
 * event bus, delivered only between onResume and onPause, insert or remove eMBMS items at the
 * front of featuredBroadcastList, which the pager adapter reads by reference.
 */
package net.daum.android.tvpot.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.daum.PotPlayer.eMBMS.eMBMSManager;
import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.BroadcastListAdapter2;
import net.daum.android.tvpot.adapter.CJLinearGridAdapter;
import net.daum.android.tvpot.command.AddFavoriteProgramCommand;
import net.daum.android.tvpot.command.BroadcastCommand;
import net.daum.android.tvpot.command.CategoryBroadcastCommand;
import net.daum.android.tvpot.command.LiveCategoryCommand;
import net.daum.android.tvpot.command.LiveHomeBroadcastCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.dialog.SearchSortListDialog;
import net.daum.android.tvpot.dialog.SortDialog;
import net.daum.android.tvpot.event.KTeMBMSCoverageEvent;
import net.daum.android.tvpot.event.LiveFavoriteEvent;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.CategoryBroadcastBean;
import net.daum.android.tvpot.model.LiveCategoryBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_broadcast;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_category_broadcast_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_category_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_live_home_broadcast;
import net.daum.android.tvpot.model.enumeration.Sort;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.DateUtils;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.NetworkUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.utils.VersionUtils;
import net.daum.android.tvpot.view.ClickableViewPager;
import net.daum.android.tvpot.view.LiveBestRecommendView;
import net.daum.android.tvpot.view.MoreListView;
import net.daum.android.tvpot.view.PullDownRefreshListWrap;

/**
 * Listens for pull-down refresh, view clicks, load-more requests and list row taps. Each of these
 * callbacks leads into one of the loaders below.
 */
public class LiveFragment extends BaseFragment implements PullDownRefreshListWrap.OnRefreshListener
                                                        , View.OnClickListener
                                                        , MoreListView.OnMoreListener
                                                        , AdapterView.OnItemClickListener {

    private PullDownRefreshListWrap listWrap;
    private MoreListView listView;
    private BroadcastListAdapter2 adapter;
    private View headerView;
    private ImageButton buttonSort;
    private SortDialog sortDialog;
    private SearchSortListDialog categorySortDialog;
    private TextView sortTypeTxt;
    private List<LiveCategoryBean> categoryTypeList;
    /**
     * Whether the server reports more items than have been loaded so far. It is passed to
     * listView.endLoading so the list knows whether to offer another page.
     */
    private boolean hasMore = true;
    /**
     * Set by inCoverage and cleared by outCoverage. It makes a later home reload re-add the eMBMS
     * item, and it stops a repeated coverage event from adding the item twice.
     */
    private boolean inKTeMBMSCoverage = false;

    private ViewPagerAdapter pagerAdapter;
    private ClickableViewPager clickableViewPager;
    /**
     * The same list object is handed to ViewPagerAdapter, so adding to it or removing from it
     * changes the pager's page count directly.
     */
    private List<BaseBroadcastBean.BaseBroadcast> featuredBroadcastList;

    //k-mbms
    private ArrayList<eMBMSManager.Servicelist> serviceInfoList;

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    /**
     * Non-null only while a pull-down refresh is running. It is set to null again after stop or
     * fail.
     */
    private PullDownRefreshListWrap.PullDownRefreshLoadManager refreshManager;

    /**
     * Category id sent with every list request. It stays 0 until the user picks a category, which
     * matches the value of the first entry added in addBroadcastCategoryList.
     */
    private int categorySortType;
    /**
     * Next page to request. addCategoryList sends it and then increments it; a failed request
     * decrements it again.
     */
    private int page = 1;
    private Sort sort = Sort.VIEWER; // Default는 조회순으로 한다.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoryTypeList = new ArrayList<LiveCategoryBean>();
        // A copy-on-write list lets removeKTeMBMSBroadcastList remove items while it iterates,
        // because the iterator walks over a snapshot instead of throwing
        // ConcurrentModificationException.
        featuredBroadcastList = new CopyOnWriteArrayList<BaseBroadcastBean.BaseBroadcast>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_live, container, false);

        listWrap = (PullDownRefreshListWrap)contentView.findViewById(R.id.live_list_wrap);
        listWrap.setPullDownRefreshListListener(this);

        buttonSort = (ImageButton)contentView.findViewById(R.id.button_liveSort);
        buttonSort.setOnClickListener(this);

        listView = (MoreListView)contentView.findViewById(R.id.live_list);
        listView.setOnMoreListener(this);
        listView.setOnItemClickListener(this);
        // Tapping the empty or error view retries both startup requests, the same way the first
        // load does.
        listView.setOnEmptyClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHomeBroadcastInfo();
                addBroadcastCategoryList(false);
            }
        });
        adapter = new BroadcastListAdapter2(getActivity(), true);

        headerView = View.inflate(getActivity(), R.layout.live_list_header, null);
        // The header is added before setAdapter, which older ListView versions require. The list
        // then wraps the adapter, so row positions count the header.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        sortDialog = new SortDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The tapped row is a LinearLayout whose second child holds the sort label.
                    // That text is mapped back to a Sort; any cast or lookup failure is only
                    // logged, and the dialog stays open.
                    hideSort(Sort.textToSort(((TextView)((LinearLayout)v).getChildAt(1)).getText().toString()));
                } catch (Exception e) {
                    TvpotLog.print(e);
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling passes null, so hideSort resets the button without changing the sort.
                hideSort(null);
            }
        });

        sortTypeTxt = (TextView) headerView.findViewById(R.id.live_list_sort_type_txt);
        sortTypeTxt.setOnClickListener(this);

        // The list itself is not requested here. It loads only after the home request succeeds,
        // through refreshListView.
        loadHomeBroadcastInfo();
        addBroadcastCategoryList(false);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the sort dialog so it does not outlive the view it was built from.
        if (sortDialog != null) {
            sortDialog.dismiss();
        }
    }

    /**
     * Fetches the categories and rebuilds categorySortDialog from them. When isShow is true the
     * dialog opens as soon as it is built, which is the path taken when the category label is
     * tapped before any dialog exists.
     */
    private void addBroadcastCategoryList(final boolean isShow) {
        LiveCategoryCommand categoryCommand = new LiveCategoryCommand(getActivity());
        categoryCommand.setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_category_list>() {
            @Override
            public boolean onSuccess(Next_Live_v1_0_get_category_list result) {
                categoryTypeList.clear();
                categoryTypeList.addAll(result.getCategoryList());
                // Adds a fixed first entry with value 0 in front of the server categories, so
                // selection(0) below lands on it.
                categoryTypeList.add(0, new LiveCategoryBean("전체", 0));
                // Any earlier dialog is dismissed and dropped before the new one is built, so a
                // reload never leaves a stale dialog on screen.
                if (categorySortDialog != null) {
                    categorySortDialog.dismiss();
                    categorySortDialog = null;
                }

                categorySortDialog = new SearchSortListDialog(getActivity(), sortTypeTxt);
                categorySortDialog.setOnItemSelectedListener(new SearchSortListDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String text, String value, boolean fromUserAction) {
                        // Selections flagged as not coming from the user are ignored, so only a
                        // user choice reloads the list.
                        if (!fromUserAction)
                            return;

                        // Ends the loading footer before the reset. hasMore is cleared so no
                        // further page is requested while the list is being emptied.
                        if (!adapter.isEmpty()) {
                            hasMore = false;
                            listView.endLoading(hasMore);
                        }
                        else
                            listView.endLoading(false);

                        adapter.notifyDataSetChanged();
                        sortTypeTxt.setText(text);
                        // The selected entry's value string becomes the category id sent with
                        // later list requests, for example "0" for the first entry.
                        categorySortType = Integer.parseInt(value);
                        refreshListView();
                    }
                });

                categorySortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Clears the selected state so the next tap on the label opens the dialog,
                        // following the branches in onClick.
                        sortTypeTxt.setSelected(false);
                    }
                });

                categorySortDialog.setList(categoryTypeList);
                categorySortDialog.setNextLiveCategoryMode(true);
                categorySortDialog.selection(0);
                if (isShow)
                    categorySortDialog.show();

                return super.onSuccess(result);
            }

            @Override
            public boolean onFailed(Exception exception) {
                return super.onFailed(exception);
            }
        });

        categoryCommand.load(getLoaderManager(), R.id.loader_live_category_list, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so coverage and favorite
        // events reach this fragment only while it is resumed.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh(PullDownRefreshListWrap.PullDownRefreshLoadManager manager) {
        refreshManager = manager;
        loadHomeBroadcastInfo();
    }

    /**
     * Resets paging and reloads from the first page. For example, after three pages page is 4; it
     * is set back to 1, and addCategoryList sends 1 and leaves page at 2.
     */
    private void refreshListView() { //Category, Sort Type Change
        // Scrolls to the first row below the header so the new results start in view.
        listView.setSelectionAfterHeaderView();
        listView.showLoading();
        if (!adapter.isEmpty())
            adapter.clear();

        page   = 1;
        hasMore = true;
        addCategoryList();
    }

    /**
     * Shows the featured section and binds a new ViewPagerAdapter over featuredBroadcastList and
     * the current serviceInfoList. It runs on each home load that has issue items, and when the
     * first eMBMS item arrives while the list is empty.
     */
    private void setFeaturedBroadcastView() {

        headerView.findViewById(R.id.header_featured_broadcast_layout).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.button_liveSchedule).setOnClickListener(this);
        TextView textDate = (TextView)headerView.findViewById(R.id.text_liveDate);
        textDate.setText(DateUtils.getDate("."));
        textDate.setContentDescription(DateUtils.getDateText());

        // Previous and next buttons appear only below Jelly Bean. Their clicks wrap around the
        // pages in onClick.
        if (!VersionUtils.hasJellyBean()) {
            ImageButton prevButton = (ImageButton)headerView.findViewById(R.id.pager_prev_btn);
            ImageButton nextButton = (ImageButton)headerView.findViewById(R.id.pager_next_btn);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);

            prevButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        }

        clickableViewPager= (ClickableViewPager) headerView.findViewById(R.id.viewpager_tab);
        pagerAdapter = new ViewPagerAdapter(getActivity(), featuredBroadcastList, serviceInfoList);
        clickableViewPager.setAdapter(pagerAdapter);
        clickableViewPager.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showIssueLive();
            }
        });

        // With more than one page the pager opens on the second one; with a single page it stays
        // at 0.
        if (pagerAdapter.getCount() > 1)
            clickableViewPager.setCurrentItem(1, true); //처음 1번째 아이템노출
        // The offscreen limit equals the page count, so every page view stays instantiated and the
        // adapter's views array holds an entry for each position that getKtEMBMSServiceItem reads.
        clickableViewPager.setOffscreenPageLimit(pagerAdapter.getCount());

    }

    /**
     * Loader callbacks can arrive after the fragment is detached. Without this guard getActivity
     * and the loader manager would not be available.
     */
    private void loadHomeBroadcastInfo() {
        if (!isAdded()) {
            return;
        }

        LiveHomeBroadcastCommand homeCommand = new LiveHomeBroadcastCommand(getActivity());
        homeCommand.setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_live_home_broadcast>() {
            @Override
            public boolean onSuccess(Next_Live_v1_0_get_live_home_broadcast result) {
                // The header sections are filled in order: issue pager, best and recommended rows,
                // then the linear grid. The list loads last.
                addIssueBroadcastList(result.getIssueBroadcast());
                addBestRecommendList(result.getBestBroadcast(), result.getRecommendBroadcast());
                if (result.getLinearBroadcastList() != null) {
                    addCJLinearBroadcastList(result.getLinearBroadcastList().getLinearBroadcast(), result.getLinearBroadcastList().getTotalItemSize());
                }else {
                    // The grid section is hidden when the response has no linear broadcast data.
                    headerView.findViewById(R.id.live_CJLinear_view).setVisibility(View.GONE);
                }
                // Chaining the list load here means the list is requested only after a successful
                // home load. A home failure never starts it.
                refreshListView();
                return true;
            }

            @Override
            public boolean onFailed(Exception exception) {
                //Action after fail
                TvpotLog.d("tvpot", "live home fail");
                // setFailed decides between showing the list's error view and failing a running
                // pull-down refresh.
                setFailed(exception);
                return super.onFailed(exception);
            }
        });
        homeCommand.load(getLoaderManager(), R.id.loader_live_home_broadcast, null);
    }

    /**
     * Replaces the featured items and hides the section when there are none. Because clear drops
     * any eMBMS item, it is requested again when the device is still in coverage.
     */
    private void addIssueBroadcastList(List<BaseBroadcastBean.BaseBroadcast> list) {
        if (list == null || list.isEmpty()) {
            featuredBroadcastList.clear();
            headerView.findViewById(R.id.header_featured_broadcast_layout).setVisibility(View.GONE);
        } else {
            featuredBroadcastList.clear();
            featuredBroadcastList.addAll(list);
            setFeaturedBroadcastView();
        }

        if (inKTeMBMSCoverage) {

            addKTeMBMSBroadcastList();
        }
    }

    /**
     * Requests the next list page of 10 items, using the current category, sort and page.
     */
    private void addCategoryList() {
        if (!isAdded()) {
            return;
        }

        CategoryBroadcastCommand command = new CategoryBroadcastCommand(getActivity());
        command.setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_category_broadcast_list>() {
            @Override
            public boolean onSuccess(Next_Live_v1_0_get_category_broadcast_list result) {

                CategoryBroadcastBean broadcastBean = result.getCategoryBroadcastList();
                if (!broadcastBean.getCategoryBroadcast().isEmpty()) {
                    // For example, with a page size of 10, page 2 and 25 items in total, 20 < 25
                    // gives hasMore true; on page 3, 30 < 25 gives false.
                    hasMore = (broadcastBean.getMaxPageSize() * broadcastBean.getCurPageNum()) < broadcastBean.getTotalItemSize();
                    adapter.add(broadcastBean.getCategoryBroadcast());
                    listView.endLoading(hasMore);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page ends paging, whatever the totals are.
                    hasMore = false;
                    listView.endLoading(hasMore);
                }

                // The empty-category text shows only when the adapter still has no rows after the
                // response.
                headerView.findViewById(R.id.live_list_category_empty_list_text).setVisibility(adapter.isEmpty()? View.VISIBLE: View.GONE);

                //Action after success
                setSuccess();
                return true;
            }

            // Steps page back by one, undoing the increment made when the request was sent, so the
            // next onMore asks for the same page again. It then reports the error.
            @Override
            public boolean onFailed(Exception exception) {
                //Action after fail

                page--;
                setFailed(exception);
                return super.onFailed(exception);
            }
        });

        // The post-increment sends the current page and advances the field, so 1 is sent and page
        // becomes 2.
        command.load(getLoaderManager(), R.id.loader_live_category_broadcast, CategoryBroadcastCommand.getBundle(categorySortType, 10, page++, sort));
    }

    /**
     * The best and recommended view is hidden below Jelly Bean, or when either list is null or has
     * fewer than two items. For example, a best list with one item hides the whole view.
     */
    private void addBestRecommendList(List<BaseBroadcastBean.BaseBroadcast> bestBroadcastList, List<BaseBroadcastBean.BaseBroadcast> recommendBroadcastList) {
        LiveBestRecommendView liveBestRecommendView = ((LiveBestRecommendView)headerView.findViewById(R.id.live_best_recommend_view));
        if (!VersionUtils.hasJellyBean() || (bestBroadcastList == null || bestBroadcastList.size() < 2)
                || (recommendBroadcastList == null || recommendBroadcastList.size() < 2)) {
            liveBestRecommendView.setVisibility(View.GONE);
            return;
        }

        liveBestRecommendView.setBestLiveList(bestBroadcastList);
        liveBestRecommendView.setRecommendLiveList(recommendBroadcastList);
        liveBestRecommendView.initBestRecommendItem(this);
    }
    /**
     * Binds the grid to a fresh CJLinearGridAdapter and makes the section title open the full
     * list. An empty or null list hides the section.
     */
    private void addCJLinearBroadcastList(List<BaseBroadcastBean.BaseBroadcast> cjLinearBroadcastList, int totalCount) {
        if (cjLinearBroadcastList == null || cjLinearBroadcastList.isEmpty()){
            headerView.findViewById(R.id.live_CJLinear_view).setVisibility(View.GONE);
            return;
        }

        GridView gridView = (GridView)headerView.findViewById(R.id.grid_CJLinear);
        CJLinearGridAdapter gridAdapter = new CJLinearGridAdapter(getActivity());
        gridView.setAdapter(gridAdapter);
        gridAdapter.bind(cjLinearBroadcastList);

        // The count label is set only when the total is positive; otherwise the label keeps its
        // earlier text.
        if(totalCount > 0) {
            String countText = "("+totalCount+")";
            TextView CJLinearCountView = (TextView)headerView.findViewById(R.id.live_CJLinear_count);
            CJLinearCountView.setText(countText);
        }

        TextView CJLinearTotal = (TextView)headerView.findViewById(R.id.live_CJLinear_list_txt);
        CJLinearTotal.setOnClickListener(this);
    }

    /**
     * Stops the pull-down indicator if a refresh started this load. Otherwise it does nothing.
     */
    private void setSuccess() {
        if (refreshManager != null) {
            refreshManager.stop();
            refreshManager = null;
        }
    }

    /**
     * With an empty list, the pull-down is closed and the error fills the list. With rows already
     * shown, a running refresh is failed; otherwise the failure came from a load-more, so the list
     * shows the error.
     */
    private void setFailed(Exception exception) {
        if (adapter.isEmpty()) {
            listWrap.finishPulldown();
            listView.showError(exception);

        } else {
            if (refreshManager != null) {
                refreshManager.fail(exception);
                refreshManager = null;
            } else { //More
                listView.showError(exception);
            }
        }

        // Debug builds also show a toast with a hint about the development host.
        if (TvpotApplication.isDebug()) {
            MessageUtil.showShortToast(getActivity(), "개발 테스트는 '더보기-설정-dev 호스트 사용' 체크 후 사용");
        }
    }

    @Override
    public void onMore() {
        addCategoryList();
    }


    /**
     * Opens the broadcast on the pager's current page. If that page's icon tag holds an eMBMS
     * service, the eMBMS player opens with its serviceID; otherwise the plain live view opens.
     * Pages map one-to-one onto featuredBroadcastList indexes.
     */
    private void showIssueLive() {
        if (pagerAdapter.getKtEMBMSServiceItem(clickableViewPager.getCurrentItem()) != null) {
            AppRouteUtil.goeMBMSLiveView(getActivity(), String.valueOf(featuredBroadcastList.get(clickableViewPager.getCurrentItem()).getBroadcastId()),
                    pagerAdapter.getKtEMBMSServiceItem(clickableViewPager.getCurrentItem()).serviceID);
        }else if (featuredBroadcastList.get(clickableViewPager.getCurrentItem()) != null){
            AppRouteUtil.goLiveView(getActivity(), String.valueOf(featuredBroadcastList.get(clickableViewPager.getCurrentItem()).getBroadcastId()));
        }
        TiaraTrackUtil.trackVodLive(  this , "issue_live" );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose tag is not a BroadcastListAdapter2.ViewHolder are ignored.
        BroadcastListAdapter2.ViewHolder holder = (BroadcastListAdapter2.ViewHolder) view.getTag();
        if (holder == null || parent.getAdapter() == null) {
            return;
        }

        // The item is resolved through parent.getAdapter(), the header-wrapping adapter the
        // ListView uses, so the header row offset is accounted for. Items without a positive id
        // are skipped.
        BaseBroadcastBean.BaseBroadcast broadcast = (BaseBroadcastBean.BaseBroadcast)parent.getAdapter().getItem(position);
        if (broadcast == null || broadcast.getBroadcastId() <= 0) {
            return;
        }

        // The adapter leaves a Servicelist tag on the row's giga icon when the broadcast is in
        // eMBMS coverage. That tag chooses the eMBMS player.
        if (holder.imageGigaLiveZone != null && holder.imageGigaLiveZone.getTag() != null && holder.imageGigaLiveZone.getTag() instanceof eMBMSManager.Servicelist){
            AppRouteUtil.goeMBMSLiveView(getActivity(), String.valueOf(broadcast.getBroadcastId()), ((eMBMSManager.Servicelist) holder.imageGigaLiveZone.getTag()).serviceID);
        } else {
            AppRouteUtil.goLiveView(getActivity(), String.valueOf(broadcast.getBroadcastId()));
        }

        TiaraTrackUtil.trackVodLive(  this , "all_live" );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The category label has three states. With no dialog yet, it loads the categories and
            // shows them; when already selected, it closes the dialog; otherwise it reopens the
            // existing dialog.
            case R.id.live_list_sort_type_txt:
                if (categorySortDialog == null) {
                    v.setSelected(true);
                    TiaraTrackUtil.trackVodLive(  this , "live_category" );
                    addBroadcastCategoryList(true);
                } else if (v.isSelected()) {
                    categorySortDialog.dismiss();
                } else {
                    categorySortDialog.show();
                    v.setSelected(true);
                    TiaraTrackUtil.trackVodLive(  this , "live_category" );
                }
                break;
            case R.id.button_liveSort:
                showSort();
                TiaraTrackUtil.trackVodLive(  this , "sort_btn" );
                break;
            case R.id.button_liveSchedule:
                AppRouteUtil.goSchedule((MainActivity)getActivity());
                TiaraTrackUtil.trackVodLive(  this , "schedule_btn" );
                break;
            case R.id.pager_prev_btn: //only shown on devices below Jelly Bean
                // Wraps around: from the first page it jumps to the last one.
                if (clickableViewPager.getCurrentItem() == 0)
                    clickableViewPager.setCurrentItem(pagerAdapter.getCount()-1, true);
                else
                    clickableViewPager.setCurrentItem(clickableViewPager.getCurrentItem() - 1, true);
                break;
            case R.id.pager_next_btn:
                // Wraps around the other way: from the last page it returns to the first.
                if (clickableViewPager.getCurrentItem() == pagerAdapter.getCount()-1)
                    clickableViewPager.setCurrentItem(0);
                else
                    clickableViewPager.setCurrentItem(clickableViewPager.getCurrentItem() + 1, true);
                break;
            case R.id.live_CJLinear_list_txt:
                AppRouteUtil.goCJLinearBroadcastList((MainActivity)getActivity());
                TiaraTrackUtil.trackVodLive(  this , "vingotv_more" );
                break;
            default:
                break;
        }
    }

    /**
     * Opens the dialog with the current sort's position highlighted.
     */
    private void showSort() {
        buttonSort.setSelected(true);
        sortDialog.show(sort.getPosition());
    }

    /**
     * Resets the sort button and closes the dialog. A non-null, different sort replaces the
     * current one and reloads the list from page 1.
     */
    private void hideSort(Sort sort) {
        if (buttonSort != null) {
            buttonSort.setSelected(false);
        }

        if (sortDialog != null) {
            sortDialog.dismiss();
        }

        // Choosing the sort that is already active only closes the dialog; nothing is reloaded.
        if (sort != null && sort != this.sort) {
            this.sort = sort;
            refreshListView();

            String sortName = null;
            if (sort == Sort.VIEWER) {
                sortName = "viewer";
            } else if (sort == Sort.RECENT) {
                sortName = "recent";
            } else if (sort == Sort.RECOMMEND) {
                sortName = "recommend";
            }

            // Tracking runs only for the three sorts named above. Any other value sends no event.
            if (StringUtils.isNotBlank(sortName)) {
                TiaraTrackUtil.trackVodLive(  this , "sort_btn " + sortName );

            }
        }
    }

    @Subscribe
    public void onKTeMBMSCoverageEvent(@NonNull KTeMBMSCoverageEvent kTeMBMSCoverageEvent) {
        // State 0 means the device is in coverage; any other state is treated as out of coverage.
        if (kTeMBMSCoverageEvent.getState() == 0) {
            inCoverage(kTeMBMSCoverageEvent.getServiceInfoList());
        } else {
            outCoverage();
        }
    }

    /**
     * Records the service list and adds the matching eMBMS broadcast to the pager. Repeated events
     * while already in coverage, and null or empty lists, are ignored.
     */
    public void inCoverage(ArrayList<eMBMSManager.Servicelist> serviceInfoList) {
        if (inKTeMBMSCoverage || serviceInfoList == null || serviceInfoList.size() == 0) {
            return;
        }

        inKTeMBMSCoverage  = true;
        this.serviceInfoList = serviceInfoList;

        addKTeMBMSBroadcastList();
        if (adapter != null) {
            // Lets the list adapter mark rows whose broadcasts match a covered service.
            adapter.updateKTeMbmsItem(serviceInfoList);
        }
    }

    /**
     * Undoes inCoverage: it removes the eMBMS pager items, clears the list row marks and resets
     * the flag. When not in coverage it does nothing.
     */
    public void outCoverage() {
        if (inKTeMBMSCoverage) {
            if (serviceInfoList != null) {
                // The list is cleared in place. The pager adapter holds this same list object, so
                // its service matches empty too.
                serviceInfoList.clear();
            }
            removeKTeMBMSBroadcastList();

            if (adapter != null) {
                adapter.updateKTeMbmsItem(null);
            }

            inKTeMBMSCoverage = false;
        }
    }

    /**
     * Collects the service ids that match no featured broadcast's pd daum id, then requests only
     * the first of them. For example, with services A and B and a featured pd id of A, the list is
     * [B] and B is fetched.
     */
    private void addKTeMBMSBroadcastList() {
        List<String> KTeMBMSBroadcastIdList = new ArrayList<String>();
        for (eMBMSManager.Servicelist item : serviceInfoList) {
            String serviceId = item.serviceID;
            boolean hasServiceId = false;
            for (BaseBroadcastBean.BaseBroadcast broadcastList : featuredBroadcastList) {
                String pdId = broadcastList.getPd().getDaumId();
                if (serviceId.equals(pdId)) {
                    hasServiceId = true;
                    break;
                }
            }

            if (!hasServiceId) {
                KTeMBMSBroadcastIdList.add(serviceId);
            }
        }

        if (KTeMBMSBroadcastIdList.size() > 0) {
            BroadcastCommand command = new BroadcastCommand(getActivity());
            command.setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_broadcast>() {
                @Override
                public boolean onSuccess(Next_Live_v1_0_get_broadcast result) {
                    BaseBroadcastBean.BaseBroadcast broadcast = result.getResult();
                    broadcast.setIsKTeMBMS(true);
                    // Into an empty list the item is added and the pager built from scratch.
                    // Otherwise it is inserted at the front so the eMBMS item comes first.
                    if (featuredBroadcastList == null || featuredBroadcastList.isEmpty() ) {
                        featuredBroadcastList.add(broadcast);
                        setFeaturedBroadcastView();
                    } else { // k-MBMS를 상위에 넣기 위해 제일 앞으로
                        featuredBroadcastList.add(0, broadcast);
                        // Detaching and reattaching the adapter makes the pager rebuild every
                        // page, so the icons reflect the updated service list. The pager then
                        // moves to the new first page.
                        clickableViewPager.setAdapter(null);
                        pagerAdapter.updateKTeMbmsItem(serviceInfoList);
                        clickableViewPager.setAdapter(pagerAdapter);
                        clickableViewPager.setCurrentItem(0);
                    }

                    return true;
                }

                @Override
                public boolean onFailed(Exception exception) {
                    TvpotLog.d("tvpot", "live broadcast fail");
                    return super.onFailed(exception);
                }
            });
            // This request goes through the activity's loader manager, while the other requests
            // use the fragment's.
            command.load(getActivity().getSupportLoaderManager(), R.id.loader_live_broadcast, BroadcastCommand.getBundle(0, KTeMBMSBroadcastIdList.get(0)));
        }
    }

    /**
     * Removes every item flagged as eMBMS from the featured list. It then rebuilds the pager, or
     * hides the section when no items remain. Nothing happens if the pager was never built.
     */
    private void removeKTeMBMSBroadcastList() {

        if (pagerAdapter != null) {

            Iterator<BaseBroadcastBean.BaseBroadcast> it = featuredBroadcastList.iterator();
            while (it.hasNext()) {
                BaseBroadcastBean.BaseBroadcast broadcast = it.next();
                if (broadcast.isKTeMBMS()) {
                    featuredBroadcastList.remove(broadcast);
                }
            }

            // Setting the adapter again forces the pager to rebuild its pages against the
            // shortened list.
            if (featuredBroadcastList.size() > 0) {
                clickableViewPager.setAdapter(pagerAdapter);
            } else {
                headerView.findViewById(R.id.header_featured_broadcast_layout).setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onLiveFavoriteEvent(@NonNull final LiveFavoriteEvent event) {
        AddFavoriteProgramCommand command = new AddFavoriteProgramCommand(getActivity());
        if (NetworkUtil.getNetworkStatus(getActivity()) == NetworkUtil.NETWORK_STATUS.ERROR) {
            MessageUtil.showShortToast(getActivity(), R.string.error_network_title);
        } else {
            if (!StringUtils.isEmpty(event.getPdDaumId())) {
                command.load(getLoaderManager(), R.id.loader_add_live_favorite, AddFavoriteProgramCommand.getBundle(event.getPdDaumId()));
            }
            TiaraTrackUtil.trackVodLive(  this , "live_bookmark" );
        }
    }

    /**
     * Builds one page per featured broadcast. It keeps each live page view by position in a
     * SparseArray so that getKtEMBMSServiceItem can read a page's eMBMS tag.
     */
    private static class ViewPagerAdapter extends PagerAdapter {

        private SparseArray<View> views = new SparseArray<View>();
        private Context context;
        private List<BaseBroadcastBean.BaseBroadcast> issueBroadcastList;
        private ArrayList<eMBMSManager.Servicelist> serviceIdList;

        public ViewPagerAdapter(Context context, List<BaseBroadcastBean.BaseBroadcast> issueBroadcastList, ArrayList<eMBMSManager.Servicelist> serviceIdList) {
            this.context = context;
            this.issueBroadcastList = issueBroadcastList;
            this.serviceIdList = serviceIdList;
        }

        public void updateKTeMbmsItem(ArrayList<eMBMSManager.Servicelist> serviceIdList){
            this.serviceIdList = serviceIdList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count follows the shared list's size, so changes made in the fragment show up
            // after the next rebuild.
            return issueBroadcastList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = View.inflate(context, R.layout.live_pager_item, null);

            BaseBroadcastBean.BaseBroadcast issueBroadcast = issueBroadcastList.get(position);

            ImageView imageSnapshot = (ImageView) itemView.findViewById(R.id.image_programSnapshot);
            TextView textTitle = (TextView) itemView.findViewById(R.id.text_programTitle);
            TextView textName = (TextView) itemView.findViewById(R.id.text_programName);
            TextView textTime = (TextView) itemView.findViewById(R.id.text_programTime);
            TextView textCount = (TextView) itemView.findViewById(R.id.text_programCount);
            ImageView imageGigaLiveZone = (ImageView) itemView.findViewById(R.id.image_giga_live_zone); // KeT-mbms Gigazone
            ImageView imageOfficialIcon = (ImageView) itemView.findViewById(R.id.image_programOfficial);
            ImageView imageIssueIcon = (ImageView) itemView.findViewById(R.id.image_programIssue);

            String pdId = issueBroadcast.getPd().getDaumId();
            // Runs before the text fields are bound. A fresh view is inflated for each page, so
            // pages that match no service keep the layout's default icons.
            updateGigaLiveZoneUI(pdId,  imageGigaLiveZone, imageOfficialIcon, imageIssueIcon);

            textTitle.setText(issueBroadcast.getTitle());
            textName.setText(issueBroadcast.getPd().getNickname());

            String startTime = DateUtils.getTime(issueBroadcast.getStartDttm());
            textTime.setText(startTime +"~");
            textTime.setContentDescription(startTime);
            // The "FULL" label is shown selected and in the full-viewer color; any other label
            // uses the dimmed color.
            if("FULL".equals(issueBroadcast.getViewerCntLabel())) {
                textCount.setSelected(true);
                textCount.setTextColor(context.getResources().getColor(R.color.viewer_full));
            }
            else {
                textCount.setSelected(false);
                textCount.setTextColor(context.getResources().getColor(R.color.dimmed_text));
            }
            textCount.setText(issueBroadcast.getViewerCntLabel());
            textCount.setContentDescription(context.getString(R.string.common_attendant_count) + issueBroadcast.getViewerCntLabel() + "명");
            IonImageUtils.load(imageSnapshot, issueBroadcast.getSnapshotUrlList().getSmall(), R.drawable.tvpot_img_nocontent_140 );

            // Each page view is tagged with its position and stored in views under the same key.
            itemView.setTag(position);
            ((ViewPager)container).addView(itemView);
            views.put(position, itemView);

            itemView.setContentDescription(issueBroadcast.getTitle() + " 버튼");

            return itemView;
        }

        /**
         * Shows the gigazone and official icons, hides the issue icon, and tags the gigazone view
         * with the service whose id equals pdId. The loop stops at the first match.
         */
        private void updateGigaLiveZoneUI(String pdId, View giga, View offical, View issue){
            if (serviceIdList == null || serviceIdList.isEmpty())
                return;

            for (eMBMSManager.Servicelist serviceInfo : serviceIdList){
                // The scan ends at the first null or blank entry, so any entries after it are
                // never compared.
                if(serviceInfo == null || TextUtils.isEmpty(serviceInfo.serviceID)) {
                    break;
                }

                if (serviceInfo.serviceID.equals(pdId)) {
                    issue.setVisibility(View.GONE);
                    giga.setVisibility(View.VISIBLE);
                    offical.setVisibility(View.VISIBLE);
                    giga.setTag(serviceInfo);
                    break;
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView((View) object);
            // Dropping destroyed pages keeps getKtEMBMSServiceItem from reading a view that is no
            // longer attached.
            views.remove(position);
        }

        /**
         * Returns the Servicelist stored on that page's gigazone icon, or null when the tag is
         * missing or of another type.
         */
        public eMBMSManager.Servicelist getKtEMBMSServiceItem(int position) {
            return  (views.get(position).findViewById(R.id.image_giga_live_zone).getTag() != null)
                    && (views.get(position).findViewById(R.id.image_giga_live_zone).getTag() instanceof eMBMSManager.Servicelist)
                        ? (eMBMSManager.Servicelist) views.get(position).findViewById(R.id.image_giga_live_zone).getTag()
                            : null;
        }
    }
}
