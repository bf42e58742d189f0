package net.daum.android.tvpot.utils;

import static org.junit.Assert.assertEquals;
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

import java.util.Arrays;
import java.util.Set;

import net.daum.android.tvpot.activity.DialogActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.dao.impl.NotiDaoImpl;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.stub.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push notices from the app's start: the device registers, and a message that reaches the app (as the
 * messaging service's RECEIVE broadcast) is shown through PushLibraryCallbackManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PushLibraryCallbackManagerTest {

	private static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ApiServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static void topActivity(String packageName, String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, className);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	private static void push(String json) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.addCategory("net.daum.android.tvpot");
		intent.putExtra("message", json);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	private static String registeredToken() throws InterruptedException {
		for (int i = 0; i < 100 && (PreferenceManager.getDeviceToken() == null
				|| server.notiTypes(PreferenceManager.getDeviceToken()) == null
				|| server.notiTypes(PreferenceManager.getDeviceToken()).size() < 2); i++) {
			Thread.sleep(100);
		}
		return PreferenceManager.getDeviceToken();
	}

	private static Notification notification(int id) throws InterruptedException {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(nm).getNotification(id) == null; i++) {
			Thread.sleep(100);
		}
		return shadowOf(nm).getNotification(id);
	}

	private static Intent nextStartedActivity() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Intent started = null;
		for (int i = 0; i < 100 && (started = shadowOf(app).getNextStartedActivity()) == null; i++) {
			Thread.sleep(100);
		}
		return started;
	}

	@Test
	public void theStartRegistersTheDeviceWithBothNotices() throws Exception {
		String token = registeredToken();
		assertNotNull(token);
		Set<String> types = server.notiTypes(token);
		assertTrue(types.contains("NT") && types.contains("LV"));
		assertTrue(PreferenceManager.isAllNoticeAlarmOn());
	}

	@Test
	public void aNoticeInTheBackgroundIsANotificationThatOpensItsScreen() throws Exception {
		String token = registeredToken();
		topActivity("com.android.launcher", "com.android.launcher.Launcher");

		push("{\"aps\":{\"alert\":{\"body\":\"A new clip\"}},\"token\":\"" + token + "\",\"type\":\"NT\",\"count\":1,"
				+ "\"notice_type\":\"main_best\",\"param\":\"clipid=7\"}");

		Notification notification = notification(20002);
		assertNotNull(notification);
		assertEquals("A new clip", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("clipid=7", tap.getStringExtra("linkParam"));
		assertEquals("main_best", tap.getStringExtra("linkSelectType"));
	}

	@Test
	public void aNoticeWhileTheAppShowsIsADialog() throws Exception {
		registeredToken();
		topActivity("net.daum.android.tvpot", MainActivity.class.getName());

		push("{\"aps\":{\"alert\":{\"body\":\"Notice\"}},\"type\":\"NT\",\"count\":1,\"param\":\"clipid=7\"}");

		Intent dialog = nextStartedActivity();
		assertNotNull(dialog);
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("Notice", dialog.getStringExtra("message"));
		assertEquals("clipid=7", dialog.getStringExtra("linkParam"));
	}

	@Test
	public void aNoticeForAnotherTokenDeletesThatTokenAndShowsNothing() throws Exception {
		registeredToken();
		new NotiDaoImpl().addTokenUesr("old-token");
		topActivity("com.android.launcher", "com.android.launcher.Launcher");

		push("{\"aps\":{\"alert\":{\"body\":\"old\"}},\"token\":\"old-token\",\"type\":\"NT\",\"count\":1}");

		for (int i = 0; i < 100 && server.notiTypes("old-token") != null; i++) {
			Thread.sleep(100);
		}
		assertNull(server.notiTypes("old-token"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}
}
