/*
 * Opens the pot, ranking, theme, recent and playlist screens and the clip screen inside the main
 * activity through AppRouteUtil and checks what they show while no one is signed in. The Screens
 * helpers find a list and read its rows by name, delete a row, run the looper and wait for a
 * condition. The ApiServer rule answers every request and records reports, and setAdultClip marks
 * a clip as adult. The recent screen's store is also checked directly through DbAdapter and
 * RecentContentProvider.
 */
package net.daum.android.tvpot.fragment;

import static net.daum.android.tvpot.fragment.Screens.deleteRow;
import static net.daum.android.tvpot.fragment.Screens.idle;
import static net.daum.android.tvpot.fragment.Screens.list;
import static net.daum.android.tvpot.fragment.Screens.names;
import static net.daum.android.tvpot.fragment.Screens.onWifi;
import static net.daum.android.tvpot.fragment.Screens.rows;
import static net.daum.android.tvpot.fragment.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.command.WriteCommentCommand;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.view.MoreListView;
import net.daum.mf.login.ui.SimpleLoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The pot, ranking, theme, recent and playlist screens and the clip screen's comment list, report,
 * adult check, dibs and deleted clip, opened inside the main activity as the app opens them,
 * against the stand-in API server (signed out).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

	/**
	 * A fresh server per test, so comments and reports from one test are not seen by another.
	 */
	@Rule
	public final ApiServer server = new ApiServer();
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void aPotsTabsShowItsRecentPopularClipsAndItsPlaylists() throws Exception {
		AppRouteUtil.goPotView(main, "cook");
		// The same ListView is reused by all three tabs, so names(list) always reads the tab on
		// display.
		ListView list = list(main, R.id.list_pot, 2);
		assertEquals(Arrays.asList("계란말이", "김치찌개 끓이기"), names(list));

		top().getView().findViewById(R.id.list_tab2).performClick();
		// The second tab lists the same two clips in the opposite order.
		assertEquals(Arrays.asList("김치찌개 끓이기", "계란말이"), names(list));

		top().getView().findViewById(R.id.list_tab3).performClick();
		// The playlist tab loads new data, so the test waits for its single row before checking
		// it.
		waitFor(() -> names(list).size() == 1);
		assertEquals(Arrays.asList("한식"), names(list));
	}

	@Test
	public void theRankingListsPotsByVisitsAndOpensOne() throws Exception {
		AppRouteUtil.goPotRecommendView(main);
		ListView list = list(main, R.id.list_recommend, 4);
		assertEquals(Arrays.asList("음악 팟", "요리 팟", "여행 팟", "내 팟"), names(list));

		// A click on row 0 opens the pot of that row, and the new fragment is on top once the
		// transaction has run.
		list.performItemClick(null, 0, 0);
		waitFor(() -> top() instanceof PotFragment);
		assertEquals("music", ((PotFragment) top()).getOwnerid());
	}

	@Test
	public void aThemeListsItsClipsUnderItsTitle() throws Exception {
		AppRouteUtil.goThemeDatailView(main, 1);
		ListView list = list(main, R.id.list_clip, 3);

		assertEquals(Arrays.asList("주말 요리", "김치찌개 끓이기", "계란말이"), names(list));
		// The back text in the top bar shows the theme's title, not its first row.
		assertEquals("뉴스 모음", ((TextView) top().getView().findViewById(R.id.text_gnbBack)).getText().toString());
	}

	@Test
	public void aWatchedClipIsListedInRecentUntilDeletedThere() throws Exception {
		AppRouteUtil.goClipView(main, 3);
		// An empty title means the clip has not loaded yet; opening it is what records it in
		// recent.
		waitFor(() -> title().length() > 0);
		AppRouteUtil.goRecent(main);
		ListView list = list(main, R.id.list_clip, 1);
		assertEquals(Arrays.asList("김치찌개 끓이기"), names(list));

		deleteRow(main, list, 0);
		((RecentFragment) top()).refresh(null);
		idle();

		assertEquals(Collections.emptyList(), names(list));
	}

	@Test
	public void recentKeepsAHundredClipsAndTheVisitedPots() {
		// Writes into the recent store directly, without any screen.
		SQLiteDatabase db = new DbAdapter().getDatabase();
		PotBean pot = new PotBean();
		pot.setOwnerid("cook");
		RecentContentProvider.insert(db, pot);
		// 101 clips with ids 1 to 101 are written, one more than the store keeps.
		for (int i = 1; i <= 101; i++) {
			ClipBean clip = new ClipBean();
			clip.setId(i);
			clip.setVid("v" + i);
			RecentContentProvider.insert(db, clip);
		}

		// One clip over the limit leaves 100 clips counted.
		assertEquals(100, RecentContentProvider.countClip(db));
		// The pot written before the 101 clips is still there, so the clip limit does not remove
		// pots.
		assertTrue(RecentContentProvider.insertedPot(db, "cook"));
	}

	@Test
	public void aReportedClipIsRecordedByTheServer() throws Exception {
		AppRouteUtil.goClipView(main, 3);
		waitFor(() -> title().length() > 0);

		main.findViewById(R.id.text_clipReport).performClick();
		// The report only goes out once the confirmation dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "신고가 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()));

		// server.reports() lists the clip ids reported so far, here only clip 3.
		assertEquals(Arrays.asList(3), server.reports());
	}

	@Test
	public void anAdultClipAsksASignedOutViewerToLogIn() throws Exception {
		server.setAdultClip(4);
		// Wi-Fi and setGuideClip() are set first so the player goes straight to the adult check.
		onWifi();
		PreferenceManager.setGuideClip();
		AppRouteUtil.goClipView(main, 4);
		waitFor(() -> main.findViewById(R.id.player_adult_btn) != null && main.findViewById(R.id.player_adult_btn).isShown());

		main.findViewById(R.id.player_adult_btn).performClick();

		// Signed out, the adult button starts the login screen instead of playing.
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(SimpleLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void savingAClipSignedOutOpensTheLoginScreen() throws Exception {
		AppRouteUtil.goClipView(main, 3);
		// Waits until the dibs button exists and is enabled, since a click before that does
		// nothing.
		waitFor(() -> main.findViewById(R.id.player_dibson_btn) != null && main.findViewById(R.id.player_dibson_btn).isEnabled());

		main.findViewById(R.id.player_dibson_btn).performClick();

		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(SimpleLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void aDeletedClipShowsTheDeletedMessageInThePlayer() throws Exception {
		AppRouteUtil.goClipView(main, ApiServer.DELETED_CLIP_ID);

		// The player's error text shows the deleted-clip message, and the title stays empty since
		// no clip was loaded.
		waitFor(() -> main.getString(R.string.error_clip_delete).equals(text(main.findViewById(R.id.player_error_text))));
		assertEquals("", title());
	}

	@Test
	public void recentWithNothingWatchedShowsItsEmptyMessage() throws Exception {
		AppRouteUtil.goRecent(main);
		ListView list = list(main, R.id.list_clip, 0);

		// With nothing watched the list's empty view holds the no-recent message.
		waitFor(() -> main.getString(R.string.no_recent_message).equals(text(list.getEmptyView().findViewById(R.id.text_emptyMessage))));
		assertEquals(Collections.emptyList(), names(list));
	}

	@Test
	public void theCommentListShowsBestCommentsFirstAndPagesOn() throws Exception {
		for (int i = 1; i <= 20; i++) {
			// Twenty comments are written to clip 3 before its screen opens, so the first page is
			// full.
			new WriteCommentCommand(main).doInBackground(WriteCommentCommand.getBundle(3, "댓글 " + i, null));
		}
		AppRouteUtil.goClipView(main, 3);
		// The clip tab must be on display with its seven rows before the comment tab is picked.
		list(main, R.id.list_clipview, 7);
		main.findViewById(R.id.layout_clipTab2).performClick();
		// 21 rows: the best comment first, then the 20 new comments with the latest on top.
		ListView list = list(main, R.id.list_clipview, 21);
		List<Object> rows = rows(list);
		assertTrue(((CommentBean) rows.get(0)).isIs_best());
		assertEquals(Arrays.asList("맛있어 보여요", "댓글 20"), names(rows.subList(0, 2)));

		// The last row is selected and the scroll listener called by hand with SCROLL_STATE_IDLE,
		// so MoreListView asks for the next page.
		list.setSelection(list.getCount() - 1);
		idle();
		((MoreListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page adds two rows, the clip's older comments; the best comment also turns up
		// there in its own place.
		waitFor(() -> rows(list).size() == 23);
		assertEquals(Arrays.asList("레시피 감사합니다", "맛있어 보여요"), names(rows(list).subList(21, 23)));
	}

	@Test
	public void playAllOpensAPlaylistsFirstClipWithThePlaylistBesideIt() throws Exception {
		AppRouteUtil.goPlaylistDatailView(main, 100, null);
		list(main, R.id.list_clip, 3);
		ViewGroup buttons = (ViewGroup) top().getView().findViewById(R.id.layout_snbBtn);

		// The last button in the playlist's button row starts playing the whole playlist.
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		waitFor(() -> top() instanceof ClipViewFragment && title().length() > 0);
		ListView list = list(main, R.id.list_clipview, 3);

		assertEquals("첫 여행 영상", title());
		// The clip screen lists the playlist's three clips next to the player, the one playing
		// first.
		assertEquals(Arrays.asList("첫 여행 영상", "김치찌개 끓이기", "제주 올레길"), names(list));
	}

	private Fragment top() {
		return Screens.top(main);
	}

	private String title() {
		return text(main.findViewById(R.id.text_clipTitle));
	}

	private static String text(View view) {
		// A view that does not exist yet reads as "", so waitFor conditions can run before the
		// screen has loaded.
		return view == null ? "" : ((TextView) view).getText().toString();
	}
}
