/*
 * Abstract base for a paged search result list: it holds the search parameters (keyword, date
 * term, sort, three option checkboxes), builds the option bar, and leaves fetching to the
 * subclass's search(), which reports back through setResult or setFail. Changing the term or any
 * checkbox calls reDoSearch, which clears the list and restarts at page 1. Scrolling to the end or
 * tapping the empty view calls addList, which fetches the next page only while hasMore is true. A
 * pull-down refresh stores refreshManager, so the next setResult replaces the old rows and stops
 * the refresh spinner. The page field advances by one on every setResult, and subclasses read it
 * when fetching.
 */
package net.daum.android.tvpot.fragment.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.dialog.SearchSortListDialog;
import net.daum.android.tvpot.fragment.BaseFragment;
import net.daum.android.tvpot.model.enumeration.Dateterm;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.EmptyMessageView;
import net.daum.android.tvpot.view.MoreListView;
import net.daum.android.tvpot.view.PullDownRefreshListWrap;
import net.daum.android.tvpot.view.SearchOptionCheckbox;

public abstract class SearchListFragment2 extends BaseFragment implements View.OnClickListener, MoreListView.OnMoreListener
    , AdapterView.OnItemClickListener, PullDownRefreshListWrap.OnRefreshListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = SearchListFragment2.class.getSimpleName();

    /**
     * Used both for the EmptyMessageView's look and for the list's own empty message.
     */
    protected abstract EmptyMessageView.EmptyMessageType getEmptyMessageType();

    /**
     * Called twice during view creation, once from initListAdapter and once in onCreateView;
     * initListAdapter tolerates a null return.
     */
    protected abstract BaseListAdapter createSearchListAdapter();

    /**
     * Expected to build sortDialog; doSearch reads the sort value from it only when it is
     * non-null.
     */
    protected abstract void initSortDialog();

    /**
     * Called from setResult with the total count for every page received, including pull-down
     * refreshes.
     */
    protected abstract void setResultCount(int totalCnt);

    /**
     * search param에 따른 option렉아웃에 selectedbutton들을 set해주므로 구현체에서는 저장해놓은 파라미터에 맞게 set해주면 됨
     */
    protected abstract void setSearchType();

    /**
     * Called from openOption after layoutOption has been made visible.
     */
    protected abstract void openOptionView();

    /**
     * The keyword arrives already encoded by TranslateUtils, and sort is "" when no sortDialog
     * exists. The implementation should end in setResult or setFail so that loading and refresh
     * state are cleared.
     */
    protected abstract void search(@NonNull String keyword, @Nullable String sort, @Nullable String dateTerm);

    /**
     * A blank keyword makes doSearch do nothing, so no request is sent until one is set.
     */
    protected String paramKeyword;
    protected Dateterm paramTerm = Dateterm.WHOLE;
    /**
     * Only clamped to 0 when negative in doSearch; it is not otherwise read in this class.
     */
    protected int paramSort = 0;
    /**
     * Overwritten from the checkbox states just before every search() call, and indexed the same
     * as checkboxTypes.
     */
    protected boolean[] paramOptions = new boolean[] { false, false, false };   // HD, 자체제작, 인POT
    /**
     * Read by init to restore the option panel's open or closed state when the view is built.
     */
    protected boolean paramOptionOpen = false;

    /**
     * A 1-based page number. It is reset to 1 by resetList, refresh and setFail, and incremented
     * once per setResult, so after the first result arrives it reads 2 for the next fetch.
     */
    protected int page = 1;
    /**
     * Gates addList. setResult sets it from the caller's flag and forces it to false when an empty
     * page arrives.
     */
    protected boolean hasMore = true;

    protected RelativeLayout layoutOption;
    protected LinearLayout layoutTerm, layoutResult;
    protected Button buttonTerm0, buttonTerm1, buttonTerm2, buttonTerm3;
    protected View buttonOption;
    protected SearchOptionCheckbox[] checkboxTypes;
    protected List<String> sortList;
    protected ArrayAdapter<String> sortAdapter;
    protected TextView sortTextView, countTextView;
    protected MoreListView listView;
    protected BaseListAdapter listAdapter;
    protected EmptyMessageView emptyMessageView;
    /**
     * Non-null only between a pull-down refresh() and the next setResult or setFail. While it is
     * set, doSearch skips the list's own loading indicator.
     */
    protected PullDownRefreshListWrap.PullDownRefreshLoadManager refreshManager;
    protected SearchSortListDialog sortDialog;

    protected String ownerid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated, the cached contentView is returned, so init, the listeners
        // and the list contents carry over without a new search.
        if (null != contentView) {
            return contentView;
        } else {
            contentView = inflater.inflate(R.layout.fragment_search_list, container, false);
            layoutResult = (LinearLayout) contentView.findViewById(R.id.layout_searchResult);

            init(contentView);

            // init pulldown refresh
            PullDownRefreshListWrap pullDownRefresh = (PullDownRefreshListWrap) contentView.findViewById(R.id.pulldown_searchResult);
            pullDownRefresh.setPullDownRefreshListListener(this);

            // init list adapter
            listAdapter = createSearchListAdapter();
            emptyMessageView = (EmptyMessageView) contentView.findViewById(R.id.empty_message_view);
            emptyMessageView.setType(getEmptyMessageType());
            listView.setEmptyView(emptyMessageView);
            listView.setEmptyMessage(getEmptyMessageType());
            // Passes the current hasMore so the list knows whether a more-loading footer is
            // wanted.
            listView.setHasMore(hasMore);
            listView.setAdapter(listAdapter);
            emptyMessageView.setVisibility(View.GONE);
            return contentView;
        }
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

        // The checkboxes get new ids here, so onCheckedChanged matches both the new ids and the
        // layout ids.
        checkboxTypes[0].setId(R.id.checkbox_optionCheck0);
        checkboxTypes[1].setId(R.id.checkbox_optionCheck1);
        checkboxTypes[2].setId(R.id.checkbox_optionCheck2);

        listView = (MoreListView) contentView.findViewById(R.id.list_searchResult);

        // Tapping the empty or error view retries only when nothing is loaded. addList then
        // searches only if hasMore is still true.
        listView.setOnEmptyClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listAdapter.getCount() == 0) {
                    listView.showLoading();
                    addList();
                }
            }
        });

        if (paramOptionOpen) {
            openOption();
        } else {
            closeOption();
        }

        setSearchType();
        initSortDialog();
        // Passes false so that restoring the selected term button does not start a search; the
        // keyword check below triggers the initial one.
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

        initListAdapter();

        // The initial search runs only if a keyword was given before the view was built.
        if (StringUtils.isNotBlank(paramKeyword)) {
            doSearch();
        }
    }

    private void initListAdapter() {
        listAdapter = createSearchListAdapter();
        if (null != listAdapter) {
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

    private void setTerm(int id) {
        setTerm(id, true);
    }

    private void setTerm(int id, boolean search) {
        // toDateterm maps the clicked button id to a term. The switch then marks exactly one
        // button selected and gives the others their edge or plain backgrounds. For example, DAY
        // gives button0 search_option_first, button1 search_option_selected, button2 search_option
        // and button3 search_option_last.
        paramTerm = Dateterm.toDateterm(id);
        switch (paramTerm) {
            case WHOLE:
                buttonTerm0.setSelected(true);
                buttonTerm1.setSelected(false);
                buttonTerm2.setSelected(false);
                buttonTerm3.setSelected(false);
                buttonTerm0.setBackgroundResource(R.drawable.search_option_selected);
                buttonTerm1.setBackgroundResource(R.drawable.search_option);
                buttonTerm2.setBackgroundResource(R.drawable.search_option);
                buttonTerm3.setBackgroundResource(R.drawable.search_option_last);
                break;
            case DAY:
                buttonTerm0.setSelected(false);
                buttonTerm1.setSelected(true);
                buttonTerm2.setSelected(false);
                buttonTerm3.setSelected(false);
                buttonTerm0.setBackgroundResource(R.drawable.search_option_first);
                buttonTerm1.setBackgroundResource(R.drawable.search_option_selected);
                buttonTerm2.setBackgroundResource(R.drawable.search_option);
                buttonTerm3.setBackgroundResource(R.drawable.search_option_last);
                break;
            case WEEK:
                buttonTerm0.setSelected(false);
                buttonTerm1.setSelected(false);
                buttonTerm2.setSelected(true);
                buttonTerm3.setSelected(false);
                buttonTerm0.setBackgroundResource(R.drawable.search_option_first);
                buttonTerm1.setBackgroundResource(R.drawable.search_option);
                buttonTerm2.setBackgroundResource(R.drawable.search_option_selected);
                buttonTerm3.setBackgroundResource(R.drawable.search_option_last);
                break;
            case MONTH:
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
        // Only user-initiated term changes pass true; the restore in init does not.
        if (search) {
            reDoSearch();
        }
    }

    /**
     * Public entry point for a new keyword. It always restarts from page 1 with the list cleared.
     */
    public void doSearch(String keyword) {
        this.paramKeyword = keyword;
        reDoSearch();
    }

    private void doSearch() {
        // When the fragment is not attached, the request is dropped and only logged.
        if (!isAdded()) {
            TvpotLog.d("tvpot", "not added " + listView);
        } else if (!StringUtils.isBlank(paramKeyword)) {
            // The loading indicator is shown only for page 1 outside a pull-down refresh, because
            // a refresh already shows its own spinner.
            if (null == refreshManager && page == 1) {
                listView.showLoading();
                hasMore = true;
            }

            String keyword = TranslateUtils.encode(paramKeyword);

            String sort = "";
            if (null != sortDialog) {
                sort = sortDialog.getSelectedValue();
            }

            if (paramSort < 0) {
                paramSort = 0;
            }

            String dateTerm = paramTerm.getParam();

            // Copies the checkbox states into paramOptions so search() implementations can read
            // the current filters.
            paramOptions[0] = checkboxTypes[0].isChecked();
            paramOptions[1] = checkboxTypes[1].isChecked();
            paramOptions[2] = checkboxTypes[2].isChecked();

            TvpotLog.d("tvpot", "search list dosearch param keyword : " + paramKeyword + " / sortValue : "+sort);
            search(keyword, sort, dateTerm);
        }
    }

    /**
     * 검색 조건 변경시 목록을 초기화하고 다시 검색
     */
    public void reDoSearch() {
        // resetList clears the adapter, sets page to 1 and hasMore to true before the fetch, so
        // results are not appended to stale rows.
        if (isAdded()) {
            resetList();
            if (null != listView) {
                listView.showLoading();
            }
            TvpotLog.d("tvpot", "refresh > dosearch");
            doSearch();
        }
    }

    private void resetList() {
        if (isAdded()) {
            if (null != listAdapter) {
                listAdapter.clear();
            }
            page = 1;
            hasMore = true;
        }
    }

    @Override
    public void refresh(PullDownRefreshListWrap.PullDownRefreshLoadManager refreshManager) {
        // The adapter is not cleared here: old rows stay visible until setResult sees
        // refreshManager and clears them just before adding the new page.
        this.refreshManager = refreshManager;
        page = 1;
        TvpotLog.d("tvpot", "refresh pulldown > dosearch");
        doSearch();
    }

    /**
     * Drops all rows and returns to page 1 so a retry starts over, then shows the error and stops
     * any pull-down spinner; hasMore is left unchanged.
     */
    protected void setFail(Exception error) {
        listAdapter.clear();
        page = 1;
        listView.showError(error);
        if (null != refreshManager) {
            refreshManager.stop();
            refreshManager = null;
        }
    }

    @SuppressWarnings("rawtypes")
    protected void setResult(List list, int totalCnt, boolean hasMore) {
        // set result list
        if (null != refreshManager) {
            // During a refresh, old rows are cleared only now that new data is ready, and the
            // spinner is stopped.
            if (null != listAdapter)
                listAdapter.clear();
            refreshManager.stop();
            refreshManager = null;
        }

        setResultCount(totalCnt);

        this.hasMore = hasMore;
        // When an empty page arrives, the call below overrides this and ends loading for good. For
        // example, a first page of 20 rows with hasMore true leaves 20 rows and page 2; a later
        // empty page sets hasMore to false.
        listView.endLoading(hasMore);

        if (null != list) {
            listAdapter.add(list);
            if (list.isEmpty()) {
                listView.endLoading(false);
                this.hasMore = false;
            }
        }

        // Checked after adding, so the empty view appears only when the whole list, not just this
        // page, is empty.
        if (listAdapter.getCount() == 0) {
            listView.showEmpty();
        }

        // Advances even for an empty or null list.
        page++;
    }

    private void addList() {
        if (isAdded()) {
            // Without this check, every scroll to the end would send another request past the last
            // page.
            if (hasMore) {
                TvpotLog.d("tvpot", "addlist > dosearch");
                doSearch();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.text_searchSort:
                // The sort text acts as a toggle: when selected, it dismisses the dialog, and when
                // not, it closes the option panel, shows the dialog and marks itself selected.
                if (v.isSelected()) {
                	sortDialog.dismiss();
                } else {
                    closeOption();
                    sortDialog.show();
                	v.setSelected(true);
                }
                break;
            case R.id.layout_searchType:
                if (paramOptionOpen) {
                    closeOption();
                }
                break;
            case R.id.text_searchOption:
                if (v.isSelected()) {
                    closeOption();
                } else {
                    openOption();
                }
                break;
            // term
            case R.id.button_searchTerm0:
            case R.id.button_searchTerm1:
            case R.id.button_searchTerm2:
            case R.id.button_searchTerm3:
                // setTerm updates the buttons and restarts the search before the period tracking
                // event is sent.
                setTerm(id);

                // 기간 탭 클릭 로깅
                switch (id) {
                    case R.id.button_searchTerm0:
                        TiaraTrackUtil.trackVodSearch(this, "result_period all");
                        break;
                    case R.id.button_searchTerm1:
                        TiaraTrackUtil.trackVodSearch(this, "result_period today");
                        break;
                    case R.id.button_searchTerm2:
                        TiaraTrackUtil.trackVodSearch(this, "result_period week");
                        break;
                    case R.id.button_searchTerm3:
                        TiaraTrackUtil.trackVodSearch(this, "result_period month");
                        break;
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TvpotLog.d("tvpot", "oncheckedchagned > dosearch");
        // Every checkbox change restarts the search from page 1. doSearch reads all three checkbox
        // states itself, so isChecked is not passed on.
        reDoSearch();
        int id = buttonView.getId();
        // Either id of a checkbox maps to the same tracking events; the third option sends one
        // event where the first two send two.
        switch (id) {
            case R.id.checkbox_optionCheck0:
            case R.id.checkbox_searchType0:
                TiaraTrackUtil.trackVodSearch(this, "result hd");
                TiaraTrackUtil.trackVodSearch(this, "result_sorting live_result_HD");
                break;
            case R.id.checkbox_optionCheck1:
            case R.id.checkbox_searchType1:
                TiaraTrackUtil.trackVodSearch(this, "result official");
                TiaraTrackUtil.trackVodSearch(this, "result_sorting live_result_public");
                break;
            case R.id.checkbox_optionCheck2:
            case R.id.checkbox_searchType2:
                TiaraTrackUtil.trackVodSearch(this, "result inpot");
                break;
        }
    }

    @Override
    public void onMore() {
        // Called by MoreListView when the end of the list is reached, and shares addList's hasMore
        // check.
        addList();
    }

}
