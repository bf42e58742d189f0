/*
 * Drives the app's push path end to end under Robolectric. A local ApiServer records which notice
 * types each device token has. push() injects the messaging RECEIVE broadcast, and the await-based
 * helpers pump the main looper until the push worker's effect shows up: server state, a posted
 * notification or a started activity. Every test first waits in registeredToken() until the server
 * knows this device's token with both notice types. topActivity() fakes the task list so the code
 * under test picks between a system notification and an in-app dialog.
 */
package net.daum.android.tvpot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.activity.DialogActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.dao.impl.NotiDaoImpl;
import net.daum.android.tvpot.fragment.SettingFragment;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.mf.push.MobilePushLibrary;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Push notices from the app's start: the device registers, a message that reaches the app (as the
 * messaging service's RECEIVE broadcast) is shown through PushLibraryCallbackManager, and the settings
 * switch turns a notice off and on at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushLibraryCallbackManagerTest {

	/**
	 * Shared by every test of the class and never reset between them, so tokens and notice types
	 * registered earlier stay on it.
	 */
	private static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The app of an earlier test class would stay (it is kept once per process),
		// so this class starts as a fresh install against its own server.
		ReflectionHelpers.setStaticField(TvpotApplication.class, "instance", null);
		server = new ApiServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Replaces the ActivityManager's task list with one task whose top activity is the given
	 * component. The tests below expect the launcher on top to lead to a notification and
	 * MainActivity on top to lead to a dialog.
	 */
	private static void topActivity(String packageName, String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, className);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/**
	 * Builds the broadcast a GCM message arrives as: the RECEIVE action, the app's package as
	 * category and the payload JSON under the message extra. Callers must then let the main looper
	 * run through await before anything is handled.
	 */
	private static void push(String json) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.addCategory("net.daum.android.tvpot");
		intent.putExtra("message", json);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	/** Lets the main thread run (the broadcast is delivered there) while the push worker does its part. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Polls at most 100 times, 100 ms apart, about ten seconds in all, and returns quietly on
		// timeout. A timeout therefore shows up as the caller's next assertion failing. A
		// condition that is already true returns before any idling.
		for (int i = 0; i < 100 && !done.call(); i++) {
			// Runs whatever the main looper has queued, including the broadcast delivery and
			// results that workers post back.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	/** The registration id the device got, once the app has sent it to the server with both notices. */
	private static String registeredToken() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The push library's token for the "gcm" type stays null until the device has
				// registered.
				String token = MobilePushLibrary.getInstance().getPushNotiDeviceToken(app, "gcm");
				// Waits for exactly two types on the server as well as the token, so a test starts
				// only after the app has sent both notices. notiTypes is null for a token the
				// server does not know.
				return token != null && server.notiTypes(token) != null && server.notiTypes(token).size() == 2;
			}
		});
		// Read again after the wait; after a timeout this can still be null, which the first test
		// asserts against.
		return MobilePushLibrary.getInstance().getPushNotiDeviceToken(app, "gcm");
	}

	/**
	 * Returns the shadow NotificationManager's notification under this id once one exists, or null
	 * after the timeout.
	 */
	private static Notification notification(final int id) throws Exception {
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(nm).getNotification(id) != null;
			}
		});
		return shadowOf(nm).getNotification(id);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so the one-element array keeps the
	 * first non-null intent the poll sees instead of asking the queue twice.
	 */
	private static Intent nextStartedActivity() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
			}
		});
		return started[0];
	}

	@Test
	public void theStartRegistersTheDeviceWithBothNotices() throws Exception {
		// Registration alone must leave the token on the server with NT and LV and turn the
		// all-notice preference on.
		String token = registeredToken();
		assertNotNull(token);
		Set<String> types = server.notiTypes(token);
		assertTrue(types.contains("NT") && types.contains("LV"));
		assertTrue(PreferenceManager.isAllNoticeAlarmOn());
	}

	@Test
	public void theNextStartRegistersTheTokenAgainAndKeepsItsNotices() throws Exception {
		final String token = registeredToken();

		// the next start registers the device again and sends its known token (add_token_user)
		PushLibraryCallbackManager.registerForPushNoti(RuntimeEnvironment.getApplication());
		// Gives the repeated registration up to 30 rounds of 100 ms. The loop ends early only if
		// the type count leaves 2, which would make the assertion below fail.
		for (int i = 0; i < 30 && server.notiTypes(token).size() == 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// After registering again with a known token, the server still holds exactly NT and LV for
		// it.
		assertEquals(new HashSet<String>(Arrays.asList("NT", "LV")), server.notiTypes(token));
	}

	@Test
	public void aNoticeInTheBackgroundIsANotificationWhoseTapOpensItsLink() throws Exception {
		String token = registeredToken();
		// With the launcher on top the app counts as in the background, which leads to the
		// notification path.
		topActivity("com.android.launcher", "com.android.launcher.Launcher");

		// Carries this device's own token, so the notice is shown. The alert body becomes the
		// notification text, and notice_type and param become the tap intent's extras.
		push("{\"aps\":{\"alert\":{\"body\":\"A new clip\"}},\"token\":\"" + token + "\",\"type\":\"NT\",\"count\":1,"
				+ "\"notice_type\":\"main_best\",\"param\":\"clipid=7\"}");

		Notification notification = notification(20002);
		assertNotNull(notification);
		assertEquals("A new clip", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent gives the intent the PendingIntent was built from, so the tap's target
		// and extras are checked without firing it.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("clipid=7", tap.getStringExtra("linkParam"));
		assertEquals("main_best", tap.getStringExtra("linkSelectType"));
	}

	@Test
	public void aNoticeWhileTheAppShowsIsADialog() throws Exception {
		registeredToken();
		// The app's own MainActivity on top leads to a dialog instead of a notification.
		topActivity("net.daum.android.tvpot", MainActivity.class.getName());

		// This payload has no token field, and a dialog is still expected.
		push("{\"aps\":{\"alert\":{\"body\":\"Notice\"}},\"type\":\"NT\",\"count\":1,\"param\":\"clipid=7\"}");

		// The dialog is an activity start, so it is read from the started-activity queue with the
		// alert body as message and param as linkParam.
		Intent dialog = nextStartedActivity();
		assertNotNull(dialog);
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("Notice", dialog.getStringExtra("message"));
		assertEquals("clipid=7", dialog.getStringExtra("linkParam"));
	}

	@Test
	public void aNoticeForAnotherTokenDeletesThatTokenAndShowsNothing() throws Exception {
		registeredToken();
		// Adds a second token on the server through the app's DAO, so the push below names a token
		// other than this device's.
		new NotiDaoImpl().addTokenUesr("old-token");
		topActivity("com.android.launcher", "com.android.launcher.Launcher");

		push("{\"aps\":{\"alert\":{\"body\":\"old\"}},\"token\":\"old-token\",\"type\":\"NT\",\"count\":1}");

		// Only the server side can be awaited, because "nothing shown" has no moment to wait for.
		// The notification count is checked once the delete has arrived.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.notiTypes("old-token") == null;
			}
		});
		assertNull(server.notiTypes("old-token"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void theSettingsSwitchTurnsTheNoticeOffAndOnAtTheServer() throws Exception {
		final String token = registeredToken();
		// Opens MainActivity straight on the settings fragment through its fragment-tag extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(MainActivity.PARAM_GOING_FRAGMENT_TAG, SettingFragment.TAG);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The settings row is polled for, because it may only appear after setup has returned.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.layout_settingAllNoticeAlarm) != null;
			}
		});
		View allNotices = activity.findViewById(R.id.layout_settingAllNoticeAlarm);

		// The first click turns all notices off. The server drops NT for this token and the
		// preference turns false; both are awaited because the change reaches the server
		// asynchronously.
		allNotices.performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !server.notiTypes(token).contains("NT") && !PreferenceManager.isAllNoticeAlarmOn();
			}
		});
		assertFalse(server.notiTypes(token).contains("NT"));
		assertFalse(PreferenceManager.isAllNoticeAlarmOn());

		// A second click on the same view restores NT, starting from the off state the first click
		// just reached.
		allNotices.performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.notiTypes(token).contains("NT") && PreferenceManager.isAllNoticeAlarmOn();
			}
		});
		assertTrue(server.notiTypes(token).contains("NT"));
	}
}
