/*
 * Runs playlist searches inside the inherited search list screen. A SearchEvent from the bus
 * starts doSearch, and the inherited code calls search with the keyword, sort and filter.
 * SearchPlaylistCommand then returns a page to setResult or an error to setFail. Unlike the PD
 * screen, this one shows the option button, fills the type checkboxes and shows the term layout.
 * Each tap opens the playlist detail view for the tapped item.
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
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.adapter.search.PlaylistListAdapter2;
import net.daum.android.tvpot.command.SearchPlaylistCommand;
import net.daum.android.tvpot.command.callbacks.CommandCallback;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.dialog.SearchSortListDialog;
import net.daum.android.tvpot.event.SearchCountEvent;
import net.daum.android.tvpot.event.SearchEvent;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_playlist_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.view.EmptyMessageView;

public class SearchPlaylistFragment extends SearchListFragment2 {

    public static Fragment newInstance() {
        return new SearchPlaylistFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes onSearchEvent receive bus events until onDestroy unregisters the fragment.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected BaseListAdapter createSearchListAdapter() {
        return new PlaylistListAdapter2(getContext(), getLoaderManager());
    }

    @Override
    protected void setSearchType() {
        // The option button is shown only while the option panel is closed, so reconfiguring the
        // screen does not bring back the button over an open panel.
        if(!paramOptionOpen) {
            buttonOption.setVisibility(View.VISIBLE);
        }
        sortTextView.setVisibility(View.VISIBLE);
        String[] strArray = getResources().getStringArray(R.array.search_sort_playlist);
        sortList.clear();
        sortList.addAll(Arrays.asList(strArray));
        sortAdapter.notifyDataSetChanged();

        // Each type label fills one checkbox in order. The label array must not be longer than
        // checkboxTypes, or indexing goes past the array.
        String[] typeList = getResources().getStringArray(R.array.search_type_playlist);
        for(int i = 0; i < typeList.length; i++) {
            checkboxTypes[i].setText(typeList[i]);
            checkboxTypes[i].setVisibility(View.VISIBLE);
        }

        // Checkboxes past the last label are hidden. With two labels and four boxes, boxes 0 and 1
        // show the labels and boxes 2 and 3 are GONE.
        if(typeList.length < checkboxTypes.length) {
            for(int i = typeList.length; i < checkboxTypes.length; i++) {
                checkboxTypes[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initSortDialog() {
        // The old dialog is dismissed before a new one is made, so only one sort dialog stays
        // attached.
        if (sortDialog != null) {
            sortDialog.dismiss();
            sortDialog = null;
        }
        sortDialog = new SearchSortListDialog(getActivity(), sortTextView);
        sortDialog.setOnItemSelectedListener(new SearchSortListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String name, String value, boolean fromUserAction) {
                sortTextView.setText(name);
                // A selection not flagged as user-made only updates the label and does not search
                // again.
                if (!fromUserAction) {
                    return;
                }
                reDoSearch();
                // Positions above 2 rerun the search but send no tracking label.
                switch (position) {
                    case 0: TiaraTrackUtil.trackVodSearch(SearchPlaylistFragment.this, "result_sorting playlist_new");break;
                    case 1: TiaraTrackUtil.trackVodSearch(SearchPlaylistFragment.this, "result_sorting playlist_view");break;
                    case 2: TiaraTrackUtil.trackVodSearch(SearchPlaylistFragment.this, "result_sorting playlist_clip");break;
                }
            }
        });
        sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sortTextView.setSelected(false);
            }
        });
        // The label and value arrays are parallel and must have the same length and order.
        sortDialog.setList(R.array.search_sort_playlist, R.array.search_sort_playlist_value);
        sortDialog.selection(0);
    }

    @Override
    protected void search(@NonNull String keyword, @Nullable String sort, @Nullable String filter) {
        // paramOptions must hold at least three entries. Only the second entry, used as the
        // official flag, reaches the command here.
        boolean simpleOption = paramOptions[0];
        boolean official = paramOptions[1];
        boolean hdtvOnly = paramOptions[2];

        // Playlist rows are drawn without dividers.
        listView.setDividerHeight(0);

        new SearchPlaylistCommand(getActivity(), keyword, sort, filter, official, page)
                .setCallback(new CommandCallback<Search_v1_0_get_playlist_list>() {
                    @Override
                    public void onSuccess(Search_v1_0_get_playlist_list data) {
                        // The response gives the total count and the has-more flag directly, so
                        // nothing is derived from page numbers.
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
        EventBus.getInstance().post(SearchCountEvent.newInstance(Enums.SearchType.PLAYLIST, count));
        countTextView.setText(String.valueOf(count));
    }

    @Override
    protected EmptyMessageView.EmptyMessageType getEmptyMessageType() {
        return EmptyMessageView.EmptyMessageType.NO_SEARCH_PLAYLIST;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position goes straight to the adapter without removing header views. A failed
            // cast or any other exception is caught, and the tap then does nothing.
            Pot_v1_0_get_playlist_list_full.PlaylistBean bean = (Pot_v1_0_get_playlist_list_full.PlaylistBean) listAdapter.getItem(position);
            if (bean != null) {
                // Opens the detail view by playlist id. The activity is cast to MainActivity, and
                // a failed cast ends in the catch below.
                AppRouteUtil.goPlaylistDatailView((MainActivity) getActivity(), null, bean.getId(), null);
            }
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onSearchEvent(@NonNull SearchEvent ev) {
        doSearch(ev.getKeyword());
    }
}
