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
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.SearchHistoryProvider;
import net.daum.android.tvpot.fragment.ClipViewFragment;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.KeywordPd;
import net.daum.android.tvpot.widget.SlidingTabLayout;
import net.daum.android.tvpot.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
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

	private ApiServer server;
	private MainActivity activity;
	private EditText edit;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer();
		server.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.openSearchView();
		idle(20);
		SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG);
		edit = fragment.getEditText();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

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
		final ListView list = (ListView) page(activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG), type)
				.findViewById(R.id.list_searchResult);
		await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() && list.getAdapter().getItem(list.getHeaderViewsCount()) != null);
		return list.getAdapter().getItem(list.getHeaderViewsCount());
	}

	private ListView clipList() {
		return (ListView) clipPage().findViewById(R.id.list_searchResult);
	}

	private String tabCount(int tab) {
		View tabView = ((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs)).getTabView(tab);
		return ((TextView) tabView.findViewById(R.id.text_searchTabCount)).getText().toString();
	}

	private static View viewTagged(View view, String tag) {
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
		edit.setText("  ");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(activity.getString(R.string.message_search_keyword), ShadowToast.getTextOfLatestToast());
		assertTrue(history().isEmpty());
	}

	@Test
	public void aQueryShowsTheResultsAndGoesIntoTheHistory() throws Exception {
		edit.setText("레시피");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(100);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_searchResult).getVisibility());
		assertEquals("레시피", history().get(0));
	}

	@Test
	public void typingShowsTheSuggestionsOfTheSuggestService() throws Exception {
		edit.setText("여행");
		final ListAdapter suggestions = ((ListView) activity.findViewById(R.id.list_suggest)).getAdapter();
		await(() -> suggestions.getCount() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_searchSuggest).getVisibility());
		assertEquals("첫 여행 영상", suggestions.getItem(0));
	}

	@Test
	public void theHistoryIsClearedAfterConfirming() throws Exception {
		search("여행");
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
		await(() -> "(1)".equals(tabCount(4)) && "(1)".equals(tabCount(3)) && "(1)".equals(tabCount(0)));
		assertEquals("(0)", tabCount(2));
	}

	@Test
	public void theSortOptionOrdersTheClips() throws Exception {
		search("기");
		assertEquals(Arrays.asList("기타 연주", "김치찌개 끓이기"), clipTitles());

		clipPage().findViewById(R.id.text_searchSort).performClick();
		viewTagged(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1").performClick();
		idle(50);
		assertEquals(Arrays.asList("김치찌개 끓이기", "기타 연주"), clipTitles());
	}

	@Test
	public void theLiveTabCountsAndShowsTheLiveProgrammesAndThePds() throws Exception {
		search("게임");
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
		clipPage().findViewById(R.id.button_searchTerm2).performClick();
		idle(50);
		assertEquals(Arrays.asList("라이브 공연"), clipTitles());
	}

	@Test
	public void aClipResultOpensTheClipScreen() throws Exception {
		search("제주");
		clipTitles();
		ListView list = clipList();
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


	private static boolean shows(View view, String text) {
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
