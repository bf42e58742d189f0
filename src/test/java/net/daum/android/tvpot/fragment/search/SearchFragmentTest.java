/*
 * Drives the search page that MainActivity.openSearchView opens, with an ApiServer rule answering
 * search, suggestion and keyword requests. setUp opens the page and keeps its EditText; search
 * types a query, sends the IME search action and idles. Result pages are child fragments nested
 * inside the search fragment's pagers, so page walks the child fragment managers to find one by
 * type, and resultList, clipList and firstResult read from it. Tests check the history database,
 * tab counts, sort and term options, paging, the screens a tapped result opens, and the empty and
 * error messages.
 */
package net.daum.android.tvpot.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.SearchHistoryProvider;
import net.daum.android.tvpot.fragment.ClipViewFragment;
import net.daum.android.tvpot.fragment.PlaylistDetailFragment;
import net.daum.android.tvpot.fragment.PotFragment;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.IssueKeyword;
import net.daum.android.tvpot.model.KeywordPd;
import net.daum.android.tvpot.utils.PotPlayerUtil;
import net.daum.android.tvpot.view.MoreListView;
import net.daum.android.tvpot.widget.SlidingTabLayout;
import net.daum.android.tvpot.stub.ApiServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search page as MainActivity's search button opens it, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

	@Rule
	public final ApiServer server = new ApiServer();
	private MainActivity activity;
	private EditText edit;

	@Before
	public void setUp() throws Exception {
		// Each test starts from a new activity with the search page open; edit is taken from the
		// fragment found by its tag once the looper has idled.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.openSearchView();
		idle(20);
		SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG);
		edit = fragment.getEditText();
	}

	/**
	 * Advances the main looper's clock 20 ms per round and sleeps 10 ms for background threads, so
	 * posts delayed by up to rounds times 20 ms run; idle(20) moves the clock 400 ms.
	 */
	private static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	/**
	 * Same stepping as idle, but stops as soon as the condition holds, after at most 500 rounds,
	 * then asserts it.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	private void search(String query) throws Exception {
		edit.setText(query);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(20);
	}

	/** The titles of the clip tab's results, once they are there. */
	private List<String> clipTitles() throws Exception {
		final ListView list = clipList();
		// Waits until the first item is a ClipBean, not merely any row, so a message row does not
		// count; non-clip items are left out of the titles.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof ClipBean);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof ClipBean) {
				titles.add(((ClipBean) list.getAdapter().getItem(i)).getTitle());
			}
		}
		return titles;
	}

	/** The clip tab's page (the first of the result pager). */
	private View clipPage() {
		return page(activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG), SearchClipFragment.class);
	}

	/** The view of the result page of that type, in the result pager or in the live tab's pager. */
	private static View page(Fragment parent, Class<? extends Fragment> type) {
		// Depth first: a child of the wanted type returns its view, any other child is searched
		// through its own child fragments, which reaches the live tab's inner pager; null children
		// and a null list are skipped, and null is returned when nothing matches or the match has
		// no view yet.
		List<Fragment> children = parent.getChildFragmentManager().getFragments();
		for (int i = 0; children != null && i < children.size(); i++) {
			Fragment child = children.get(i);
			View found = child == null ? null : type.isInstance(child) ? child.getView() : page(child, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first result of the result page of that type, once it is there. */
	private Object firstResult(Class<? extends Fragment> type) throws Exception {
		final ListView list = resultList(type);
		// Waits past the header rows for the first real item, which must not be null.
		await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() && list.getAdapter().getItem(list.getHeaderViewsCount()) != null);
		return list.getAdapter().getItem(list.getHeaderViewsCount());
	}

	private ListView resultList(Class<? extends Fragment> type) {
		return (ListView) page(activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG), type).findViewById(R.id.list_searchResult);
	}

	/** Taps the first result of the result page of that type. */
	private void openFirst(Class<? extends Fragment> type) throws Exception {
		firstResult(type);
		ListView list = resultList(type);
		// Clicks with a null view and id 0; the position counts the headers.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
	}

	private Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private ListView clipList() {
		return (ListView) clipPage().findViewById(R.id.list_searchResult);
	}

	private String tabCount(int tab) {
		// Tabs are indexed in SlidingTabLayout order; the text read is the bracketed count, such
		// as (1).
		View tabView = ((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs)).getTabView(tab);
		return ((TextView) tabView.findViewById(R.id.text_searchTabCount)).getText().toString();
	}

	private static View viewTagged(View view, String tag) {
		// Returns the first view, depth first, whose tag's string equals the given text; the sort
		// test picks a dialog option this way.
		if (view.getTag() != null && tag.equals(view.getTag().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = viewTagged(((ViewGroup) view).getChildAt(i), tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<String> history() {
		final List<String> list = new ArrayList<String>();
		// Reads the stored search history through DbAdapter; tests take element 0 as the latest
		// query.
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				list.addAll(SearchHistoryProvider.selectList(db));
			}
		});
		return list;
	}

	@Test
	public void anEmptyQueryIsRefused() {
		// Whitespace-only text is refused with a toast and nothing is stored; no idling is needed
		// because the toast is checked at once.
		edit.setText("  ");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(activity.getString(R.string.message_search_keyword), ShadowToast.getTextOfLatestToast());
		assertTrue(history().isEmpty());
	}

	@Test
	public void aQueryShowsTheResultsAndGoesIntoTheHistory() throws Exception {
		edit.setText("레시피");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// idle(100) advances 2000 ms of looper time for the results to arrive.
		idle(100);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_searchResult).getVisibility());
		assertEquals("레시피", history().get(0));
	}

	@Test
	public void typingShowsTheSuggestionsOfTheSuggestService() throws Exception {
		edit.setText("여행");
		// Only setText, with no search action: suggestions come from typing alone.
		final ListAdapter suggestions = ((ListView) activity.findViewById(R.id.list_suggest)).getAdapter();
		await(() -> suggestions.getCount() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_searchSuggest).getVisibility());
		assertEquals("첫 여행 영상", suggestions.getItem(0));
	}

	@Test
	public void theHistoryIsClearedAfterConfirming() throws Exception {
		search("여행");
		// The query is emptied before the history delete button is tapped; after confirming, the
		// history is empty and the issue keyword area shows.
		edit.setText("");
		idle(5);
		activity.findViewById(R.id.button_historyDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(5);
		assertTrue(history().isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_searchIssue).getVisibility());
	}

	@Test
	public void eachResultTabShowsItsCount() throws Exception {
		search("여행");
		// For this query tabs 0, 3 and 4 each count one result and tab 2 none; the wait covers
		// counts that arrive at different times.
		await(() -> "(1)".equals(tabCount(4)) && "(1)".equals(tabCount(3)) && "(1)".equals(tabCount(0)));
		assertEquals("(0)", tabCount(2));
	}

	@Test
	public void theSortOptionOrdersTheClips() throws Exception {
		search("기");
		assertEquals(Arrays.asList("기타 연주", "김치찌개 끓이기"), clipTitles());

		clipPage().findViewById(R.id.text_searchSort).performClick();
		// The sort dialog's option tagged 1 is expected to swap the order of these two titles.
		viewTagged(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1").performClick();
		idle(50);
		assertEquals(Arrays.asList("김치찌개 끓이기", "기타 연주"), clipTitles());
	}

	@Test
	public void theLiveTabCountsAndShowsTheLiveProgrammesAndThePds() throws Exception {
		search("게임");
		// The live tab's count is expected to be the sum of its inner live and PD tabs, 1 + 1 = 2.
		await(() -> "(2)".equals(tabCount(1)));
		assertTrue(shows(activity.findViewById(R.id.tab_live), "(1)") && shows(activity.findViewById(R.id.tab_pd), "(1)"));
		assertEquals("게임 방송", ((BaseBroadcastBean.BaseBroadcast) firstResult(SearchLIveFragment.class)).getTitle());
		assertEquals("pd_b PD", ((KeywordPd) firstResult(SearchPDFragment.class)).getPd().getNickname());
	}

	@Test
	public void theTermOptionKeepsTheClipsOfThatTerm() throws Exception {
		search("이");
		assertEquals(Arrays.asList("라이브 공연", "계란말이", "김치찌개 끓이기"), clipTitles());

		clipPage().findViewById(R.id.text_searchOption).performClick();
		// The term option is opened first, then its second choice, which keeps one of the three
		// clips.
		clipPage().findViewById(R.id.button_searchTerm2).performClick();
		idle(50);
		assertEquals(Arrays.asList("라이브 공연"), clipTitles());
	}

	@Test
	public void aClipResultOpensTheClipScreen() throws Exception {
		search("제주");
		clipTitles();
		ListView list = clipList();
		// The position counts the header rows, so the first clip is tapped; the clip screen must
		// then show its title.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		await(() -> activity.getSupportFragmentManager().findFragmentByTag(ClipViewFragment.TAG) != null);
		await(() -> activity.findViewById(R.id.text_clipTitle) != null
				&& "제주 올레길".equals(((TextView) activity.findViewById(R.id.text_clipTitle)).getText().toString()));
	}

	@Test
	public void aQueryWithoutResultsShowsTheEmptyMessage() throws Exception {
		search("레시피");
		final String message = activity.getString(R.string.no_search_clip_title);
		await(() -> shows(clipPage(), message));
		assertEquals("(0)", tabCount(0));
	}

	@Test
	public void theIssueKeywordsAreListedAndATappedOneIsSearched() throws Exception {
		final GridView issues = (GridView) activity.findViewById(R.id.grid_searchIssue);
		// Waits for all eight keywords; the set comparison ignores their order, and the first
		// drawn cell must show the keyword at the first visible position.
		await(() -> issues.getAdapter() != null && issues.getAdapter().getCount() == 8);
		List<String> keywords = new ArrayList<String>();
		for (int i = 0; i < issues.getAdapter().getCount(); i++) {
			keywords.add(((IssueKeyword) issues.getAdapter().getItem(i)).getQuery());
		}
		assertEquals(new HashSet<String>(Arrays.asList("첫", "주말", "김치찌개", "계란말이", "제주", "부산", "라이브", "기타")), new HashSet<String>(keywords));
		await(() -> issues.getChildCount() > 0);
		assertEquals(keywords.get(issues.getFirstVisiblePosition()), ((TextView) issues.getChildAt(0)).getText().toString());

		// Tapping a keyword by its index runs that search and stores it as the latest history
		// entry.
		issues.performItemClick(null, keywords.indexOf("제주"), 0);
		assertEquals(Arrays.asList("제주 올레길"), clipTitles());
		assertEquals("제주", history().get(0));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// Adds 25 matching clips; the first page holds 20, and scrolling to the last row then
		// reporting SCROLL_STATE_IDLE must make the MoreListView load the other 5, all distinct
		// titles.
		server.addClips("cook", "연습", 25);
		search("연습");
		assertEquals(20, clipTitles().size());

		MoreListView list = (MoreListView) clipList();
		list.setSelection(list.getCount() - 1);
		idle(5);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> clipTitles().size() == 25);
		assertEquals(25, new HashSet<String>(clipTitles()).size());
	}

	@Test
	public void liveAPotAndAPlaylistResultOpenTheirScreens() throws Exception {
		search("여행");
		// The live result starts the player with broadcast id 23; the pot result puts a
		// PotFragment on top; back returns to the search page before a second query opens a
		// playlist.
		openFirst(SearchLIveFragment.class);
		assertEquals("23", shadowOf(activity).getNextStartedActivity().getStringExtra(PotPlayerUtil.PARAM_BROADCASTID));

		openFirst(SearchPotFragment.class);
		await(() -> top() instanceof PotFragment);
		assertEquals("travel", ((PotFragment) top()).getOwnerid());

		activity.onBackPressed();
		await(() -> top() instanceof SearchFragment);
		search("한식");
		openFirst(SearchPlaylistFragment.class);
		await(() -> top() instanceof PlaylistDetailFragment);
		assertEquals(102, top().getArguments().getInt(PlaylistDetailFragment.PARAM_PLAYLISTID));
	}

	@Test
	public void aServerErrorShowsItsMessageInPlaceOfTheResults() throws Exception {
		// Makes the clip search request fail, so the clip page must show the error text in place
		// of results.
		server.fail("search/v1_0/search_clip.json");
		search("제주");
		await(() -> shows(clipPage(), "일시적인 오류가 발생했습니다."));
	}

	private static boolean shows(View view, String text) {
		// True when the view or any descendant is a visible TextView with exactly this text; the
		// parents' visibility is not checked.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
