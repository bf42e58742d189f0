/*
 * Static getters and setters, each reading or writing one named key in the store returned by
 * SharePreferenceUtil.getInstance(). They cover event popup state, one-time guide screens, the
 * update check version, the folding state of two lists, alarm switches, the device token, a
 * developer host and the app-exit timer. Nothing is cached, so a value written by a setter is what
 * the next getter returns. Getters that pass no default leave the missing-key result to
 * SharePreferenceUtil. The two notice alarm getters and isDevHost pass false explicitly.
 */
package net.daum.android.tvpot.preference;

import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.utils.SharePreferenceUtil;

public class PreferenceManager {

	/**
	 * These strings are the names stored on the device. Renaming one leaves previously saved
	 * values unreachable under the new name.
	 */
	private static final String KEY_EVENT_SHOW = "eventShow";
	private static final String KEY_EVENT_POPUP_DATE = "eventPopupDate";
	private static final String KEY_EVENT_POPUP_TIME = "eventPopupTime";
	private static final String KEY_EVENT_CLOSE_DATE = "eventCloseDate";
	private static final String KEY_EVENT_APPLY_DATE = "eventApplyDate";
	private static final String KEY_EVENT_APPLY_COUNT = "eventApplyCount";

	/**
	 * The guide flags only move one way: each guide setter writes true, and nothing in this class
	 * writes false back.
	 */
	private static final String KEY_GUIDE_MAIN = "guideMain";
	private static final String KEY_GUIDE_SIDE = "guideSide";
	private static final String KEY_GUIDE_CLIP = "guideClip";
	private static final String KEY_GUIDE_SEARCH = "guideSearch";

	private static final String KEY_UPDATE_CHECK_VERSION = "updateCheckVersion";

	private static final String KEY_FAVORITE_LIVE_FOLDING = "favoriteLiveFolding";
	private static final String KEY_SUBSCRIPTION_POT_FOLDING = "subscriptionPotFolding";

	private static final String KEY_USE_3G4G = "3G4G_IS_USE";

	private static final String KEY_LAST_SUBSCRIBING_CLIP_ID = "lastSubscribingClipId";

	private static final String KEY_ALARM = "alarm";
	private static final String KEY_ALARM_ALL_NOTICE = "alarmAllNotice";
	private static final String KEY_ALARM_FAVORITE_PROGRAM = "alarmFavoriteProgram";

	private static final String KEY_DEVICE_TOKEN = "deviceToken";

	private static final String KEY_DEV_HOST = "devHost";
	private static final String KEY_INPUT_DEV_HOST = "inputDevHost";

	private static final String KEY_EXIT_TIMER_TIME = "exitTimerTime";

