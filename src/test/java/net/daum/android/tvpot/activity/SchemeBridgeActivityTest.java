/*
 * Drives SchemeBridgeActivity with daumtvpot4 links. Where the bridge forwards to MainActivity,
 * the test builds that activity from the forwarded intent to see which fragment fills its content
 * frame. bridge() waits for the first intent the bridge starts, main() asserts that intent targets
 * MainActivity and settles the looper, and screenOpened() chains the two. Tests whose link carries
 * a daumid depend on LoginManager state: signed out by default, or signed in through TestLogin,
 * whose server tearDown stops.
 */
package net.daum.android.tvpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import net.daum.PotPlayer.PotPlayerActivity;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TestLogin;
import net.daum.android.tvpot.fragment.ClipViewFragment;
import net.daum.android.tvpot.fragment.DibsFragment;
import net.daum.android.tvpot.fragment.MainFragment;
import net.daum.android.tvpot.fragment.MyTopFragment;
import net.daum.android.tvpot.fragment.PlaylistDetailFragment;
import net.daum.android.tvpot.fragment.PotFragment;
import net.daum.android.tvpot.fragment.ScheduleFragment;
import net.daum.android.tvpot.fragment.SubscribingPotFragment;
import net.daum.android.tvpot.fragment.ThemeDetailFragment;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.PotPlayerUtil;
import net.daum.mf.login.server.LoginServer;
import net.daum.mf.login.ui.SimpleLoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own links: after the start check they go on to the main screen, which opens the screen
 * they name; a link carrying a daumid first has that user signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeBridgeActivityTest {

	@Rule
	public final ApiServer server = new ApiServer();
	/**
	 * Set only by the tests that sign in and null otherwise, which is why tearDown checks it
	 * before stopping.
	 */
	private LoginServer login;

	@After
	public void tearDown() {
		if (login != null) {
			login.stop();
		}
	}

	@Test
	public void linksOpenTheScreenTheyNameOnTheMainScreen() throws Exception {
		// Each link gets its own bridge and main activity. The asserted arguments show the query
		// values reaching the fragment: playlistid and themeid read back as ints, ownerid as a
		// string.
		assertEquals(ClipViewFragment.class, screenOpened("daumtvpot4://playClip?clipid=3").getClass());
		assertEquals("cook", screenOpened("daumtvpot4://openPotView?ownerid=cook").getArguments().getString("ownerid"));
		assertEquals(102, screenOpened("daumtvpot4://openPlaylistView?playlistid=102").getArguments().getInt(PlaylistDetailFragment.PARAM_PLAYLISTID));
		assertEquals(1, screenOpened("daumtvpot4://openTheme?themeid=1").getArguments().getInt(ThemeDetailFragment.PARAM_THEMEID));
		// The reservation link carries programme, date, title and PD parameters, yet only the
		// fragment class is checked here.
		assertEquals(ScheduleFragment.class, screenOpened("daumtvpot4://reserveLiveSchedule?programid=11&date=20160101&title=x&pddaumid=pd_a").getClass());
		assertEquals(MyTopFragment.class, screenOpened("daumtvpot4://editMyPot").getClass());
		assertEquals(DibsFragment.class, screenOpened("daumtvpot4://editDibsOn").getClass());
		assertEquals(SubscribingPotFragment.class, screenOpened("daumtvpot4://editSubscPot").getClass());
	}

	@Test
	public void theSubscribedPotsEditLinkOpensTheListInEditMode() throws Exception {
		// The fragment's view must already exist for this lookup, which holds because main()
		// settles the looper before screenOpened returns.
		View screen = screenOpened("daumtvpot4://editSubscPot").getView();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_headerEdit).getVisibility());
	}

	@Test
	public void aLiveBroadcastLinkComesHereAndOpensThePlayerOnThatBroadcast() throws Exception {
		String link = "daumtvpot4://playLive4?broadcastid=21";
		// Resolving the link through the package manager checks that the manifest routes playLive4
		// to this bridge, before the bridge itself is exercised.
		assertEquals(SchemeBridgeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0).activityInfo.name);

		// Here main, not the bridge, starts the player and passes the broadcast id as a string
		// extra.
		Intent player = shadowOf(main(bridge(link))).getNextStartedActivity();
		assertEquals(PotPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("21", player.getStringExtra(PotPlayerUtil.PARAM_BROADCASTID));
	}

	@Test
	public void aWebAddressLinkOpensThePageItNames() throws Exception {
		// The openUrl target is a relative web path, encoded so that its own ownerid and
		// playlistid travel as one parameter. Main turns it into a playlist detail screen carrying
		// both values.
		Fragment playlist = screenOpened("daumtvpot4://openUrl?url=" + Uri.encode("mypot/View.do?ownerid=cook&playlistid=102"));
		assertEquals("cook", playlist.getArguments().getString(PlaylistDetailFragment.PARAM_OWNERID));
		assertEquals(102, playlist.getArguments().getInt(PlaylistDetailFragment.PARAM_PLAYLISTID));
	}

	@Test
	public void aLinkToAnUnknownScreenLeavesTheMainScreenAsItIs() throws Exception {
		MainActivity main = main(bridge("daumtvpot4://openNothing?id=1"));

		// No back-stack entry and MainFragment still in the frame together show that the unknown
		// screen name was ignored.
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(MainFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
	}

	@Test
	public void aLinkForAUserAsksASignedOutUserToSignInFirst() throws Exception {
		// With nobody signed in, the bridge starts the login screen instead of forwarding to main.
		Intent started = bridge("daumtvpot4://editDibsOn?daumid=me");

		assertEquals(SimpleLoginActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aLinkForTheSignedInUserGoesStraightToItsScreen() throws Exception {
		login = TestLogin.signIn("me");

		Intent started = bridge("daumtvpot4://editDibsOn?daumid=me");
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The forwarded intent carries the original link, unchanged, as its data.
		assertEquals("daumtvpot4://editDibsOn?daumid=me", started.getDataString());
	}

	@Test
	public void aLinkForAnotherUserSignsTheCurrentOneOutAndAsksForTheOther() throws Exception {
		login = TestLogin.signIn("me");

		Intent started = bridge("daumtvpot4://editDibsOn?daumid=cook");
		// A daumid that differs from the signed-in user both signs that user out and opens the
		// login screen.
		assertFalse(LoginManager.getInstance().isLoggedIn());
		assertEquals(SimpleLoginActivity.class.getName(), started.getComponent().getClassName());
	}

	/** The activity the bridge starts for the link, once the start check is done. */
	private static Intent bridge(String link) throws InterruptedException {
		SchemeBridgeActivity bridge = Robolectric.buildActivity(SchemeBridgeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		// Uses peek so the intent stays queued. If nothing was started after 300 rounds,
		// getNextStartedActivity returns null, and callers fail when they read it.
		for (int i = 0; i < 300 && shadowOf(bridge).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return shadowOf(bridge).getNextStartedActivity();
	}

	private static MainActivity main(Intent toMain) throws InterruptedException {
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		settle();
		return main;
	}

	/** The screen the main screen shows for the link (what that screen starts in turn, e.g. a login, is let go). */
	private static Fragment screenOpened(String link) throws InterruptedException {
		MainActivity main = main(bridge(link));
		// Drains every intent main started, such as a login. The loop body is empty because
		// getNextStartedActivity removes one intent on each call.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static void settle() throws InterruptedException {
		// Twenty idle rounds with 20 ms sleeps, about 400 ms, give main's start-up work and
		// fragment transactions time to run.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
