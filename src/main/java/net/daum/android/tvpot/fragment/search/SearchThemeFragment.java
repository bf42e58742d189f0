/*
 * Theme page of the search results, filling the hooks of SearchListFragment2. It registers on the
 * event bus so each SearchEvent posted by SearchResultFragment calls doSearch with that keyword.
 * search runs a SearchThemeCommand for the inherited page and passes the list, total count and
 * has-more flag to setResult, or the exception to setFail. setResultCount posts a THEME
 * SearchCountEvent for the parent's tab label and also shows the count locally. Sort and option
 * controls are hidden.
 */
package net.daum.android.tvpot.fragment.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.squareup.otto.Subscribe;

import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.adapter.search.ThemeListAdapter;
import net.daum.android.tvpot.command.SearchThemeCommand;
import net.daum.android.tvpot.command.callbacks.CommandCallback;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.event.SearchCountEvent;
import net.daum.android.tvpot.event.SearchEvent;
import net.daum.android.tvpot.model.ThemeBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_theme_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.view.EmptyMessageView;

public class SearchThemeFragment extends SearchListFragment2 {

    public static Fragment newInstance() {
        return new SearchThemeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);

        super.onDestroy();
    }



    @Override
    protected BaseListAdapter createSearchListAdapter() {
        return new ThemeListAdapter(getContext());
    }

    @Override
    protected void setSearchType() {
        closeOption();
        sortTextView.setVisibility(View.INVISIBLE);
        buttonOption.setVisibility(View.GONE);
    }

    @Override
    protected void initSortDialog() {

    }

    @Override
    protected void search(@NonNull String keyword, @Nullable String sort, @Nullable String term) {
        // Theme rows are drawn without list dividers.
        listView.setDividerHeight(0);
        SearchThemeCommand command = new SearchThemeCommand(getActivity(), keyword, page);
        command.setCallback(new CommandCallback<Search_v1_0_get_theme_list>() {
            @Override
            public void onSuccess(Search_v1_0_get_theme_list data) {
                setResult(data.getList(), data.getTotal_cnt(), data.isHas_more());
            }

            @Override
            public void onError(Exception e) {
                setFail(e);
            }
        }).run();
    }

    @Override
    protected void openOptionView() {
        layoutTerm.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setResultCount(int count) {
        EventBus.getInstance().post(SearchCountEvent.newInstance(Enums.SearchType.THEME, count));
        countTextView.setText(String.valueOf(count));
    }

    @Override
    protected EmptyMessageView.EmptyMessageType getEmptyMessageType() {
        return EmptyMessageView.EmptyMessageType.NO_SEARCH_THEME;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The clicked position is looked up in the adapter as a ThemeBean and its id opens the
            // theme detail; this needs the host activity to be a MainActivity.
            ThemeBean theme = (ThemeBean) listAdapter.getItem(position);
            AppRouteUtil.goThemeDatailView((MainActivity) getActivity(), theme.getId());
        } catch(Exception e) {

        }
    }

    @Subscribe
    public void onSearchEvent(@NonNull SearchEvent event) {
        doSearch(event.getKeyword());
    }
}
