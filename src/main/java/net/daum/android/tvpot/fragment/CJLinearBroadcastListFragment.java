/*
 * Shows the broadcasts of a linear broadcast list in an order the user picks, using the inherited
 * list, listAdapter, addList and refreshListview. One command and one bundle are made per view
 * creation and reused for every page, and loadList rewrites the page number and sort in the bundle
 * before each load. The callback passes non-empty results to addList, with a hasMore worked out
 * from page size, page number and total count. A new pick in the order dialog clears the list and
 * refreshes it. Favorite events received while resumed start an add-favorite request.
 */
package net.daum.android.tvpot.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.BroadcastListAdapter;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.command.AddFavoriteProgramCommand;
import net.daum.android.tvpot.command.CJLinearBroadcastCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.dialog.SearchSortListDialog;
import net.daum.android.tvpot.event.LiveFavoriteEvent;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.CJLinearBroadcastBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_linear_broadcast_list;
import net.daum.android.tvpot.model.enumeration.Sort;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;

public class CJLinearBroadcastListFragment extends BaseListFragment<BaseBroadcastBean.BaseBroadcast> {


    /**
     * Total broadcast count from the latest non-empty result, shown as the section count. It stays
     * 0 until such a result arrives.
     */
    private int CJLinearBroadcastCnt = 0;

    private Bundle bundle;
    private SearchSortListDialog sortListDialog;

    private static final String DEFAULT_SORT = "viewer";
    /**
     * Holds a value from live_sort_type_value after a user pick; loadList sends it upper-cased.
     */
    private String sort = DEFAULT_SORT;   // api 전달 값
    private CJLinearBroadcastCommand command;

    public static Fragment newInstance() {
        return new CJLinearBroadcastListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The bundle and command are built before super.onCreateView, and loadList needs both to
        // exist because it writes into the bundle and loads with the command.
        bundle = CJLinearBroadcastCommand.getBundle(20, 1, Sort.textToSort(sort));

        command = new CJLinearBroadcastCommand(getActivity());
        command.setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_linear_broadcast_list>() {
            @Override
            public boolean onSuccess(Next_Live_v1_0_get_linear_broadcast_list result) {
                CJLinearBroadcastBean linearBroadcastBean = result.getLinearBroadcastList();

                if (linearBroadcastBean != null) {
                    // A null or empty broadcast list changes nothing: the count and the list stay
                    // as they were.
                    if ( linearBroadcastBean.getLinearBroadcast() != null && !linearBroadcastBean.getLinearBroadcast().isEmpty() ) {

                        // list 중앙상단의 방송 갯수 반영
                        CJLinearBroadcastCnt = result.getLinearBroadcastList().getTotalItemSize();
                        setSnbCount(CJLinearBroadcastCnt);

                        // addList() 호출 (has more 값 체크 해서)
                        boolean hasMore = (linearBroadcastBean.getMaxPageSize() * linearBroadcastBean.getCurPageNum()) < linearBroadcastBean
                                .getTotalItemSize();
                        // More pages remain while the items covered so far are fewer than the
                        // total. For example, 20 per page at page 2 with 45 in total gives 40 <
                        // 45, so true; at page 3, 60 >= 45 gives false.
                        addList(linearBroadcastBean.getLinearBroadcast(), hasMore);
                    }
                }


                return super.onSuccess(result);
            }

            @Override
            public boolean onFailed(Exception exception) {
                showErrorMessage(exception);
                return super.onFailed(exception);
            }
        });
        super.onCreateView(inflater, container, savedInstanceState);

        // 정렬 순 custom 버튼 추가
        initOrderButton();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Favorite events are received only between onResume and onPause.
        EventBus.getInstance().register(this);

