package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.DialogActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.model.enumeration.HelpType;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.AppRouteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen: a switch is kept and shown again when the screen is opened anew. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer();
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static MainActivity openSettings() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRouteUtil.goSetting(activity);
		settle();
		return activity;
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static Checkable openUse3G4G() throws InterruptedException {
		return (Checkable) openSettings().findViewById(R.id.layout_settingUse3G4G);
	}

	@Test
	public void theMobileDataSwitchIsKeptAndReadBack() throws Exception {
		Checkable use3G4G = openUse3G4G();
		boolean before = use3G4G.isChecked();
		((android.view.View) use3G4G).performClick();
		assertEquals(!before, PlayerManager.getInstance().isUse3G4G(((android.view.View) use3G4G).getContext()));
		assertEquals(!before, openUse3G4G().isChecked());
	}

	@Test
	public void theSleepTimerWarnsAMinuteBeforeItsEndAndIsCancelled() throws Exception {
		MainActivity activity = openSettings();
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		activity.findViewById(R.id.layout_settingTimer).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		assertEquals("30분 후 종료", ((TextView) activity.findViewById(R.id.text_settingTimer)).getText().toString());
		Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = new HashMap<Integer, ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			alarms.put(shadowOf(alarm.operation).getRequestCode(), alarm);
		}
		long end = alarms.get(4002).triggerAtTime;
		assertEquals(60000, end - alarms.get(4001).triggerAtTime);
		assertEquals(end, PreferenceManager.getAppFinishTimerTime());
		long left = end - System.currentTimeMillis();
		assertTrue(left > 29 * 60000 && left <= 30 * 60000);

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

		activity.findViewById(R.id.layout_settingTimer).performClick();
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
		assertEquals(0, PreferenceManager.getAppFinishTimerTime());
	}

	@Test
	public void theNoticeHelpTermsAndInfoRowsOpenTheirPages() throws Exception {
		server.setLatestVersion("9.9.9", false);
		MainActivity activity = openSettings();
		assertEquals("http://m.tvpot.daum.net/notice/NoticeOrHelpList.tv?device=A&which=" + HelpType.NOTICE.getWhich(),
				pageOf(activity, R.id.layout_settingNotice, R.id.web_help));
		assertEquals("http://m.tvpot.daum.net/notice/NoticeOrHelpList.tv?device=A&which=" + HelpType.HELP.getWhich(),
				pageOf(activity, R.id.layout_settingHelp, R.id.web_help));
		assertEquals("http://m.videoportal.example/agreement/terms", pageOf(activity, R.id.layout_settingTermsOfUse, R.id.web_termsOfUse));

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
		if (activity.findViewById(row) == null) {
			activity.onBackPressed();
			settle();
		}
		activity.findViewById(row).performClick();
		settle();
		return shadowOf((WebView) activity.findViewById(web)).getLastLoadedUrl();
	}
}
