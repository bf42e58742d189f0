/*
 * Shows a paged list of best clips for a chosen category, under a header that holds a top banner
 * and a coverage banner. onCreateView builds the views once and asks for the first page. More
 * pages come from onMore, a full reload from pull-to-refresh, and a new category from the dialog,
 * and all of them go through loadClipList. Its success callback fills the adapter and is the only
 * place that advances currentPage and sets hasMore, so a failed request leaves paging where it
 * was. The menu button's selected flag records whether the category dialog is open, and back
 * presses and touches read and clear it.
 */
package net.daum.android.tvpot.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.BestListAdapter2;
import net.daum.android.tvpot.command.BestClipCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.dialog.CategoryDialog;
import net.daum.android.tvpot.event.KTeMBMSCoverageEvent;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_clip_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.LinkUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.MoreListView;
import net.daum.android.tvpot.view.PullDownRefreshListWrap;

public class BestFragment extends BaseFragment
    implements View.OnClickListener, MoreListView.OnMoreListener, PullDownRefreshListWrap.OnRefreshListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, MainActivity.OnBackPressedListener,CategoryDialog.OnCategorySelectListener
{
    /**
     * First page number. Requests for it show the list's loading view, and paging restarts from it
     * after a reset, a reload or a category change.
     */
    private static int START_PAGE = 1;
    /**
     * Category id the fragment starts with before any category is picked.
     */
    private static int BEST_CATEID = 0;

    private MoreListView listView;
    private PullDownRefreshListWrap listWrap;

    private View topBannerView;
    private BestListAdapter2 adapter;
    /**
     * Last page that loaded successfully; onMore asks for the one after it.
     */
    private int currentPage = START_PAGE;
    private int currentCateId = BEST_CATEID;

    private ImageButton categoryMenuBtn;
    private CategoryDialog categoryDialog;

    /**
     * Whether the last successful load reported more pages; it is handed to the list through
     * setHasMore and endLoading.
     */
    private boolean hasMore = true;

    /**
     * Kept from the latest first-page result. When it is non-null, list position 0 opens the
     * banner link instead of a clip.
     */
    private Best_v1_0_get_clip_list.TopBannerBean topBannerBean; // 탑 배너 데이터

    public static Fragment newInstance() {
        return new BestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView survives view recreation, so the views, listeners and first load are set up
        // only once. Later calls return the same tree with the items it already loaded.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_best, container, false);

            listWrap = (PullDownRefreshListWrap)contentView.findViewById(R.id.best_list_wrap);
            listWrap.setPullDownRefreshListListener(this);

            listView = (MoreListView)contentView.findViewById(R.id.best_list);
            listView.setOnMoreListener(this);
            listView.setOnItemClickListener(this);
            listView.setOnEmptyClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentPage changes when a load succeeds or the category changes, so a retry
                    // asks for the last page that loaded, or START_PAGE if none has.
                    loadClipList(currentPage);
                }
            });

            /// top banner 붙이기
            topBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.top_banner_item, null, false);
            // A click on the coverage banner inside the header goes to onClick, which switches to
            // the live tab.
            topBannerView.findViewById(R.id.top_banner_embms_layout).setOnClickListener(this);

            /// adapter 붙이기
            adapter = new BestListAdapter2(getActivity());

            /// header/footer add
            listView.addHeaderView(topBannerView);
            // hasMore is still true here, so the list starts out offering more before any page has
            // arrived.
            listView.setHasMore(hasMore);
            listView.setAdapter(adapter);

            // category 버튼 붙이기
            categoryMenuBtn = (ImageButton)contentView.findViewById(R.id.category_menu_btn);
            categoryMenuBtn.setOnClickListener(this);

            // category dialog 붙이기
            createCategoryDialog();

            loadClipList(START_PAGE);
        }

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while resumed, so coverage events that arrive while paused are not
        // applied to the banner.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getInstance().unregister(this);
    }

    private void createCategoryDialog() {
        // Cancelling the dialog goes through hideCategoryMenu, so the button's selected flag,
        // which marks the menu as open, is cleared too.
        categoryDialog = new CategoryDialog(getActivity(), this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                hideCategoryMenu();
            }
        });
    }

    /**
     * Entry for loads that are not refreshes. Only the first page switches the list to its loading
     * view, and paging and retries pass no refresh manager.
     */
    private void loadClipList(int page) {
        if (page == START_PAGE) {
            listView.showLoading();
        }

        loadClipList(page, null);
    }

    /**
     * A non-null manager marks a pull-to-refresh reload: errors go to the manager instead of the
     * list's error view. Nothing is requested while the fragment is not added.
     */
    private void loadClipList(final int page, final PullDownRefreshListWrap.PullDownRefreshLoadManager manager) {
        if (isAdded()) {
            final BestClipCommand command = (BestClipCommand)new BestClipCommand(getActivity())
                .setCallback(new CommandCallbackImpl<Best_v1_0_get_clip_list>() {
                    @Override
                    public boolean onSuccess(Best_v1_0_get_clip_list result) {
                        // 이전에 reload 요청이면 list reset
                        if (manager != null) {
                            // Clearing here, after the data arrives, keeps the old items visible
                            // during a refresh and leaves them in place if the refresh fails.
                            resetList();
                        }

                        // 전체인 경우 RecommendInfoBean 값이 있으면 해당 값만 리스트에 추가해야됨
                        if ( page == 1 && currentCateId == getResources().getInteger(R.integer.category_all)) {
                            // On the first page of the all category, each recommendation adds only
                            // its first clip, with the recommendation attached as that clip's
                            // recommend info, ahead of the regular list. For example, three
                            // recommendations with 4, 0 and 2 clips add two rows.
                            List<Best_v1_0_get_clip_list.RecommendInfoBean> recommendInfoBeanList = result.getRecommendList();
                            for (Best_v1_0_get_clip_list.RecommendInfoBean recommendInfoBean : recommendInfoBeanList) {
                                if ( recommendInfoBean.getClip_bean_list() != null && recommendInfoBean.getClip_bean_list().size() > 0){
                                    ClipBean clipBean = recommendInfoBean.getClip_bean_list().get(0);
                                    // The recommendation loses its clip list before it is
                                    // attached, so the clip carries the recommendation without the
                                    // other clips.
                                    recommendInfoBean.setClip_bean_list(null);
                                    clipBean.setRecommend_info(recommendInfoBean);
                                    adapter.add(clipBean);
                                }
                            }
                        }

                        // top banner data 저장 & exposure
                        if (page == 1) {
                            // Only first-page results decide whether the banner is shown; later
                            // pages leave it as it is.
                            topBannerBean = result.getTop_banner();
                            if (topBannerBean != null) {
                                topBannerView.findViewById(R.id.top_banner_layout).setVisibility(View.VISIBLE);
                                IonImageUtils.load((ImageView) topBannerView.findViewById(R.id.image_topBanner), result.getTop_banner().getImg_url());
                            } else {
                                topBannerView.findViewById(R.id.top_banner_layout).setVisibility(View.GONE);
                            }
                        }

                        // list add
                        adapter.add(result.getList());

                        hasMore = result.isHas_more();

                        // The new hasMore is passed on so that the list stops offering more once
                        // the server reports no further pages.
                        listView.endLoading(hasMore);

                        // Saved only on success, so a failed onMore asks for the same page again.
                        // For example, page 2 loaded and page 3 failed leaves 2 here, and the next
                        // onMore asks for 3.
                        currentPage = page; // page 저장.

                        if (manager != null) {
                            manager.stop();
                        }

                        return true;
                    }

                    @Override
                    public boolean onFailed(Exception exception) {
                        if (manager == null) {
                            listView.showError(exception);
                        } else {
                            manager.fail(exception);
                        }
                        return super.onFailed(exception);
                    }
                });

            // currentCateId is read when the request is built, so the bundle carries the category
            // that was selected when this load began.
            command.load(getLoaderManager(), R.id.loader_best, BestClipCommand.getBundle(page, currentCateId));
        }


    }

    private void reloadClipList(PullDownRefreshListWrap.PullDownRefreshLoadManager manager) {
        loadClipList(START_PAGE, manager);
    }

    /**
     * Returns paging to an empty first page; it is called only from a successful refresh.
     */
    private void resetList() {
        adapter.clear();
        currentPage = START_PAGE;
        hasMore = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_menu_btn :
                // A selected button means the menu is already open, so a second click neither
                // reopens it nor tracks again.
                if (!v.isSelected()) {
                    showCategoryMenu();
                    TiaraTrackUtil.trackVodBest(this, "floating_btn");
                }


                break;

            case R.id.top_banner_embms_layout:
                // The live tab is reached only when this fragment sits inside a MainFragment;
                // otherwise the click does nothing.
                if(getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment()).goToLiveTab();
                }

                break;
        }
    }

    private void showCategoryMenu() {
        // The selected flag is the open-menu state that isShownCategoryMenu and onBackPressed
        // read.
        categoryMenuBtn.setSelected(true);
        if (categoryDialog != null) {
            categoryDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        // A dialog that is still showing is dismissed before the view is torn down.
        if (categoryDialog!= null && categoryDialog.isShowing()) {
            categoryDialog.dismiss();
        }

        super.onDestroyView();
    }

    private void hideCategoryMenu() {
        categoryMenuBtn.setSelected(false);
        if (categoryDialog != null) {
            categoryDialog.dismiss();
        }
    }

    private boolean isShownCategoryMenu() {
        return categoryMenuBtn.isSelected();
    }

    @Override
    public void onMore() {
        // For example, after page 2 has loaded, this requests page 3.
        loadClipList(currentPage + 1);
    }

    @Override
    public void refresh(PullDownRefreshListWrap.PullDownRefreshLoadManager manager) {
        // Reloads page 1 through the refresh manager, so the list is reset only once new data has
        // arrived.
        reloadClipList(manager);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch closes the category menu, and returning true consumes the event.
        hideCategoryMenu();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views count toward list positions, so the adapter index is the list position
        // minus this count.
        int headerViewCount = listView.getHeaderViewsCount();

        // top banner
        if (topBannerBean != null && headerViewCount > 0 && position == 0) {
            // Position 0 counts as the top banner only when banner data is present.
            onTopBannerClick();
        } else {
            // For example, with one header, a tap at position 3 gives adapter item 2.
            position -= headerViewCount; // header position 제거

            MainActivity activity = (MainActivity)getActivity();


            ClipBean item = null;
            // Any exception from the lookup or the link handling is logged. If item was already
            // found before the exception, the clip view below still opens.
            try {
                item = adapter.getItem(position);

                // 추천 정보에 param값이 있다면 바로 페이지 이동
                Best_v1_0_get_clip_list.RecommendInfoBean recommendInfoBean = item.getRecommend_info();
                // A recommendation whose param LinkUtil handles opens that link and skips the clip
                // view; otherwise the clip opens as usual.
                if(recommendInfoBean != null &&
                    LinkUtil.goByLinkParam((MainActivity)getActivity(), recommendInfoBean.getParam())) {
                    return;
                }

            } catch (Exception e) {
                TvpotLog.print(e);
            }

            if (item != null) {
                AppRouteUtil.goClipView(activity, item);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // True only when an open category menu was just closed; false otherwise.
        boolean handled = false;

        if (isShownCategoryMenu()) {
            hideCategoryMenu();
            handled = true;
        }

        return handled;
    }


    @Override
    public void onCategorySelect(int categoryId, View btn) {
        currentCateId = categoryId; // category id 변경
        // The list is cleared and currentPage reset at once, but hasMore stays as it is until the
        // new first page succeeds.
        adapter.clear();
        currentPage = START_PAGE;
        hideCategoryMenu();
        loadClipList(START_PAGE);

        String cname = null;
        // Maps the id to a tracking name. An id matching none of these leaves cname null, and
        // string concatenation turns that into "floating_btn null".
        Resources res = getResources();
        if (categoryId == res.getInteger(R.integer.category_all)) {
            cname = "all";
        } else if (categoryId == res.getInteger(R.integer.category_ani)) {
            cname = "ani";
        } else if (categoryId == res.getInteger(R.integer.category_animal)) {
            cname = "animal";
        } else if (categoryId == res.getInteger(R.integer.category_car)) {
            cname = "auto";
        } else if (categoryId == res.getInteger(R.integer.category_enter)) {
            cname = "enter";
        } else if (categoryId == res.getInteger(R.integer.category_humor)) {
            cname = "humor";
        } else if (categoryId == res.getInteger(R.integer.category_music)) {
            cname = "music";
        } else if (categoryId == res.getInteger(R.integer.category_sports)) {
            cname = "sports";
        }

        TiaraTrackUtil.trackVodBest(this, "floating_btn " + cname);
    }

    /**
     * Errors from following the banner link are logged and go no further.
     */
    private void onTopBannerClick() {
        try {
            if (topBannerBean != null) {
                LinkUtil.goByLinkParamAndSelectType((MainActivity)getActivity(), topBannerBean.getParam(), topBannerBean.getType());
            }
        } catch (Exception e) {
            TvpotLog.print(e);
        }
    }

    @Subscribe
    public void onKTeMBMSCoverageEvent (@NonNull KTeMBMSCoverageEvent kTeMBMSCoverageEvent){

        // state 0 일때만 eMBMS 배너 노출
        if ( kTeMBMSCoverageEvent.getState() == 0 ){
            topBannerView.findViewById(R.id.top_banner_embms_layout).setVisibility(View.VISIBLE);
        }else{
            topBannerView.findViewById(R.id.top_banner_embms_layout).setVisibility(View.GONE);
        }

    }
}
