/*
 * Drives a search screen that shows one of four panels at a time: a grid of issue keywords, a
 * search-history list, a suggestion list, or a result panel hosting a child SearchResultFragment.
 * Typing in the search box switches panels through afterTextChanged: non-empty text shows
 * suggestions, which are loaded with SuggestCommand, and empty text shows history, which falls
 * back to the issue grid when the history table is empty. Submitting from the keyboard or tapping
 * an issue, history or suggestion row goes through search, then showResult, then doSearch, which
 * stores the trimmed keyword in history and passes it to the result fragment. currentView
 * remembers the visible panel so that onCreateView can show it again when the view is rebuilt.
 */
package net.daum.android.tvpot.fragment.search;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.SearchIssueAdapter;
import net.daum.android.tvpot.adapter.search.SearchHistoryAdapter;
import net.daum.android.tvpot.adapter.search.SuggestAdapter;
import net.daum.android.tvpot.command.IssueCommand;
import net.daum.android.tvpot.command.SuggestCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.SearchHistoryProvider;
import net.daum.android.tvpot.fragment.BaseFragment;
import net.daum.android.tvpot.model.IssueKeyword;
import net.daum.android.tvpot.model.api.tvpot.apps.External_tvpot_top_mbsuggest;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_issue_keyword_list;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.view.DeletableEditText;
import net.daum.android.tvpot.view.SearchView;

public class SearchFragment extends BaseFragment implements TextView.OnEditorActionListener, TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, DeletableEditText.OnDeleteTextListener {

	public static final String TAG = SearchFragment.class.getSimpleName();
	/**
	 * Layout id of the visible panel; each show method sets it, and the switch in onCreateView
	 * reads it to pick the panel.
	 */
	private int currentView;
	private SearchView search;
	private EditText editSearch;
	private ListView listHistory;
	private LinearLayout layoutSuggest;
	private ListView listSuggest;
	private GridView gridIssue;
	private RelativeLayout layoutHistory;
	private LinearLayout layoutIssue;

	/**
	 * False until the first onResume; that call shows the keyboard, and every later resume hides
	 * it instead.
	 */
	private boolean isCreatedFlag;

	private FrameLayout layoutResult;
	private SearchResultFragment searchResultFragment;

	/**
	 * onCheckedChanged reruns the search only when both initType and initSort are true;
	 * onCreateView resets both to false.
	 */
	private boolean initType;
	/**
	 * When false, the next afterTextChanged switches no panel and only sets it back to true and
	 * refocuses the box; onDestroyView and onDestroy set it to false.
	 */
	private boolean initKeyword = true;
	private boolean initSort;

	private String ownerid;
	/**
	 * Last trimmed keyword sent by doSearch; back and cancel write it back into the box before
	 * returning to the result panel.
	 */
	private String paramKeyword;

	private SearchHistoryAdapter historyAdapter;
	private SuggestAdapter suggestAdapter;

	/**
	 * The owner id is stored under "OWNER_ID" and read back in onCreate.
	 */
	public static Fragment newInstance(String ownerid) {
		SearchFragment instance = new SearchFragment();
		Bundle args = new Bundle();
		args.putString("OWNER_ID", ownerid);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			ownerid = bundle.getString("OWNER_ID");
		}

		// History is the default panel, though initHistory may replace it with the issue panel
		// when no history exists.
		currentView = R.id.layout_searchHistory;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view that was already inflated is returned as is, so listeners, adapters and loaders
		// are not set up a second time.
		if (contentView != null) {
			return contentView;
		} else {
			contentView = inflater.inflate(R.layout.fragment_search, container, false);
		}

		// Search Top
		search = (SearchView) contentView.findViewById(R.id.search);

		editSearch = (EditText) contentView.findViewById(R.id.edit_searchKeyword);
		contentView.findViewById(R.id.layout_searchCancel).setOnClickListener(this);
		editSearch.setOnClickListener(this);
		editSearch.setOnEditorActionListener(this);
		editSearch.addTextChangedListener(this);

		// Search Contents
		layoutIssue = (LinearLayout) contentView.findViewById(R.id.layout_searchIssue);
		layoutHistory = (RelativeLayout) contentView.findViewById(R.id.layout_searchHistory);
		layoutSuggest = (LinearLayout) contentView.findViewById(R.id.layout_searchSuggest);
		layoutResult = (FrameLayout) contentView.findViewById(R.id.layout_searchResult);

		initType = false;
		initSort = false;

		DeletableEditText deletableEditText = (DeletableEditText) contentView.findViewById(R.id.edit_search);
		deletableEditText.setOnDeleteTextListener(this);

