/*
 * Drives the settings screen of a MainActivity under Robolectric, with an ApiServer rule answering
 * its requests. Each test opens the screen through openSettings, which builds the activity, routes
 * to the settings and then pumps the main looper through settle so that background work can post
 * its results. Tests then tap rows, answer the dialogs those rows raise through ShadowAlertDialog,
 * and check both what the screen shows and what is stored: settings, the download database and
 * files, the login state, scheduled alarms and started activities. Opening the screen a second
 * time is how stored values are shown to be read back.
 */
package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TestLogin;
import net.daum.android.tvpot.activity.DialogActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.DownloadVideoProvider;
import net.daum.android.tvpot.download.DownloadManager;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.DownloadVideoBean;
import net.daum.android.tvpot.model.enumeration.HelpType;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.PackageUtils;
import net.daum.mf.login.server.LoginServer;
import net.daum.mf.login.ui.SimpleLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen: its switches, downloads, login, version, sleep timer and pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	/**
	 * JUnit rule shared by every test; the version and pages tests change its latest-version
	 * answer through setLatestVersion before opening the screen.
	 */
	@Rule
	public final ApiServer server = new ApiServer();

	/**
	 * Builds a new MainActivity on each call, so a test that calls it twice holds two activities,
	 * and the second sees only what the first stored, not its views.
	 */
	private static MainActivity openSettings() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRouteUtil.goSetting(activity);
		settle();
		return activity;
	}

	/**
	 * A fixed twenty rounds of idling with 10 ms sleeps, about 200 ms in all, with no condition:
	 * anything that arrives later is not waited for, unlike Screens.waitFor, which polls until its
	 * condition holds.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void eachSwitchIsKeptAndReadBackWhenTheScreenOpensAgain() throws Exception {
		// Signs in before the screen opens; the finally block stops the login server even when an
		// assertion fails.
		LoginServer login = TestLogin.signIn("me");
		try {
			MainActivity activity = openSettings();
			final PlayerManager player = PlayerManager.getInstance();
			// The four switch rows are tapped in turn, and before keeps each one's state from just
			// before its tap, so the test holds whatever the defaults are.
			int[] rows = {R.id.layout_settingAutologin, R.id.layout_settingUse3G4G, R.id.layout_settingUseAudioMode,
					R.id.layout_settingUseButtonRotation};
			boolean[] before = new boolean[rows.length];
			for (int i = 0; i < rows.length; i++) {
				before[i] = ((Checkable) activity.findViewById(rows[i])).isChecked();
				activity.findViewById(rows[i]).performClick();
			}
			// The gesture row opens a choice dialog rather than toggling; item 1 is picked when
			// volume gestures are off and item 0 when they are on, and the assertions below expect
			// that choice to flip the stored setting.
			activity.findViewById(R.id.layout_settingPlayerGesture).performClick();
			boolean volume = !player.isUseVolumeGesture(activity);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(volume ? 1 : 0);

			// Read from the stored settings, not the views, before the second activity opens; the
			// loop then checks that each stored value and each reopened switch both hold the
			// flipped state.
			boolean[] stored = {LoginManager.getInstance().isAutoLogin(), player.isUse3G4G(activity),
					player.isUseAudioMode(activity), player.isUseButtonRotation(activity)};
			MainActivity again = openSettings();
			for (int i = 0; i < rows.length; i++) {
				assertEquals(!before[i], stored[i]);
				assertEquals(!before[i], ((Checkable) again.findViewById(rows[i])).isChecked());
			}
			assertEquals(volume, player.isUseVolumeGesture(activity));
			// The reopened gesture row must show the string of the mode that was chosen.
			assertEquals(activity.getString(volume ? R.string.setting_player_gesture_volume : R.string.setting_player_gesture_cliplist),
					((TextView) again.findViewById(R.id.text_settingPlayerGesture)).getText().toString());
		} finally {
			login.stop();
		}
	}

	@Test
	public void deletingDownloadsRemovesTheirFilesAndRows() throws Exception {
		// Writes a 2048-byte file into the download folder and a matching database row, so the
		// screen has exactly one download to size and delete.
		File folder = new File(DownloadManager.getDownloadPath());
		folder.mkdirs();
		File video = new File(folder, "v1.mp4");
		Files.write(video.toPath(), new byte[2048]);
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				DownloadVideoProvider.insert(db, new DownloadVideoBean("v1", video.getPath(), "MAIN", "내려받은 영상", ""), -1);
			}
		});
		MainActivity activity = openSettings();
		TextView size = (TextView) activity.findViewById(R.id.text_settingDownloadSize);
		// A 2048-byte file is expected to read 1MB, not 0MB, so a small download is not shown as
		// empty.
		assertEquals("1MB", size.getText().toString());

		// The delete row asks for confirmation; the positive button starts the deletion, and
		// settle gives it time before files and rows are checked.
		activity.findViewById(R.id.layout_settingDownloadDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(video.exists());
		// One-element array so the anonymous DbRunnable can hand the count back; the -1 would
		// remain if the runnable never ran.
		final int[] rows = {-1};
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				rows[0] = DownloadVideoProvider.count(db);
			}
		});
		assertEquals(0, rows[0]);
		// The size text and the delete row's enabled state must update on the same screen, without
		// reopening it.
		assertEquals("0MB", size.getText().toString());
		assertFalse(activity.findViewById(R.id.layout_settingDownloadDelete).isEnabled());
	}

	@Test
	public void theLoginRowSignsInAndThenOutAndReturnsToTheMainScreen() throws Exception {
		// A local LoginServer with one account; the login form below signs in through it with that
		// id and password.
		LoginServer login = new LoginServer();
		login.start();
		try {
			login.addAccount("me", "secret");
			MainActivity activity = openSettings();
			Activity form = loginScreen(activity);
			((EditText) form.findViewById(net.daum.mf.login.R.id.mf_mlex_login_id)).setText("me");
			((EditText) form.findViewById(net.daum.mf.login.R.id.mf_mlex_login_password)).setText("secret");
			form.findViewById(net.daum.mf.login.R.id.mf_mlex_login_btn).performClick();
			// Sign-in completes on background work, so the wait covers both the logged-in state
			// and the activity start that follows; that intent must carry the settings tag so
			// MainActivity comes back to this screen.
			Screens.waitFor(() -> LoginManager.getInstance().isLoggedIn() && shadowOf(activity).peekNextStartedActivity() != null);
			assertEquals(SettingFragment.TAG, shadowOf(activity).getNextStartedActivity().getStringExtra(MainActivity.PARAM_GOING_FRAGMENT_TAG));

			// The same row, opened while signed in, shows the logout button; signing out must
			// again return to the settings screen.
			loginScreen(activity).findViewById(net.daum.mf.login.R.id.mf_mlex_logout_btn).performClick();
			Screens.waitFor(() -> !LoginManager.getInstance().isLoggedIn() && shadowOf(activity).peekNextStartedActivity() != null);
			assertEquals(SettingFragment.TAG, shadowOf(activity).getNextStartedActivity().getStringExtra(MainActivity.PARAM_GOING_FRAGMENT_TAG));
		} finally {
			login.stop();
		}
	}

	/** Taps the settings' login row, past the login library's one-second guard, and opens the login screen it starts. */
	private static Activity loginScreen(MainActivity activity) throws InterruptedException {
		// Sleeps before every tap, so a second tap in the same test, as in the logout step, also
		// clears the guard.
		Thread.sleep(1000);
		activity.findViewById(R.id.layout_settingLogin).performClick();
		// Checks that the started intent targets SimpleLoginActivity, then builds that activity
		// from the same intent so its extras reach the login form.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SimpleLoginActivity.class.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(SimpleLoginActivity.class, intent).setup().get();
		settle();
		return screen;
	}

	@Test
	public void theVersionRowSaysItIsUpToDateOrShowsTheVersion() throws Exception {
		// With the server's default answer the row says the app is up to date; once a newer latest
		// version is set, it shows the installed version instead, and each version call opens a
		// new screen so the row is filled from the current answer.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_version_updated), version());
		server.setLatestVersion("9.9.9", false);
		assertEquals(PackageUtils.getVersion(RuntimeEnvironment.getApplication()), version());
	}

	private static String version() throws InterruptedException {
		return ((TextView) openSettings().findViewById(R.id.text_settingVersion)).getText().toString();
	}

	@Test
	public void theSleepTimerWarnsAMinuteBeforeItsEndAndIsCancelled() throws Exception {
		MainActivity activity = openSettings();
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		activity.findViewById(R.id.layout_settingTimer).performClick();
		// Item 1 of the timer dialog is expected to be the 30-minute choice, as the row's text
		// then says.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		assertEquals("30분 후 종료", ((TextView) activity.findViewById(R.id.text_settingTimer)).getText().toString());
		// Alarms are keyed by their PendingIntent's request code; the test treats 4002 as the end
		// alarm and 4001 as the warning, which must fire exactly 60000 ms, one minute, earlier.
		Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = new HashMap<Integer, ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			alarms.put(shadowOf(alarm.operation).getRequestCode(), alarm);
		}
		long end = alarms.get(4002).triggerAtTime;
		assertEquals(60000, end - alarms.get(4001).triggerAtTime);
		assertEquals(end, PreferenceManager.getAppFinishTimerTime());
		// The end time comes from the real clock, so it must lie between 29 and 30 minutes ahead;
		// a 30-minute timer set 5 s earlier leaves 1,795,000 ms, inside that range.
		long left = end - System.currentTimeMillis();
		assertTrue(left > 29 * 60000 && left <= 30 * 60000);

		// Fakes a running task whose top activity is MainActivity before sending the warning
		// alarm; with that task in place the alarm is expected to start DialogActivity from the
		// application.
		ActivityManager.RunningTaskInfo running = new ActivityManager.RunningTaskInfo();
		running.topActivity = new ComponentName(activity, MainActivity.class);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(running));
		alarms.get(4001).operation.send();
		settle();
		Intent warning = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), warning.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(DialogActivity.class, warning).setup().get();
		assertEquals(activity.getString(R.string.dialog_app_finish_message),
				((TextView) shown.findViewById(R.id.text_dialogMessage)).getText().toString());

		// Tapping the timer row while a timer runs cancels it: no alarms remain and the stored end
		// time returns to 0.
		activity.findViewById(R.id.layout_settingTimer).performClick();
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
		assertEquals(0, PreferenceManager.getAppFinishTimerTime());
	}

	@Test
	public void theNoticeHelpTermsAndInfoRowsOpenTheirPages() throws Exception {
		// A newer latest version lets the info screen show it and enable its update button.
		server.setLatestVersion("9.9.9", false);
		MainActivity activity = openSettings();
		// Both help rows load the same page with the HelpType's which value appended; the terms
		// row loads its page into a different WebView.
		assertEquals("http://m.tvpot.daum.net/notice/NoticeOrHelpList.tv?device=A&which=" + HelpType.NOTICE.getWhich(),
				pageOf(activity, R.id.layout_settingNotice, R.id.web_help));
		assertEquals("http://m.tvpot.daum.net/notice/NoticeOrHelpList.tv?device=A&which=" + HelpType.HELP.getWhich(),
				pageOf(activity, R.id.layout_settingHelp, R.id.web_help));
		assertEquals("http://m.videoportal.example/agreement/terms", pageOf(activity, R.id.layout_settingTermsOfUse, R.id.web_termsOfUse));

		// Back leaves the last page so the info row can be found on the settings list.
		activity.onBackPressed();
		settle();
		activity.findViewById(R.id.layout_settingInfo).performClick();
		settle();
		assertEquals(activity.getString(R.string.info_version_latest) + " 9.9.9",
				((TextView) activity.findViewById(R.id.text_infoLatest)).getText().toString());
		assertTrue(activity.findViewById(R.id.button_infoUpdate).isEnabled());
		activity.findViewById(R.id.layout_infoMobile).performClick();
		assertEquals("http://m.daum.net", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** Taps the settings row and returns the address the page it opens loads. */
	private static String pageOf(MainActivity activity, int row, int web) throws InterruptedException {
		// Rows exist only on the settings list; if a page from an earlier call is still on top,
		// one step back returns to the list first.
		if (activity.findViewById(row) == null) {
			activity.onBackPressed();
			settle();
		}
		activity.findViewById(row).performClick();
		settle();
		// The shadow WebView records the address it was asked to load; no page is fetched or
		// drawn.
		return shadowOf((WebView) activity.findViewById(web)).getLastLoadedUrl();
	}
}
