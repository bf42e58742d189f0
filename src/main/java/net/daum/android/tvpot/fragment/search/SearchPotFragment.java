/*
 * Runs pot searches inside the inherited search list screen, in the same way as the playlist
 * screen. A SearchEvent from the bus starts doSearch, which leads to search with the keyword,
 * sort, filter and current page. SearchPotCommand then returns a page to setResult or an error to
 * setFail. The screen shows the option button, the type checkboxes and the term layout, and each
 * tap opens the pot view of the tapped item's owner.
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
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.SearchPotListAdapter;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.command.SearchPotCommand;
import net.daum.android.tvpot.command.callbacks.CommandCallback;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.dialog.SearchSortListDialog;
import net.daum.android.tvpot.event.SearchCountEvent;
import net.daum.android.tvpot.event.SearchEvent;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_pot_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.EmptyMessageView;

public class SearchPotFragment extends SearchListFragment2 {
    public static Fragment newInstance() {
        return new SearchPotFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onSearchEvent receive bus events for the life of the fragment, paired with the
        // unregister in onDestroy.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected BaseListAdapter createSearchListAdapter() {
        return new SearchPotListAdapter(getContext(), getLoaderManager());
    }

    @Override
    protected void setSearchType() {
        // The option button is shown again only while the option panel is closed.
        if(!paramOptionOpen) {
            buttonOption.setVisibility(View.VISIBLE);
        }
        sortTextView.setVisibility(View.VISIBLE);
        String[] strArray = getResources().getStringArray(R.array.search_sort_pot);
        sortList.clear();
        sortList.addAll(Arrays.asList(strArray));
        sortAdapter.notifyDataSetChanged();

        // Type labels fill the checkboxes in order, so this array must be no longer than
        // checkboxTypes.
        String[] typeList = getResources().getStringArray(R.array.search_type_pot);
        for(int i = 0; i < typeList.length; i++) {
            checkboxTypes[i].setText(typeList[i]);
            checkboxTypes[i].setVisibility(View.VISIBLE);
        }

        // Leftover checkboxes are hidden. For example, three labels and five boxes leave boxes 3
        // and 4 GONE.
        if(typeList.length < checkboxTypes.length) {
            for(int i = typeList.length; i < checkboxTypes.length; i++) {
                checkboxTypes[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initSortDialog() {
        // Dismissing and dropping the previous dialog keeps a single sort dialog bound to
        // sortTextView.
        if (sortDialog != null) {
            sortDialog.dismiss();
            sortDialog = null;
        }
        sortDialog = new SearchSortListDialog(getActivity(), sortTextView);
        sortDialog.setOnItemSelectedListener(new SearchSortListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String name, String value, boolean fromUserAction) {
                sortTextView.setText(name);
                // Only a selection flagged as user-made reruns the search and sends tracking.
                if(!fromUserAction){
                    return;
                }
                reDoSearch();
                // Only positions 0 to 2 have tracking labels.
                switch (position){
                    case 0: TiaraTrackUtil.trackVodSearch(SearchPotFragment.this, "result_sorting pot_new");break;
                    case 1: TiaraTrackUtil.trackVodSearch(SearchPotFragment.this, "result_sorting pot_visitor");break;
                    case 2: TiaraTrackUtil.trackVodSearch(SearchPotFragment.this, "result_sorting pot_clip");break;
                }
            }
        });
        sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sortTextView.setSelected(false);
            }
        });
        // Labels and sort values are read from two parallel arrays that must line up by index.
        sortDialog.setList(R.array.search_sort_pot,R.array.search_sort_pot_value);
        sortDialog.selection(0);
    }

    @Override
    protected void search(@NonNull String keyword, @Nullable String sort, @Nullable String filter) {
        // Indexes 0 to 2 of paramOptions are read, and only the official flag is passed to the
        // command.
        boolean simpleOption = paramOptions[0];
        boolean official = paramOptions[1];
        boolean hdtvOnly = paramOptions[2];

        listView.setDividerHeight(1);

        // The current page field from the inherited screen picks which page is loaded. The
        // callback passes the response's total and has-more flag to setResult unchanged.
        new SearchPotCommand(getActivity(), keyword, sort, filter, official, page)
                .setCallback(new CommandCallback<Search_v1_0_get_pot_list>() {
                    @Override
                    public void onSuccess(Search_v1_0_get_pot_list data) {
                        TvpotLog.d("tvpot", "search list dosearch pot success");
                        setResult(data.getList(), data.getTotal_cnt(), data.isHas_more());
                    }
                    @Override
                    public void onError(Exception exception) {
                        setFail(exception);
                    }
                })
                .run();
    }

    @Override
    protected void openOptionView() {
        layoutTerm.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setResultCount(int count) {
        EventBus.getInstance().post(SearchCountEvent.newInstance(Enums.SearchType.POT, count));
        countTextView.setText(String.valueOf(count));
    }

    @Override
    protected EmptyMessageView.EmptyMessageType getEmptyMessageType() {
        return EmptyMessageView.EmptyMessageType.NO_SEARCH_POT;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position is used as the adapter index without removing headers. If the item is
            // null, the call to getOwnerid throws. That exception, or a failed cast, is caught,
            // and the tap then does nothing.
            PotBean bean = (PotBean) listAdapter.getItem(position);
            AppRouteUtil.goPotView((MainActivity) getActivity(), bean.getOwnerid());
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onSearchEvent(@NonNull SearchEvent ev) {
        doSearch(ev.getKeyword());
    }
}