		// Each init step runs after the panel layouts are looked up, because refreshHistory inside
		// initHistory may call showIssue. With an empty history table that call sets currentView
		// to the issue panel, so the switch below picks showIssue rather than showHistory.
		initIssue();
		initHistory();
		initSuggest();
		initResult();

		switch (currentView) {
			case R.id.layout_searchIssue:
				showIssue();
				break;
			case R.id.layout_searchHistory:
				showHistory();
				break;
			case R.id.layout_searchResult:
				showResult();
				break;
			case R.id.layout_searchSuggest:
				showSuggest();
				break;
		}

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The keyboard is hidden after 100 ms, posted on the edit box, and is not hidden at once.
		if (!isCreatedFlag) {
			editSearch.requestFocus();
			UIUtils.showKeyboard(getActivity(), editSearch);
			isCreatedFlag = true;
		} else {
			editSearch.clearFocus();
			editSearch.postDelayed(new Runnable() {
				@Override
				public void run() {
					UIUtils.hideKeyboard(getActivity(), editSearch);
				}
			}, 100);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen drops focus and hides the keyboard, so it is not left open over other
		// screens.
		editSearch.clearFocus();
		UIUtils.hideKeyboard(getActivity(), editSearch);
	}

	@Override
	protected String getPageName() {
		return "search";
	}

	@Override
	public void onDestroyView() {
		UIUtils.hideKeyboard(getActivity(), editSearch);
		// The first text change after the view is rebuilt will not switch panels.
		initKeyword = false;
		editSearch.clearFocus();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		initKeyword = false;
	}

	@Override
	public boolean onBackpressed() {
		boolean result;

		// close the right menu first if it is open
		if (((MainActivity) getActivity()).isMenuOpened()) {
			((MainActivity) getActivity()).closeRightMenu();
			result = true;
		} else if (currentView != R.id.layout_searchResult && searchResultFragment != null && StringUtils.isNotBlank(searchResultFragment.getKeyword())) {
			setSearchKeyword(paramKeyword);
			showResult();
			result = true;
		} else {
			result = super.onBackpressed();
		}
		return result;
	}

