/*
 * Runs keyword searches whose result items each carry a broadcast, filling the list that the
 * inherited search screen manages. A SearchEvent from the app event bus starts doSearch. The
 * inherited code then calls search, which loads one page through a loader. The outcome goes back
 * through setResult or setFail, and setResultCount posts the total on the bus and shows it. A sort
 * picked in the dialog reruns the search, and tapping a row opens that broadcast's live view only
 * while it is on air.
 */
package net.daum.android.tvpot.fragment.search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.squareup.otto.Subscribe;

import java.util.Arrays;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.adapter.search.SearchPDListAdapter;
import net.daum.android.tvpot.command.KeywordPdCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.dialog.SearchSortListDialog;
import net.daum.android.tvpot.event.SearchCountEvent;
import net.daum.android.tvpot.event.SearchEvent;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.KeywordPDList;
import net.daum.android.tvpot.model.KeywordPd;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_keyword_pd;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.view.EmptyMessageView;

public class SearchPDFragment extends SearchListFragment2 {
    public static Fragment newInstance() {
        return new SearchPDFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes onSearchEvent receive SearchEvents posted on the Otto bus. It stays
        // paired with the unregister in onDestroy, so posts stop reaching this fragment once it is
        // destroyed.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Otto throws IllegalArgumentException when an object that is not registered is
        // unregistered, so this call depends on onCreate having run register.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected BaseListAdapter createSearchListAdapter() {
        return new SearchPDListAdapter(getContext());
    }

    @Override
    protected void setSearchType() {
        // This screen offers no filter options, so only the sort label is shown. The sort list is
        // refilled from the resource array and its adapter is told the data changed.
        buttonOption.setVisibility(View.GONE);
        sortTextView.setVisibility(View.VISIBLE);
        String[] strArray = getResources().getStringArray(R.array.search_sort_pd);
        sortList.clear();
        sortList.addAll(Arrays.asList(strArray));
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initSortDialog() {
        // Any earlier dialog is dismissed and dropped first, so repeated calls leave only one sort
        // dialog holding listeners on sortTextView.
        if (sortDialog != null) {
            sortDialog.dismiss();
            sortDialog = null;
        }
        sortDialog = new SearchSortListDialog(getActivity(), sortTextView);
        sortDialog.setOnItemSelectedListener(new SearchSortListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String name, String value, boolean fromUserAction) {
                sortTextView.setText(name);
                // Only a selection flagged as user-made reruns the search and is tracked. The label
                // updates for every selection.
                if(!fromUserAction) {
                    return;
                }
                reDoSearch();
                // Only the first three positions send a tracking label. A selection at any other
                // position still reruns the search but is not tracked.
                switch (position){
                    case 0: TiaraTrackUtil.trackVodSearch(SearchPDFragment.this, "result_sorting PD_result_accuracy");break;
                    case 1: TiaraTrackUtil.trackVodSearch(SearchPDFragment.this, "result_sorting PD_result_viewer");break;
                    case 2: TiaraTrackUtil.trackVodSearch(SearchPDFragment.this, "result_sorting PD_result_recommend");break;
                }
            }
        });
        // The sort label's selected state is cleared whenever the dialog closes.
        sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sortTextView.setSelected(false);
            }
        });
        // The labels and the matching sort values come from two parallel arrays, so entry i of one
        // must line up with entry i of the other.
        sortDialog.setList(R.array.search_sort_pd,R.array.search_sort_pd_value);
        // Makes the first sort entry the starting choice. This only works after setList has filled
        // the entries.
        sortDialog.selection(0);
    }

    @Override
    protected void search(@NonNull String keyword, @Nullable String sort, @Nullable String start) {
        listView.setDividerHeight(1);
        // The callback goes through CommandCallbackImpl. Returning true from onSuccess marks the
        // result as handled here, and the super calls fall back to the base handling.
        KeywordPdCommand command = (KeywordPdCommand) new KeywordPdCommand(getActivity())
                .setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_keyword_pd>() {
                    @Override
                    public boolean onSuccess(Next_Live_v1_0_get_keyword_pd result) {
                        if (result != null) {
                            KeywordPDList keywordPDList = result.getKeywordPdList();
                            if (keywordPDList != null) {
                                // More pages exist while the total is above the items covered so
                                // far. With total 25 and page size 10, page 2 covers 20, so there
                                // is more. Page 3 covers 30, so the list ends.
                                setResult(keywordPDList.getPdList(),
                                        keywordPDList.getTotalItemSize(),
                                        keywordPDList.getTotalItemSize() > keywordPDList.getCurPageNum() * keywordPDList.getCurPageSize());
                            }
                        } else {
                            // A null result is handed to the base callback and setResult is
                            // skipped. A non-null result with no list also skips setResult but
                            // still returns true.
                            return super.onSuccess(result);
                        }
                        return true;
                    }

                    @Override
                    public boolean onFailed(Exception e) {
                        setFail(e);
                        return super.onFailed(e);
                    }
                });
        // Requests ten items for the current page. The sort is sent in upper case, and
        // R.id.loader_live_keyword_pd ties this request to a single loader.
        command.load(getLoaderManager(), R.id.loader_live_keyword_pd, KeywordPdCommand.getBundle(keyword, sort.toUpperCase(), 10, page));
    }

    @Override
    protected void openOptionView() {
        // This screen never shows the term filter layout.
        layoutTerm.setVisibility(View.GONE);
    }

    @Override
    protected void setResultCount(int count) {
        // Posts the total tagged as the PD search type so other subscribers can show it, and also
        // shows it in this fragment's own count label.
        EventBus.getInstance().post(SearchCountEvent.newInstance(Enums.SearchType.PD, count));
        countTextView.setText(String.valueOf(count));
    }

    @Override
    protected EmptyMessageView.EmptyMessageType getEmptyMessageType() {
        return EmptyMessageView.EmptyMessageType.NO_SEARCH_PD;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = listView.getHeaderViewsCount();
        int itemCount = listAdapter.getCount();
        // The list position counts header views, so they are subtracted to get the adapter index.
        // With one header, position 3 maps to item 2, and taps on headers fall outside the range
        // check.
        int index = position - headerCount;
        if (index >= 0 && index < itemCount) {
            Object object = listAdapter.getItem(index);
            if (object instanceof KeywordPd) {
                KeywordPd keywordPd = (KeywordPd) object;
                BaseBroadcastBean.BaseBroadcast broadcast = keywordPd.getBroadcast();
                if (broadcast != null) {
                    // A broadcast that is not on air only shows a toast. One that is on air opens
                    // the live view with its id turned into a string.
                    if (!broadcast.isOnAir()) {
                        MessageUtil.showShortToast(getActivity(), R.string.message_live_not_onair);
                    } else {
                        AppRouteUtil.goLiveView(getActivity(), String.valueOf(broadcast.getBroadcastId()));
                    }
                    // Tracked whether or not the broadcast is on air, but never when the item has
                    // no broadcast.
                    TiaraTrackUtil.trackVodSearch(this, "result_sorting PD_result");
                }
            }
        }
    }

    @Subscribe
    public void onSearchEvent(@NonNull SearchEvent ev) {
        doSearch(ev.getKeyword());
    }
}