        TiaraTrackUtil.trackPage("vingoTV", uniqueId);
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getInstance().unregister(this);
    }

    @Override
    String getGnbTitle() {
        return "tving TV 라이브";
    }

    @Override
    String getSnbTitle() {
        return "채널 방송중";
    }

    @Override
    int getSnbCount() {
        return CJLinearBroadcastCnt;
    }

    @Override
    String getSnbButtonText() {
        return null;
    }

    @Override
    int getSnbButtonColor() {
        return 0;
    }

    @Override
    int getSnbButtonDrawable() {
        return 0;
    }

    @Override
    void onClickSnbButton(View view) {

    }

    @Override
    List<BaseBroadcastBean.BaseBroadcast> getList() {
        // Returns a fresh empty list on each call; getListAdapter wraps the inherited list field.
        return new ArrayList<>();
    }

    @Override
    void loadList(int page) {
        if (isAdded()) {
            // The shared bundle is rewritten on each call, so its page and sort keys match the
            // latest request. For example, a sort of "viewer" is sent as "VIEWER".
            bundle.putInt("pageNum", page);
            bundle.putString("sort", sort.toUpperCase());
            command.load(getLoaderManager(), R.id.loader_live_linear_broadcast, bundle);
        }
    }

    @Override
    EditableListAdapter getListAdapter() {
        return new BroadcastListAdapter(getActivity(), true, list);
    }

    @Override
    void viewItem(BaseBroadcastBean.BaseBroadcast broadcast) {
        // Broadcasts that are null or have an id of 0 or less are ignored, and no tracking is sent
        // for them.
        if(broadcast != null && broadcast.getBroadcastId() > 0) {
            AppRouteUtil.goLiveView(getActivity(),String.valueOf(broadcast.getBroadcastId()));
            TiaraTrackUtil.trackVodVingoTV(this, "vingoTV_list");
        }
    }

    @Override
    void deleteItemList(List<BaseBroadcastBean.BaseBroadcast> broadcasts) {

    }

    private void initOrderButton() {
        final TextView orderButton = (TextView) View.inflate(getActivity(), R.layout.button_order, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        snbView.addCustomBtn(orderButton, params, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's selected flag records whether the dialog is showing. A click on a
                // selected button dismisses the dialog, otherwise it shows it, and then the flag
                // flips. Before the dialog exists, a click does nothing.
                if (sortListDialog != null) {
                    if (v.isSelected()) {
                        sortListDialog.dismiss();
                    } else {
                        sortListDialog.show();
                    }

                    v.setSelected(!v.isSelected());
                }
            }
        });

        sortListDialog = new SearchSortListDialog(getActivity(), orderButton);
        sortListDialog.setNextLiveCategoryMode(true);
        sortListDialog.setOnItemSelectedListener(new SearchSortListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text, String value, boolean isUserSelection) {
                // Only picks reported as user selections reset the list and reload; a call where
                // isUserSelection is false changes nothing.
                if (isUserSelection) {
                    // Old rows are cleared and the adapter notified before refreshListview, so
                    // rows in the previous order are not shown while the new order loads.
                    if (!list.isEmpty()) {
                        list.clear();
                        listAdapter.notifyDataSetChanged();
                    }

                    orderButton.setText(text);
                    sort = value;
                    refreshListview();
                }
            }
        });
        sortListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal clears the button's selected flag, so the next click shows the
                // dialog again.
                orderButton.setSelected(false);
            }
        });
        // Labels and values come from two parallel arrays. The listener is set before
        // selection(0), so that call goes through it.
        sortListDialog.setList(R.array.live_sort_type, R.array.live_sort_type_value);
        sortListDialog.selection(0);
    }

    @Subscribe
    public void onLiveFavoriteEvent(@NonNull LiveFavoriteEvent liveFavoriteEvent) {

        AddFavoriteProgramCommand command = new AddFavoriteProgramCommand(getActivity());

        // An empty pd id sends no request, but the bookmark tracking below fires either way.
        if ( !StringUtils.isEmpty( liveFavoriteEvent.getPdDaumId() ) ) {
            command.load(getLoaderManager(), R.id.loader_add_live_favorite , AddFavoriteProgramCommand.getBundle(liveFavoriteEvent.getPdDaumId()) );

        }
        TiaraTrackUtil.trackVodVingoTV(this, "vingoTV_bookmark");
    }

}