	// Search Issue
	private void initIssue() {
		gridIssue = (GridView) contentView.findViewById(R.id.grid_searchIssue);
		gridIssue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IssueKeyword issue = (IssueKeyword) gridIssue.getItemAtPosition(position);

				// Tapping an issue tile writes its query into the box and searches it.
				search(issue.getQuery());
			}
		});

		IssueCommand command = new IssueCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Search_v1_0_get_issue_keyword_list>() {
			@Override
			public boolean onSuccess(Search_v1_0_get_issue_keyword_list result) {
				List<IssueKeyword> issueList = result.getList();

				// The list from the response is shuffled in place, so the tiles appear in a
				// different order on each load.
				Collections.shuffle(issueList);

				final SearchIssueAdapter adapter = new SearchIssueAdapter(getActivity(), R.layout.issue_item, issueList);
				gridIssue.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				return true;
			}

			@Override
			public boolean onFailed(Exception exception) {
				MessageUtil.showShortToast(getActivity(), R.string.error_network_title);
				// A network error toast is shown, and then the base callback handles the failure.
				return super.onFailed(exception);
			}
		});
		// IssueCommand is the loader callback; initLoader keeps an existing loader with this id
		// instead of starting a new one.
		getLoaderManager().initLoader(R.id.loader_search_issue, null, command);
	}

	// Search History
	private void initHistory() {
		contentView.findViewById(R.id.button_historyIssue).setOnClickListener(this);
		contentView.findViewById(R.id.button_historyDelete).setOnClickListener(this);

		listHistory = (ListView) contentView.findViewById(R.id.list_history);
		listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A history row searches its keyword and then rebinds the list so that it shows
				// the updated history.
				search(historyAdapter.getKeyword(position));
				refreshHistory();
			}
		});

		// The adapter starts with no cursor; refreshHistory binds the first one. The delete button
		// on a row removes only that keyword.
		historyAdapter = new SearchHistoryAdapter(getActivity(), null, true, new SearchHistoryAdapter.OnSearchHistoryAdapterListener() {
			@Override
			public void onSearchHistoryDeleteClick(@NonNull String keyword) {
				removeHistory(keyword);
				TiaraTrackUtil.trackVodSearch(SearchFragment.this, "history_delete_btn");
			}
		});

		listHistory.setAdapter(historyAdapter);

		refreshHistory();
	}

	private void refreshHistory() {
		// Queries the whole history table and binds the cursor to the list. An empty result moves
		// the screen to the issue panel, which is how showHistory and the deletes fall back when
		// nothing is left.
		final DbAdapter db = new DbAdapter();
		Cursor cursor = SearchHistoryProvider.getCursor(db.getDatabase());

		historyAdapter.bind(cursor);

		if (cursor.getCount() == 0) {
			showIssue();
		}
	}

	// Search Suggest
	private void initSuggest() {
		listSuggest = (ListView) contentView.findViewById(R.id.list_suggest);
		listSuggest.setFocusable(false);

		suggestAdapter = new SuggestAdapter(getActivity(), new SuggestAdapter.OnSuggestAdapterListener() {
			@Override
			public void onSuggestKeywordClick(@NonNull String keyword) {
				// The row's own button only copies the keyword into the box. setText then fires
				// afterTextChanged, which calls showSuggest and loads suggestions for the new
				// text.
				setSearchKeyword(keyword);
			}
		});

		listSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the row itself searches the suggestion at once.
				search((String) suggestAdapter.getItem(position));
			}
		});

		listSuggest.setAdapter(suggestAdapter);
	}

	private void refreshSuggest() {
		// Nothing is loaded unless the fragment is attached, because getActivity and
		// getLoaderManager are used below.
		if (isAdded()) {
			SuggestCommand command = new SuggestCommand(getActivity());
			command.setCallback(new CommandCallbackImpl<External_tvpot_top_mbsuggest>() {
				@Override
				public boolean onSuccess(External_tvpot_top_mbsuggest result) {
					try {
						suggestAdapter.bind(result.getList());
						// The adapter is given the text now in the box along with the new list.
						suggestAdapter.setInputKeyword(editSearch.getText().toString());
					} catch (Exception e) {
						// empty catch block
					}
					return true;
				}
			});
			// Every keystroke reuses the same loader id, with the box text passed through
			// TranslateUtils.encodeBlank before it is bundled.
			command.load(getLoaderManager(), R.id.loader_search_suggest, SuggestCommand.getBundle(TranslateUtils.encodeBlank(editSearch.getText().toString())));
		}
	}

	// Search Result
	private void initResult() {
		// An existing result fragment is reused, so a rebuilt view hosts the same instance under
		// the tag "searchMain".
		if (searchResultFragment == null) {
			searchResultFragment = SearchResultFragment.newInstance();
		}

		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.layout_searchResult, searchResultFragment, "searchMain");
		ft.commit();
	}

	private void doSearch() {
		if (isAdded()) {
			// The keyword is trimmed before use, so "  cat " is stored and searched as "cat";
			// blank input records and searches nothing.
			this.paramKeyword = editSearch.getText().toString().trim();

			if (!StringUtils.isEmpty(paramKeyword)) {
				addHistory(paramKeyword);
				searchResultFragment.doSearch(paramKeyword);
			}
		}
	}

	private void search() {
		search(null);
	}

	/**
	 * A null or empty keyword leaves the box text unchanged. The result panel then searches
	 * whatever the box already holds, because doSearch reads the box and not the argument.
	 */
	private void search(String keyword) {
		if (!StringUtils.isEmpty(keyword)) {
			setSearchKeyword(keyword);
		}

		showResult();
	}

	/**
	 * The write goes through DbAdapter.execute, the same path the other history changes use.
	 */
	private void addHistory(final String keyword) {
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				SearchHistoryProvider.insert(db, keyword);
			}
		});
	}

	private void clearHistory() {
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				SearchHistoryProvider.delete(db);
			}
		});
	}

	/**
	 * In every non-result panel the result layout is made INVISIBLE while the other panels are
	 * GONE.
	 */
	private void showIssue() {
		search.setResultMode(false);

		currentView = R.id.layout_searchIssue;
		layoutHistory.setVisibility(View.GONE);
		layoutSuggest.setVisibility(View.GONE);
		layoutResult.setVisibility(View.INVISIBLE);
		layoutIssue.setVisibility(View.VISIBLE);
		TiaraTrackUtil.trackPage("search_issue", System.currentTimeMillis());
	}

	private void showHistory() {
		search.setResultMode(false);

		// The history panel is shown only if the table has rows; otherwise the issue panel is
		// shown.
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				if (SearchHistoryProvider.count(db) > 0) {
					currentView = R.id.layout_searchHistory;
					layoutIssue.setVisibility(View.GONE);
					layoutSuggest.setVisibility(View.GONE);
					layoutResult.setVisibility(View.INVISIBLE);
					layoutHistory.setVisibility(View.VISIBLE);

					refreshHistory();
				} else {
					showIssue();
				}
			}
		});
	}

	private void showSuggest() {
		search.setResultMode(false);

		currentView = R.id.layout_searchSuggest;
		layoutHistory.setVisibility(View.GONE);
		layoutResult.setVisibility(View.INVISIBLE);
		layoutIssue.setVisibility(View.GONE);
		layoutSuggest.setVisibility(View.VISIBLE);

		// Each time the suggestion panel is shown, a new suggestion request is sent for the
		// current text.
		refreshSuggest();
	}

	private void showResult() {
		search.setResultMode(true);
		UIUtils.hideKeyboard(getActivity(), editSearch);

		layoutIssue.setVisibility(View.GONE);
		layoutHistory.setVisibility(View.GONE);
		layoutSuggest.setVisibility(View.GONE);
		layoutResult.setVisibility(View.VISIBLE);

		// The page view is tracked only when the result panel is entered, but doSearch runs on
		// every call, so repeated searches still reach the result fragment.
		if (currentView != R.id.layout_searchResult) {
			TiaraTrackUtil.trackPage("search_RESULT", System.currentTimeMillis());
			currentView = R.id.layout_searchResult;
		}

		doSearch();
	}

	public EditText getEditText() {
		return editSearch;
	}

	/**
	 * The cursor is placed after the last character. The keyword must be non-null because its
	 * length is read, and setText fires afterTextChanged.
	 */
	private void setSearchKeyword(String keyword) {
		editSearch.setText(keyword);
		editSearch.setSelection(keyword.length());
	}

	// Action Listeners
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		boolean result;

		// IME_NULL is the action id for a plain Enter key, so it is handled like the search
		// action. Blank text shows a hint toast, and both ids are consumed either way.
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
			case EditorInfo.IME_NULL:
				if (StringUtils.isBlank(editSearch.getText().toString())) {
					MessageUtil.showShortToast(getActivity(), R.string.message_search_keyword);
				} else {
					search();
				}
				result = true;
				break;
			default:
				result = false;
				break;
		}

		return result;
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
		// empty method
	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		// empty method
	}

	@Override
	public void afterTextChanged(Editable keyword) {
		// Non-empty text opens suggestions and empty text opens history, which may in turn fall
		// back to the issue grid.
		if (initKeyword) {
			if (keyword.length() > 0) {
				showSuggest();
			} else {
				showHistory();
			}
		} else {
			initKeyword = true;
			editSearch.requestFocus();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.layout_searchCancel:
				// Cancel acts like back: it returns to an existing result with its last keyword,
				// or else passes back to the activity.
				if (searchResultFragment != null && StringUtils.isNotBlank(searchResultFragment.getKeyword())) {
					setSearchKeyword(paramKeyword);
					showResult();
				} else {
					getActivity().onBackPressed();
				}
				break;
			case R.id.edit_searchKeyword:
				// Tapping a box that already holds text opens the suggestion panel again.
				if (editSearch.getText().toString().length() > 0) {
					showSuggest();
				}
				break;
			case R.id.button_historyIssue:
				showIssue();
				TiaraTrackUtil.trackVodSearch(SearchFragment.this, "issuekeyword_btn");
				break;
			case R.id.button_historyDelete:
				// After confirmation the table is cleared and the list rebound; the empty cursor
				// then moves the screen to the issue panel.
				DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearHistory();
						refreshHistory();
						TiaraTrackUtil.trackVodSearch(SearchFragment.this, "all_delete_btn");
					}
				};
				MessageUtil.showDialog(getActivity(), R.string.confirm_history_clear_title, R.string.confirm_history_clear_message, positive, null);
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// When both flags are set, the search is rerun with the current box text before the
		// tracking event for the changed checkbox is sent.
		if (initSort && initType) {
			doSearch();
			switch (compoundButton.getId()) {
				case R.id.checkbox_searchType0:
					TiaraTrackUtil.trackVodSearch(SearchFragment.this, "result hd");
					break;
				case R.id.checkbox_searchType1:
					TiaraTrackUtil.trackVodSearch(SearchFragment.this, "result official");
					break;
				case R.id.checkbox_searchType2:
					TiaraTrackUtil.trackVodSearch(SearchFragment.this, "result inpot");
					break;

			}
		}
	}

	@Override
	public void onDeleteText() {
		// Clearing the box through its delete control rebinds the history list, which may switch
		// to the issue panel if the list is empty.
		refreshHistory();
	}

	private void removeHistory(@NonNull final String keyword) {
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				// The list is rebound inside the same database task, right after the single
				// keyword is deleted.
				SearchHistoryProvider.delete(db, keyword);
				refreshHistory();
			}
		});
	}

}
