package net.daum.android.tvpot.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.SearchHistoryProvider;
import net.daum.android.tvpot.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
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
}
