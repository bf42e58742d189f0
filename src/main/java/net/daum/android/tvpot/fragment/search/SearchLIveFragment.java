/*
 * Shows live-broadcast search results inside the shared search list layout, with live-specific
 * sort entries and type checkboxes. Keyword queries go through KeywordBroadcastCommand ten items
 * per page, and each response or error is handed to setResult or setFail. Searches start from a
 * SearchEvent on the event bus, which this fragment listens to between onCreate and onDestroy, or
 * from a sort choice made by the user. Tapping a result opens the live view only when that
 * broadcast is on air. Result counts are shown locally and also posted to the bus as a LIVE
 * SearchCountEvent.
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
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.adapter.search.SearchLiveListAdapter;
import net.daum.android.tvpot.command.KeywordBroadcastCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.dialog.SearchSortListDialog;
import net.daum.android.tvpot.event.SearchCountEvent;
import net.daum.android.tvpot.event.SearchEvent;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.KeywordBroadcastBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_keyword_broadcast_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.EmptyMessageView;

public class SearchLIveFragment extends SearchListFragment2 {

    /**
     * Factory with no arguments; no bundle is set, so every instance starts from the same
     * defaults.
     */
    public static Fragment newInstance() {
        SearchLIveFragment frag = new SearchLIveFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onSearchEvent receiving for the
        // whole fragment lifetime, even while its view is recreated; without the unregister the
        // bus would keep holding this fragment.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected BaseListAdapter createSearchListAdapter() {
        return new SearchLiveListAdapter(getContext(), true);
    }

    /**
     * Shows the sort label, refills the sort list from the live sort array and relabels the type
     * checkboxes from the live type array, hiding any checkbox past that array's length. The live
     * type array must not be longer than checkboxTypes, or the first loop indexes past it. The
     * option button is made visible only while the option panel is closed.
     */
    protected void setSearchType() {
        if(!paramOptionOpen) buttonOption.setVisibility(View.VISIBLE);
        sortTextView.setVisibility(View.VISIBLE);

        sortList.clear();
        sortList.addAll(Arrays.asList(getResources().getStringArray(R.array.search_sort_live)));
        sortAdapter.notifyDataSetChanged();

        String[] types = getResources().getStringArray(R.array.search_type_live);
        int i = 0;
        for (; i < types.length; i++) {
            checkboxTypes[i].setText(types[i]);
            checkboxTypes[i].setVisibility(View.VISIBLE);
        }
        if (types.length < checkboxTypes.length) {
            for (i = types.length; i < checkboxTypes.length; i++) {
                checkboxTypes[i].setVisibility(View.GONE);
            }
        }

    }

    protected void initSortDialog() {
        // Any earlier dialog is dismissed and dropped first, so rebuilding never leaves an old one
        // on screen.
        if (sortDialog != null) {
            sortDialog.dismiss();
            sortDialog = null;
        }
        sortDialog = new SearchSortListDialog(getActivity(), sortTextView);
        sortDialog.setOnItemSelectedListener(new SearchSortListDialog.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int position, String text, String value, boolean fromUser) {
                sortTextView.setText(text);
                // A selection with fromUser false only updates the label; it starts no search and
                // is not tracked.
                if (!fromUser) return;
                reDoSearch();

                // Only the first two sort positions are tracked, as period and viewer sorting;
                // other positions still re-run the search but send no tracking.
                switch (position) {
                    case 0:
                        TiaraTrackUtil.trackVodSearch(SearchLIveFragment.this, "result_sorting live_result_period");
                        break;
                    case 1:
                        TiaraTrackUtil.trackVodSearch(SearchLIveFragment.this, "result_sorting live_result_viewer");
                        break;
                }
            }
        });
        sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the sort label's selected state however the dialog closes, so the label
                // no longer reads as open.
                sortTextView.setSelected(false);
            }
        });
        // Labels and their matching values come from parallel arrays, and index 0 is preselected.
        sortDialog.setList(R.array.search_sort_live, R.array.search_sort_live_value);
        sortDialog.selection(0);
    }

    /**
     * Builds one page request. The HD and public filters come from the first two paramOptions
     * entries, and term is not part of the request.
     */
    protected void search(@NonNull String keyword, @Nullable String sortValue, @Nullable String term) {
        boolean isHD = paramOptions[0];
        boolean isPublic = paramOptions[1];
        boolean isInvisible = paramOptions[2];
        listView.setDividerHeight((int) (1));
        final KeywordBroadcastCommand cmd = (KeywordBroadcastCommand) new KeywordBroadcastCommand(getActivity())
            .setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_keyword_broadcast_list>() {
                @Override
                public boolean onSuccess(Next_Live_v1_0_get_keyword_broadcast_list result) {
                    KeywordBroadcastBean keywordBroadcastBean = result.getKeywordBroadcastList();

                    List<BaseBroadcastBean.BaseBroadcast> list = keywordBroadcastBean.getKeywordBroadcast();
                    // More pages are offered while maxPageSize times curPageNum is below the
                    // total. With 10 per page and 25 items, page 2 gives 20 < 25 so more is
                    // offered, and page 3 gives 30 < 25, which is false, so paging stops.
                    setResult(list, keywordBroadcastBean.getTotalItemSize(), keywordBroadcastBean.getMaxPageSize()
                                                                             * keywordBroadcastBean.getCurPageNum()
                                                                             < keywordBroadcastBean.getTotalItemSize());
                    return true;
                }

                @Override
                public boolean onFailed(Exception e) {
                    setFail(e);
                    // After the error is shown in the list, the default failure handling of
                    // CommandCallbackImpl still runs and its return value is passed on.
                    return super.onFailed(e);
                }
            });
        // A null sortValue falls back to the first live sort value, and the chosen value is
        // upper-cased before sending. Each request asks for ten items at the current page counter.
        cmd.load(getLoaderManager(), R.id.loader_live_keyword_broadcast,
            KeywordBroadcastCommand.getBundle(keyword, (sortValue != null ? sortValue : getResources().getStringArray(R.array.search_sort_live_value)[0]).toUpperCase(), 10, page, isHD, isPublic));
    }

    protected void openOptionView() {
        // Live search has no period filter, so opening the options panel hides the term row.
        layoutTerm.setVisibility(View.GONE);
    }

    protected void setResultCount(int cnt) {
        // Posts the count tagged LIVE so other bus listeners can show it, and also writes it into
        // this fragment's own count label.
        EventBus.getInstance().post(SearchCountEvent.newInstance(Enums.SearchType.LIVE, cnt));
        countTextView.setText(String.valueOf(cnt));
    }

    protected EmptyMessageView.EmptyMessageType getEmptyMessageType() {
        return EmptyMessageView.EmptyMessageType.NO_SEARCH_LIVE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Only broadcast items react to a tap; other adapter items are ignored. Any exception
            // while reading the item or routing is logged instead of propagating.
            if (listAdapter.getItem(position) instanceof BaseBroadcastBean.BaseBroadcast) {
                BaseBroadcastBean.BaseBroadcast bean = (BaseBroadcastBean.BaseBroadcast)listAdapter.getItem(position);
                if (!bean.isOnAir()) {
                    MessageUtil.showShortToast(getActivity(), R.string.message_live_not_onair);
                } else {
                    AppRouteUtil.goLiveView(getActivity(), String.valueOf(bean.getBroadcastId()));
                }
                // The tap is tracked whether or not the broadcast is on air.
                TiaraTrackUtil.trackVodLive(this, "result_sorting live_result");
            }
        } catch (Exception e) {
            TvpotLog.e(e);
        }
    }

    /**
     * Runs a search for the keyword carried by each SearchEvent posted to the bus.
     */
    @Subscribe
    public void onSearchEvent(@NonNull SearchEvent event) {
        this.doSearch(event.getKeyword());
    }

}
