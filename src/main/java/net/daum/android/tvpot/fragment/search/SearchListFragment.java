/*
 * Abstract base for a search result screen that pairs a paged, pull-to-refresh list with a sort
 * dialog and an options panel of four period buttons and three type checkboxes. onCreateView
 * inflates once and reuses the view. init binds views, lets the subclass fill in types and the
 * sort dialog, wires listeners and searches if a keyword is already set. Each search gathers sort
 * value, period and checkbox states and passes the encoded keyword to the subclass's search, which
 * must answer through setResult or setFail. Page counter, hasMore, result list and any pending
 * refresh manager are shared across these paths.
 */
package net.daum.android.tvpot.fragment.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.dialog.SearchSortListDialog;
import net.daum.android.tvpot.fragment.BaseFragment;
import net.daum.android.tvpot.model.enumeration.Dateterm;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.MoreListView;
import net.daum.android.tvpot.view.PullDownRefreshListWrap;
import net.daum.android.tvpot.view.SearchOptionCheckbox;

@Deprecated
public abstract class SearchListFragment extends BaseFragment implements View.OnClickListener, MoreListView.OnMoreListener,
    AdapterView.OnItemClickListener, PullDownRefreshListWrap.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG            = SearchListFragment.class.getSimpleName();

    protected View buttonOption;
    protected TextView countTextView;
    protected RelativeLayout layoutOption;
    protected LinearLayout layoutResult;
    protected LinearLayout layoutTerm;
    protected Button buttonTerm0;
    protected Button buttonTerm1;
    protected Button buttonTerm2;
    protected Button buttonTerm3;
    /**
     * Three type checkboxes indexed 0 to 2 to match paramOptions; init gives them new ids, which
     * onCheckedChanged matches on.
     */
    protected SearchOptionCheckbox[] checkboxTypes;
    protected BaseAdapter listAdapter;
    protected MoreListView listView;

    protected TextView sortTextView;
    protected ArrayAdapter<String> sortAdapter;
    protected SearchSortListDialog sortDialog;

    protected List<String> sortList;

    /**
     * Non-null only while a pull-down refresh waits for its answer; setResult or setFail stops it
     * and clears it.
     */
    protected PullDownRefreshListWrap.PullDownRefreshLoadManager refreshManager;

    protected Dateterm paramTerm = Dateterm.WHOLE;
    protected int paramSort = 0;
    /**
     * Checked states of checkboxTypes by index, copied in doSearch just before each search call so
     * subclasses read the current choices.
     */
    protected boolean[] paramOptions = {false, false, false};
    protected boolean paramOptionOpen = false;

    /**
     * Items shown by the list across all loaded pages: setResult appends to it, and it is cleared
     * on reset or when a refresh answer arrives.
     */
    protected List resultList = new ArrayList();
    protected int resultCount;
    /**
     * True when the last answer left the list empty; the empty-view tap then does not retry.
     */
    protected boolean isEmptyResult;

    protected String paramKeyword;
    protected String ownerid;

    /**
     * One-based page number for the next request; resetList and refresh set it to 1, and setResult
     * increments it after each answer.
     */
    protected int page = 1;
    /**
     * Becomes false once a response reports no further pages or returns an empty list; addList
     * then stops requesting.
     */
    protected boolean hasMore = true;

    /**
     * The inflated view is kept in contentView and returned as is on later calls, so views,
     * listeners and loaded results survive the view being recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.contentView != null) {
            return this.contentView;
        }

        this.contentView = inflater.inflate(R.layout.fragment_search_list, container, false);
        layoutResult = (LinearLayout) contentView.findViewById(R.id.layout_searchResult);
        this.init(contentView);
        ((PullDownRefreshListWrap) contentView.findViewById(R.id.pulldown_searchResult)).setPullDownRefreshListListener(this);

        // listAdapter is created here and set on the list after init, so this is the instance
        // later notified of changes.
        listAdapter = createSearchListAdapter();
        listView.setHasMore(hasMore);
        listView.setAdapter(listAdapter);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getPageName() {
        return "search";
    }

    @Override
    protected String getPageExtra() {
        return paramKeyword;
    }

    protected abstract void setSearchType();
    protected abstract void initSortDialog();
    protected abstract BaseAdapter createSearchListAdapter();
    protected abstract void search(@NonNull String keyword, @Nullable String transValue, @Nullable String term);
    protected abstract void openOptionView();
    protected abstract void setResultCount(int count);
    protected abstract @StringRes int getListEmptyString();

    /**
     * Binds views in the order the hooks need. sortList, sortAdapter and checkboxTypes exist
     * before setSearchType and initSortDialog run. Listeners are attached only after setTerm has
     * drawn the initial period without searching.
     */
    private void init(View contentView) {

        sortTextView = (TextView) contentView.findViewById(R.id.text_searchSort);
        sortList = new ArrayList<String>();
        sortAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_search_text, sortList);

        layoutOption = (RelativeLayout) contentView.findViewById(R.id.layout_searchOption);
        countTextView = (TextView) contentView.findViewById(R.id.text_searchCount);
        layoutTerm = (LinearLayout) contentView.findViewById(R.id.layout_optionTerm);
        buttonTerm0 = (Button) contentView.findViewById(R.id.button_searchTerm0);
        buttonTerm1 = (Button) contentView.findViewById(R.id.button_searchTerm1);
        buttonTerm2 = (Button) contentView.findViewById(R.id.button_searchTerm2);
        buttonTerm3 = (Button) contentView.findViewById(R.id.button_searchTerm3);
        buttonOption = contentView.findViewById(R.id.text_searchOption);
        checkboxTypes = new SearchOptionCheckbox[3];
        checkboxTypes[0] = (SearchOptionCheckbox) contentView.findViewById(R.id.checkbox_searchType0);
        checkboxTypes[1] = (SearchOptionCheckbox) contentView.findViewById(R.id.checkbox_searchType1);
        checkboxTypes[2] = (SearchOptionCheckbox) contentView.findViewById(R.id.checkbox_searchType2);

        // Ids are replaced after lookup, so later callbacks see the checkbox_optionCheck ids
        // rather than the layout ids.
        checkboxTypes[0].setId(R.id.checkbox_optionCheck0);
        checkboxTypes[1].setId(R.id.checkbox_optionCheck1);
        checkboxTypes[2].setId(R.id.checkbox_optionCheck2);

        listView = (MoreListView) contentView.findViewById(R.id.list_searchResult);
        // Tapping the empty or error view retries the current page, unless the last answer was an
        // empty result.
        listView.setOnEmptyClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEmptyResult) {
                    listView.showLoading();
                    addList();
                }
            }
        });

        if (paramOptionOpen) {
            this.openOption();
        } else {
            this.closeOption();
        }

        setSearchType();
        initSortDialog();
        setTerm(paramTerm.getButtonId(), false);

        buttonTerm0.setOnClickListener(this);
        buttonTerm1.setOnClickListener(this);
        buttonTerm2.setOnClickListener(this);
        buttonTerm3.setOnClickListener(this);
        buttonOption.setOnClickListener(this);
        sortTextView.setOnClickListener(this);
        checkboxTypes[0].setOnCheckedChangeListener(this);
        checkboxTypes[1].setOnCheckedChangeListener(this);
        checkboxTypes[2].setOnCheckedChangeListener(this);
        listView.setOnMoreListener(this);
        listView.setOnItemClickListener(this);

        this.initListAdapter();

        // A keyword set before the view existed triggers the first search here.
        if (StringUtils.isNotBlank(paramKeyword)) {
            doSearch();
        }

    }

    private void initListAdapter() {
        listAdapter = createSearchListAdapter();
        if (listAdapter != null) {
            listView.setAdapter(listAdapter);
        }
    }

    private void openOption() {
        buttonOption.setSelected(true);
        paramOptionOpen = true;
        layoutOption.setVisibility(View.VISIBLE);
        openOptionView();
    }

    protected void closeOption() {
        buttonOption.setSelected(false);
        paramOptionOpen = false;
        layoutOption.setVisibility(View.GONE);
    }

    private void setTerm(int resId) {
        setTerm(resId, true);
    }

    /**
     * Maps the pressed button id to a Dateterm, marks only that button selected and gives the
     * others their edge or middle backgrounds. For DAY, button 0 gets the first-edge background,
     * button 1 the selected one, button 2 the middle one and button 3 the last-edge one. A new
     * search runs only when doSearch is true.
     */
    private void setTerm(int resId, boolean doSearch) {
        paramTerm = Dateterm.toDateterm(resId);
        switch (paramTerm) {
            case WHOLE: // WHOLE
                buttonTerm0.setSelected(true);
                buttonTerm1.setSelected(false);
                buttonTerm2.setSelected(false);
                buttonTerm3.setSelected(false);
                buttonTerm0.setBackgroundResource(R.drawable.search_option_selected);
                buttonTerm1.setBackgroundResource(R.drawable.search_option);
                buttonTerm2.setBackgroundResource(R.drawable.search_option);
                buttonTerm3.setBackgroundResource(R.drawable.search_option_last);
                break;

            case DAY: // DAY
                buttonTerm0.setSelected(false);
                buttonTerm1.setSelected(true);
                buttonTerm2.setSelected(false);
                buttonTerm3.setSelected(false);
                buttonTerm0.setBackgroundResource(R.drawable.search_option_first);
                buttonTerm1.setBackgroundResource(R.drawable.search_option_selected);
                buttonTerm2.setBackgroundResource(R.drawable.search_option);
                buttonTerm3.setBackgroundResource(R.drawable.search_option_last);
                break;

            case WEEK: // WEEK
                buttonTerm0.setSelected(false);
                buttonTerm1.setSelected(false);
                buttonTerm2.setSelected(true);
                buttonTerm3.setSelected(false);
                buttonTerm0.setBackgroundResource(R.drawable.search_option_first);
                buttonTerm1.setBackgroundResource(R.drawable.search_option);
                buttonTerm2.setBackgroundResource(R.drawable.search_option_selected);
                buttonTerm3.setBackgroundResource(R.drawable.search_option_last);
                break;

            case MONTH: // MONTH
                buttonTerm0.setSelected(false);
                buttonTerm1.setSelected(false);
                buttonTerm2.setSelected(false);
                buttonTerm3.setSelected(true);
                buttonTerm0.setBackgroundResource(R.drawable.search_option_first);
                buttonTerm1.setBackgroundResource(R.drawable.search_option);
                buttonTerm2.setBackgroundResource(R.drawable.search_option);
                buttonTerm3.setBackgroundResource(R.drawable.search_option_selected);
                break;
        }

        if (doSearch) {
            reDoSearch();
        }
    }

    /**
     * Public entry point: stores the keyword and restarts from the first page.
     */
    public void doSearch(String keyword) {
        paramKeyword = keyword;
        reDoSearch();

    }

    /**
     * Does nothing when the fragment is not attached or the keyword is blank. Loading indicator
     * and counters are reset only for a plain first-page search; a pull-down refresh keeps its own
     * indicator, and a more-load keeps the current count.
     */
    private void doSearch() {
        if (!isAdded()) {
            TvpotLog.d("tvpot", "not added " + listView);
            return;
        }

        if (!StringUtils.isBlank(paramKeyword)) {
            if (refreshManager == null && page == 1) {
                listView.showLoading();
                hasMore = true;
                resultCount = 0;
            }

            // The subclass receives the keyword already encoded by TranslateUtils; with no sort
            // dialog the sort value is an empty string.
            String param = TranslateUtils.encode(paramKeyword);
            String transValue = "";
            if (sortDialog != null) {
                transValue = sortDialog.getSelectedValue();
            }
            if (paramSort < 0) {
                paramSort = 0;
            }
            String term = paramTerm.getParam();

            paramOptions[0] = checkboxTypes[0].isChecked();
            paramOptions[1] = checkboxTypes[1].isChecked();
            paramOptions[2] = checkboxTypes[2].isChecked();

            TvpotLog.d("tvpot", "search list dosearch param keyword : " + paramKeyword + " / sortValue : " + transValue);
            search(param, transValue, term);
        }
    }

    /**
     * Clears results and paging before searching so the new query starts at page 1; skipped
     * entirely when the fragment is not attached.
     */
    public void reDoSearch() {
        if (isAdded()) {
            resetList();
            listView.showLoading();
            TvpotLog.d("tvpot", "refresh > dosearch");
            doSearch();
        }
    }

    private void resetList() {
        if (isAdded()) {
            // The adapter is notified only when there was something to remove.
            if (resultList.size() > 0) {
                resultList.clear();
                listAdapter.notifyDataSetChanged();
            }
            page = 1;
            hasMore = true;
        }
    }

    @Override
    public void refresh(PullDownRefreshListWrap.PullDownRefreshLoadManager manager) {
        // A refresh keeps the current items on screen and sets page to 1; setResult clears the old
        // list when the answer arrives, so the swap happens in one step.
        refreshManager = manager;
        page = 1;
        TvpotLog.d("tvpot", "refresh pulldown > dosearch");
        doSearch();
    }

    /**
     * Shows the error in the list and ends any pending pull-down refresh so its indicator does not
     * stay visible.
     */
    protected void setFail(Exception e) {
        listView.showError(e);
        if (refreshManager != null) {
            refreshManager.stop();
            refreshManager = null;
        }
    }

    /**
     * Subclasses call this with one page of items, the total count and whether more pages exist. A
     * pending refresh is ended first, which also clears the old list. New items are then appended,
     * and page is advanced so the next more-load asks for the following page: after the first
     * answer, page goes from 1 to 2.
     */
    protected void setResult(List list, int cnt, boolean hasMore) {

        if (refreshManager != null) {
            resultList.clear();
            refreshManager.stop();
            refreshManager = null;
        }

        if (resultCount == 0) {
            // 첫번째 페이지 로딩시, 검색 결과 갯수를 갱신.
            setResultCount(cnt);
        }

        this.hasMore = hasMore;
        listView.endLoading(hasMore);

        if (list != null) {

            // An empty page ends paging even if the caller passed hasMore as true.
            if (list.isEmpty()) {
                listView.endLoading(false);
                this.hasMore = false;
            }

            resultList.addAll(list);
            listAdapter.notifyDataSetChanged();
        }

        // Emptiness is judged on all accumulated items, not just this page, so an empty later page
        // keeps earlier results on screen.
        if (resultList.size() == 0) {
            isEmptyResult = true;
            listView.showEmpty();
            listView.setEmptyTitle(getListEmptyString());
        } else {
            isEmptyResult = false;
        }

        page++;
    }

    /**
     * Guards more-loads: nothing is requested once hasMore is false or the fragment is detached.
     */
    private void addList() {
        if (isAdded() && hasMore) {
            TvpotLog.d("tvpot", "addlist > dosearch");
            doSearch();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {
            case R.id.layout_searchType:
                if (paramOptionOpen) {
                    closeOption();
                }
                return;

            // The label's selected flag tracks whether the sort dialog is open. A second tap
            // dismisses it; otherwise the options panel closes and the dialog opens.
            case R.id.text_searchSort: {
                if (v.isSelected()) {
                    sortDialog.dismiss();
                } else {
                    closeOption();
                    sortDialog.show();
                    v.setSelected(true);
                }
                return;
            }

            case R.id.text_searchOption: {
                if (v.isSelected()) {
                    // 옵션영역 닫기
                    closeOption();
                } else {
                    // 옵션영역 열기
                    this.openOption();
                }
                return;
            }

            // Each period button switches the term and re-runs the search through setTerm, then
            // tracks the choice.
            case R.id.button_searchTerm0:
                setTerm(id);
                TiaraTrackUtil.trackVodSearch(SearchListFragment.this, "result_period all");
                return;

            case R.id.button_searchTerm1:
                setTerm(id);
                TiaraTrackUtil.trackVodSearch(SearchListFragment.this, "result_period today");
                return;

            case R.id.button_searchTerm2:
                setTerm(id);
                TiaraTrackUtil.trackVodSearch(SearchListFragment.this, "result_period week");
                return;

            case R.id.button_searchTerm3:
                setTerm(id);
                TiaraTrackUtil.trackVodSearch(SearchListFragment.this, "result_period month");
                return;

        }

    }

    /**
     * Any checkbox change restarts the search from page 1. Both the reassigned and the layout ids
     * are listed because init replaces the ids.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TvpotLog.d("tvpot", "oncheckedchagned > dosearch");
        reDoSearch();
        switch (buttonView.getId()) {
            case R.id.checkbox_optionCheck0:
            case R.id.checkbox_searchType0: // HD
                TiaraTrackUtil.trackVodSearch(SearchListFragment.this, "result hd");
                TiaraTrackUtil.trackVodSearch(SearchListFragment.this, "live_result_HD");
                return;

            case R.id.checkbox_optionCheck1:
            case R.id.checkbox_searchType1: // OFFICIAL
                TiaraTrackUtil.trackVodSearch(SearchListFragment.this, "result official");
                TiaraTrackUtil.trackVodSearch(SearchListFragment.this, "live_result_public");
                return;

            case R.id.checkbox_optionCheck2:
            case R.id.checkbox_searchType2:
                TiaraTrackUtil.trackVodSearch(SearchListFragment.this, "result inpot");
                return;
        }
    }

    /**
     * Called by the list when more rows are wanted; goes through addList so hasMore and attachment
     * are respected.
     */
    @Override
    public void onMore() {
        addList();
    }
}