	/**
	 * Reads and writes the flag unchanged. Any rule about when the event is shown is applied by
	 * callers.
	 */
	public static boolean isEventShow() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_EVENT_SHOW);
	}
	public static void setEventShow(boolean show) {
		SharePreferenceUtil.getInstance().put(KEY_EVENT_SHOW, show);
	}

	/**
	 * Dates are kept as strings in whatever format callers pass in. The popup time next to them is
	 * a separate long, and nothing here keeps the two in step.
	 */
	public static String getEventPopupDate() {
		return SharePreferenceUtil.getInstance().getString(KEY_EVENT_POPUP_DATE);
	}
	public static void setEventPopupDate(String date) {
		SharePreferenceUtil.getInstance().put(KEY_EVENT_POPUP_DATE, date);
	}

	public static long getEventPopupTime() {
		return SharePreferenceUtil.getInstance().getLong(KEY_EVENT_POPUP_TIME);
	}
	public static void setEventPopupTime(long time) {
		SharePreferenceUtil.getInstance().put(KEY_EVENT_POPUP_TIME, time);
	}

	public static String getEventCloseDate() {
		return SharePreferenceUtil.getInstance().getString(KEY_EVENT_CLOSE_DATE);
	}
	public static void setEventCloseDate(String date) {
		SharePreferenceUtil.getInstance().put(KEY_EVENT_CLOSE_DATE, date);
	}

	public static String getEventApplyDate() {
		return SharePreferenceUtil.getInstance().getString(KEY_EVENT_APPLY_DATE);
	}
	public static void setEventApplyDate(String date) {
		SharePreferenceUtil.getInstance().put(KEY_EVENT_APPLY_DATE, date);
	}

	/**
	 * The apply count is a plain int. This class never increments it, so a caller must read it,
	 * change it and write it back.
	 */
	public static int getEventApplyCount() {
		return SharePreferenceUtil.getInstance().getInt(KEY_EVENT_APPLY_COUNT);
	}
	public static void setEventApplyCount(int count) {
		SharePreferenceUtil.getInstance().put(KEY_EVENT_APPLY_COUNT, count);
	}

	/**
	 * Returns the stored flag, which becomes true once setGuideMain runs. Before that, the result
	 * is SharePreferenceUtil's value for a missing key.
	 */
	public static boolean hideGuideMain() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_GUIDE_MAIN);
	}
	/**
	 * Takes no argument and always stores true, so this class offers no way to show the main guide
	 * again.
	 */
	public static void setGuideMain() {
		SharePreferenceUtil.getInstance().put(KEY_GUIDE_MAIN, true);
	}

	public static boolean hideGuideSide() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_GUIDE_SIDE);
	}
	public static void setGuideSide() {
		SharePreferenceUtil.getInstance().put(KEY_GUIDE_SIDE, true);
	}

	public static boolean hideGuideClip() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_GUIDE_CLIP);
	}
	public static void setGuideClip() {
		SharePreferenceUtil.getInstance().put(KEY_GUIDE_CLIP, true);
	}

	public static boolean hideGuideSearch() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_GUIDE_SEARCH);
	}
	public static void setGuideSearch() {
		SharePreferenceUtil.getInstance().put(KEY_GUIDE_SEARCH, true);
	}

	/**
	 * Holds the version string last recorded by callers. This class does no comparison between
	 * versions.
	 */
	public static String getUpdateCheckVersion() {
		return SharePreferenceUtil.getInstance().getString(KEY_UPDATE_CHECK_VERSION);
	}
	public static void setUpdateCheckVersion(String version) {
		SharePreferenceUtil.getInstance().put(KEY_UPDATE_CHECK_VERSION, version);
	}

	/**
	 * Each folding flag belongs to one list and is read back exactly as it was last saved.
	 */
	public static boolean getFavoriteLiveFolding() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_FAVORITE_LIVE_FOLDING);
	}
	public static void setFavoriteLiveFolding(boolean isFolding) {
		SharePreferenceUtil.getInstance().put(KEY_FAVORITE_LIVE_FOLDING, isFolding);
	}

	public static boolean getSubscriptionPotFolding() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_SUBSCRIPTION_POT_FOLDING);
	}
	public static void setSubscriptionPotFolding(boolean isSubscriptionPotFolding) {
		SharePreferenceUtil.getInstance().put(KEY_SUBSCRIPTION_POT_FOLDING, isSubscriptionPotFolding);
	}

	/**
	 * Read-only here: no method in this class writes KEY_USE_3G4G.
	 */
	public static boolean getUse3G4G() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_USE_3G4G);
	}

	/**
	 * Stored as an int. The matching getter follows this setter.
	 */
	public static void setlastSubscribingClipId(int clipid) {
		SharePreferenceUtil.getInstance().put(KEY_LAST_SUBSCRIBING_CLIP_ID, clipid);
	}
	public static int getLastSubscribingClipId() {
		return SharePreferenceUtil.getInstance().getInt(KEY_LAST_SUBSCRIBING_CLIP_ID);
	}

	/**
	 * The general alarm flag is separate from the two specific alarm switches further down.
	 * Setting one does not change the others.
	 */
	public static boolean isAlarmOn() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_ALARM);
	}
	public static void setAlarm(boolean alarmOn) {
		SharePreferenceUtil.getInstance().put(KEY_ALARM, alarmOn);
	}

	/**
	 * The token is stored as given, and a later call overwrites it.
	 */
	public static String getDeviceToken() {
		return SharePreferenceUtil.getInstance().getString(KEY_DEVICE_TOKEN);
	}
	public static void setDeviceToken(String token) {
		SharePreferenceUtil.getInstance().put(KEY_DEVICE_TOKEN, token);
	}

	/**
	 * Unlike most getters here, this passes false explicitly, so a switch that was never set reads
	 * as off.
	 */
	public static boolean isAllNoticeAlarmOn() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_ALARM_ALL_NOTICE, false);
	}
	public static void setAllNoticeAlarm(boolean isAllNoticeAlarmOn) {
		SharePreferenceUtil.getInstance().put(KEY_ALARM_ALL_NOTICE, isAllNoticeAlarmOn);
	}

	public static boolean isFavoriteProgramAlarmOn() {
		return SharePreferenceUtil.getInstance().getBoolean(KEY_ALARM_FAVORITE_PROGRAM, false);
	}
	public static void setFavoriteProgramAlarm(boolean isFavoriteProgramAlarmOn) {
		SharePreferenceUtil.getInstance().put(KEY_ALARM_FAVORITE_PROGRAM, isFavoriteProgramAlarmOn);
	}

	public static void setDevHost(boolean isDevHost){
		SharePreferenceUtil.getInstance().put(KEY_DEV_HOST, isDevHost);
	}
	/**
	 * In a non-debug build this returns false without reading storage, so a flag saved by
	 * setDevHost during debugging has no effect there. getInputDevHost is not gated this way.
	 */
	public static boolean isDevHost(){
		return TvpotApplication.isDebug() ? SharePreferenceUtil.getInstance().getBoolean(KEY_DEV_HOST, false) : false;
	}

	public static void setInputDevHost(String devHost){
		SharePreferenceUtil.getInstance().put(KEY_INPUT_DEV_HOST, devHost);
	}

	public static String getInputDevHost(){
		return SharePreferenceUtil.getInstance().getString(KEY_INPUT_DEV_HOST);
	}

	public static void setAppFinishTimerTime(long time) {
		SharePreferenceUtil.getInstance().put(KEY_EXIT_TIMER_TIME, time);
	}
	/**
	 * Returns the stored long unchanged. What it is measured from is decided by whoever called
	 * setAppFinishTimerTime.
	 */
	public static long getAppFinishTimerTime() {
		return SharePreferenceUtil.getInstance().getLong(KEY_EXIT_TIMER_TIME);
	}
}
