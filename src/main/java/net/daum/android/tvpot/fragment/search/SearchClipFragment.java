/*
 * Clip tab of the search results, filling in the clip-specific hooks of SearchListFragment2. The
 * fragment stays registered on the EventBus from onCreate to onDestroy, so each SearchEvent calls
 * doSearch with its keyword. search reads the detail-option flags and optional owner id, runs
 * SearchClipCommand for the current page, and passes the result to setResult or the error to
 * setFail. The sort dialog and the type checkboxes are rebuilt from clip string arrays, and a
 * result count is both posted on the bus and shown in the count label.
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
import net.daum.android.tvpot.adapter.search.SearchClipListAdapter;
import net.daum.android.tvpot.command.SearchClipCommand;
import net.daum.android.tvpot.command.callbacks.CommandCallback;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.dialog.SearchSortListDialog;
import net.daum.android.tvpot.event.SearchCountEvent;
import net.daum.android.tvpot.event.SearchEvent;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_clip_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.EmptyMessageView;

/**
 * 검색 결과 - 클립
 */
public class SearchClipFragment extends SearchListFragment2
{
    public static Fragment newInstance()
    {
        return new SearchClipFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The registration is undone in onDestroy, so onSearchEvent runs only between these two
        // callbacks.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy()
    {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    //==============================================================================================

    // 리스트 어댑터 생성
    @Override
    protected BaseListAdapter createSearchListAdapter()
    {
        return new SearchClipListAdapter(getContext());
    }


    @Override
    protected void setSearchType()
    {
        // The option button is revealed only when the option panel is not already open.
        if (!paramOptionOpen)
        {
            buttonOption.setVisibility(View.VISIBLE);
        }

        sortTextView.setVisibility(View.VISIBLE);
        // Clearing first means repeated calls replace the sort labels instead of adding
        // duplicates.
        sortList.clear();
        sortList.addAll(Arrays.asList(this.getResources().getStringArray(R.array.search_sort_clip)));
        sortAdapter.notifyDataSetChanged();

        // With an owner id set, the checkbox labels come from the pot variant of the clip type
        // array.
        String[] types = this.getResources().getStringArray(ownerid != null ? R.array.search_type_clip_pot : R.array.search_type_clip);

        // This expects the types array to be no longer than checkboxTypes, since each type label
        // goes into the box at the same index.
        for (int i = 0; i < types.length; i++)
        {
            checkboxTypes[i].setText(types[i]);
            checkboxTypes[i].setVisibility(View.VISIBLE);
        }

        // Hides the leftover boxes. For example, two types and four boxes leave boxes 2 and 3
        // gone.
        if (types.length < checkboxTypes.length)
        {
            for (int i = types.length; i < checkboxTypes.length; i++)
            {
                checkboxTypes[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initSortDialog()
    {
        // Any earlier dialog is dismissed before a new one is bound to sortTextView.
        if (sortDialog != null)
        {
            sortDialog.dismiss();
            sortDialog = null;
        }
        sortDialog = new SearchSortListDialog(getActivity(), sortTextView);
        sortDialog.setOnItemSelectedListener(new SearchSortListDialog.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(int position, String text, String value, boolean fromUserAction)
            {
                sortTextView.setText(text);
                // Only a user's choice runs the search again and is tracked. Other selections just
                // update the label.
                if (!fromUserAction)
                {
                    return;
                }
                reDoSearch();
                // Only positions 0 to 2 send a tracking event, and any other position is still
                // searched but not tracked.
                switch (position)
                {
                    case 0:
                        TiaraTrackUtil.trackVodSearch(SearchClipFragment.this, "result_sorting vod_new");
                        break;
                    case 1:
                        TiaraTrackUtil.trackVodSearch(SearchClipFragment.this, "result_sorting vod_view");
                        break;
                    case 2:
                        TiaraTrackUtil.trackVodSearch(SearchClipFragment.this, "result_sorting vod_recommend");
                        break;
                    default:
                        break;
                }
            }
        });
        sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Closing the dialog in any way clears the label's selected state.
                sortTextView.setSelected(false);
            }
        });
        // Labels and their values come from paired clip arrays, and the first entry is
        // preselected.
        sortDialog.setList(R.array.search_sort_clip, R.array.search_sort_clip_value);
        sortDialog.selection(0);
    }

    // 검색
    @Override
    protected void search(@NonNull String keyword, @Nullable String sort, @Nullable String term)
    {
        // 상세 검색 옵션
        boolean hd = paramOptions[0];
        // Index 1 is the official filter and index 2 limits the search to the owner's pot.
        boolean official = paramOptions[1];
        boolean pot = paramOptions[2];

        // The owner id is sent only when the pot option is on and an id exists. For example, pot
        // on with a null ownerid still sends "".
        String owneridParam = "";
        if (pot && ownerid != null)
            owneridParam = ownerid;

        listView.setDividerHeight(1);

        // The command takes the base class's current page and is started at once by run().
        SearchClipCommand command = new SearchClipCommand(getActivity(), keyword, sort, term, hd, official, owneridParam, page);
        command.setCallback(new CommandCallback<Search_v1_0_get_clip_list>()
        {
            @Override
            public void onSuccess(Search_v1_0_get_clip_list search_v1_0_get_clip_list)
            {
                TvpotLog.d("tvpot", "search list dosearch clip success " + search_v1_0_get_clip_list.getList().size());
                // The base class receives the clips, the total count and whether more pages
                // follow.
                setResult(search_v1_0_get_clip_list.getList(), search_v1_0_get_clip_list.getTotal_cnt(), search_v1_0_get_clip_list.isHas_more());
            }

            @Override
            public void onError(Exception e)
            {
                setFail(e);
            }
        }).run();
    }

    // 옵션창 열기
    @Override
    protected void openOptionView()
    {
        layoutTerm.setVisibility(View.VISIBLE);
    }

    // 결과수 세팅
    @Override
    protected void setResultCount(int count)
    {
        // The count is posted tagged as CLIP for other listeners, then written to this fragment's
        // own label.
        EventBus.getInstance().post(SearchCountEvent.newInstance(Enums.SearchType.CLIP, count));

        countTextView.setText(String.valueOf(count));
    }

    @Override
    protected EmptyMessageView.EmptyMessageType getEmptyMessageType()
    {
        return EmptyMessageView.EmptyMessageType.NO_SEARCH_CLIP;
    }

    // 클릭 이벤트 처리
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Any exception here, such as a failed cast or a missing activity, is caught and ignored,
        // so the click simply does nothing.
        try
        {
            ClipBean item = (ClipBean) listAdapter.getItem(position);

            AppRouteUtil.goClipView((MainActivity) getActivity(), item);
        } catch (Exception e)
        {
        }
    }

    //==============================================================================================
    // 검색 이벤트 수신 처리
    @Subscribe
    public void onSearchEvent(@NonNull SearchEvent event)
    {
        // 검색요청
        doSearch(event.getKeyword());
    }
}
