/*
 * Navigation helpers for the app. Most go methods push a new fragment onto MainActivity through
 * addFragment, keyed by that fragment's TAG; others start activities for a result with fixed
 * request codes, or hand playback to PotPlayerUtil. Live playback opens either from a broadcast id
 * or from a program and daum id, which a BroadcastCommand loader first resolves into a broadcast
 * id. checkScheme reads an incoming deep-link Intent, picks a SchemeAction from its host,
 * dispatches to these helpers and reports whether it handled the link.
 */
package net.daum.android.tvpot.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.CommentWriteActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.activity.UploadActivity;
import net.daum.android.tvpot.command.BroadcastCommand;
import net.daum.android.tvpot.command.CastLinkCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.command.exception.TvpotException;
import net.daum.android.tvpot.fragment.CJLinearBroadcastListFragment;
import net.daum.android.tvpot.fragment.ClipViewFragment;
import net.daum.android.tvpot.fragment.DibsFragment;
import net.daum.android.tvpot.fragment.DownloadListFragment;
import net.daum.android.tvpot.fragment.FavoriteProgramFragment;
import net.daum.android.tvpot.fragment.HotissueDetailFragment;
import net.daum.android.tvpot.fragment.MyTopFragment;
import net.daum.android.tvpot.fragment.PlaylistDetailFragment;
import net.daum.android.tvpot.fragment.PlaylistFragment;
import net.daum.android.tvpot.fragment.PotFragment;
import net.daum.android.tvpot.fragment.PotRecommendFragment;
import net.daum.android.tvpot.fragment.RecentFragment;
import net.daum.android.tvpot.fragment.ScheduleFragment;
import net.daum.android.tvpot.fragment.SettingFragment;
import net.daum.android.tvpot.fragment.SubscribingClipListFragment;
import net.daum.android.tvpot.fragment.SubscribingPotFragment;
import net.daum.android.tvpot.fragment.ThemeDetailFragment;
import net.daum.android.tvpot.fragment.UploadListFragment;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.CategoryBean;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.ScheduleBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_broadcast;
import net.daum.android.tvpot.model.enumeration.SchemeAction;
import net.daum.android.tvpot.model.enumeration.SchemeUrlAction;
import net.daum.mf.report.MobileReportLibrary;

@SuppressWarnings("deprecation")
public class AppRouteUtil {

	public static void goMyTopView(MainActivity activity) {

		activity.addFragment(MyTopFragment.newInstance(), MyTopFragment.TAG);

	}

	public static void goDibs(MainActivity activity) {
		goDibs(activity, false);
	}

	public static void goDibs(MainActivity activity, boolean isEditMode) {

		activity.addFragment(DibsFragment.newInstance(isEditMode), DibsFragment.TAG);

	}

	public static void goRecent(MainActivity activity) {
		activity.addFragment(RecentFragment.newInstance(), RecentFragment.TAG);

	}

	public static void goSubscribingPot(MainActivity activity) {
		goSubscribingPot(activity, false);
	}

	public static void goSubscribingPot(MainActivity activity, boolean isEditMode) {
		activity.addFragment(SubscribingPotFragment.newInstance(isEditMode), SubscribingPotFragment.TAG);
	}

	public static void goFavoriteLive(MainActivity activity) {

		activity.addFragment(FavoriteProgramFragment.newInstance(), FavoriteProgramFragment.TAG);
	}

	public static void goPlaylist(MainActivity activity) {
		activity.addFragment(PlaylistFragment.newInstance(), PlaylistFragment.TAG);
	}

	public static void goDownloadList(MainActivity activity) {
		activity.addFragment(DownloadListFragment.newInstance(), DownloadListFragment.TAG);
	}

	public static void goUploadList(MainActivity activity) {
		activity.addFragment(UploadListFragment.newInstance(), UploadListFragment.TAG);
	}

	/**
	 * The chosen video Uri reaches UploadActivity as the intent data, and the caller's result
	 * handler sees request code 1022.
	 */
	public static void goUpload(Activity activity, Uri data) {
		Intent uploadIntent = new Intent(activity, UploadActivity.class);
		uploadIntent.setData(data);
		activity.startActivityForResult(uploadIntent, 1022);

	}

	/**
	 * Editing needs the clip's category id, so when the clip has no category only a toast is shown
	 * and no activity starts.
	 */
	public static void goUpload(Activity activity, ClipBean clip) {

		CategoryBean category = clip.getCategory();
		if (category == null) {
			MessageUtil.showShortToast(activity.getBaseContext(), "카테고리 정보가 없어서 편집할 수 없습니다.");
		} else {

			Intent uploadIntent = new Intent(activity, UploadActivity.class);

			// Prefills UploadActivity with the existing clip's fields, using request code 1023
			// instead of the 1022 of a new upload.
			uploadIntent.putExtra("clipid", clip.getId());
			uploadIntent.putExtra("title", clip.getTitle());
			uploadIntent.putExtra("contents", clip.getContents());
			uploadIntent.putExtra("thumbnail", clip.getThumb_url());
			uploadIntent.putExtra("categoryid", category.getId());
			uploadIntent.putExtra("isopen", clip.isIs_open());
			uploadIntent.putExtra("allowcopy", clip.getAllow_copy());

			activity.startActivityForResult(uploadIntent, 1023);

		}

	}

	public static void goCamera(Activity activity) {
		Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality value 1 asks the camera app for high-quality video.
		videoCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		activity.startActivityForResult(videoCaptureIntent, 1020);
	}

	public static void goAlbum(Activity activity) {

		Intent pickIntent;

		// From KitKat the document picker is used; older releases fall back to GET_CONTENT.
		if (VersionUtils.hasKitKat()) {
			pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		} else {
			pickIntent = new Intent();
			pickIntent.setAction(Intent.ACTION_GET_CONTENT);
		}

		// OPENABLE limits results to content that can be opened as a stream, and EXTRA_LOCAL_ONLY
		// keeps out items that are not on the device.
		pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
		pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		pickIntent.setType("video/*");
		activity.startActivityForResult(pickIntent, 1021);
	}

	public static void goCommentWrite(Activity activity, int clipid) {
		goCommentWrite(activity, clipid, "");
	}

	public static void goCommentWrite(Activity activity, int clipid, String pcmtid) {
		// Only logged-in users reach CommentWriteActivity; others go to the simple login screen,
		// and this method does not open the comment screen afterwards.
		if (LoginManager.getInstance().isLoggedIn()) {
			Intent commentIntent = new Intent(activity, CommentWriteActivity.class);
			// SINGLE_TOP reuses a CommentWriteActivity already at the top instead of stacking a
			// second one.
			commentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			commentIntent.putExtra("clipid", clipid);
			commentIntent.putExtra("pcmtid", pcmtid);
			activity.startActivityForResult(commentIntent, 1040);

		} else {
			LoginManager.getInstance().startSimpleLoginActivity(activity);

		}
	}

	public static void goSchedule(MainActivity activity) {
		activity.addFragment(ScheduleFragment.newInstance(), ScheduleFragment.TAG);
	}

	public static void goSchedule(MainActivity activity, ScheduleBean scheduleBean) {
		activity.addFragment(ScheduleFragment.newInstance(scheduleBean), ScheduleFragment.TAG);
	}

	public static void goSetting(MainActivity activity) {
		activity.addFragment(SettingFragment.newInstance(), SettingFragment.TAG);
	}

	public static void goPotView(MainActivity activity, String ownerid) {
		// Pot and clip views call the three-argument addFragment with true; the other fragment
		// helpers use the two-argument form.
		activity.addFragment(PotFragment.newInstance(ownerid), PotFragment.TAG, true);
	}

	public static void goPotRecommendView(MainActivity activity) {
		activity.addFragment(PotRecommendFragment.newInstance(), PotRecommendFragment.TAG);
	}

	public static void goPlaylistDatailView(MainActivity activity, int playlistId, String name) {

		// Passes a null ownerid to the four-argument overload.
		goPlaylistDatailView(activity, null, playlistId, name);
	}

	public static void goPlaylistDatailView(MainActivity activity, String ownerid, int playlistId, String name) {

		activity.addFragment(PlaylistDetailFragment.newInstance(ownerid, playlistId, name), PlaylistDetailFragment.TAG);
	}

	public static void goThemeDatailView(MainActivity activity, int themeId) {

		activity.addFragment(ThemeDetailFragment.newInstance(themeId), ThemeDetailFragment.TAG);
	}

	public static void goHotissueDatailView(MainActivity activity, String type, String title, int id, String imageUrl) {
		activity.addFragment(HotissueDetailFragment.newInstance(activity.getApplicationContext(), type, title, id, imageUrl), HotissueDetailFragment.TAG);
	}

	public static void goSubscribingClipList(MainActivity activity) {
		activity.addFragment(SubscribingClipListFragment.newInstance(), SubscribingClipListFragment.TAG);
	}

	public static void goCJLinearBroadcastList(MainActivity activity) {
		activity.addFragment(CJLinearBroadcastListFragment.newInstance(), CJLinearBroadcastListFragment.TAG);
	}

	public static void goLiveViewByDaumid(FragmentActivity fActivity, String daumid) {
		goLiveView(fActivity, CastLinkCommand.getBundle(daumid));
	}

	public static void goLiveViewByProgramid(FragmentActivity fActivity, int programid) {
		goLiveView(fActivity, CastLinkCommand.getBundle(programid));
	}

	/**
	 * Expects "daumid,programid" with an optional third field holding a broadcast id. For example,
	 * "abc,123" looks up the live broadcast of program 123 through the loader, while "abc,123,456"
	 * opens broadcast 456 directly.
	 */
	public static void goLiveViewByDaumidAndProgramid(final FragmentActivity fActivity, String daumidandprogramid) {
		try {
			final String[] param = daumidandprogramid.split(",");
			final String daumid = param[0];
			final String programid = param[1];
			final String broadcastId;
			if (param.length > 2)
				broadcastId = param[2];
			else
				broadcastId = null;

			goLiveView(fActivity, CastLinkCommand.getBundle(daumid, Integer.parseInt(programid)), broadcastId);
		} catch (Exception e) {
			MobileReportLibrary.getInstance().sendCrashReport(e);
		}
	}

	private static void goLiveView(final FragmentActivity fActivity, Bundle bundle) {
		goLiveView(fActivity, bundle, null);
	}

	private static void goLiveView(final FragmentActivity fActivity, Bundle bundle, String broadcastId) {
		// A known broadcast id skips the lookup; null and empty both count as unknown.
		if(!TextUtils.isEmpty(broadcastId)) {
			goLiveView(fActivity, broadcastId);
		} else {
			// resolve the current broadcast of the program, then open it
			int programid = bundle.getInt("programId");
			String daumid = bundle.getString("daumId");
			@SuppressWarnings("unchecked")
			BroadcastCommand command = (BroadcastCommand) new BroadcastCommand(fActivity)
					.setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_broadcast>() {
						@Override
						public boolean onSuccess(Next_Live_v1_0_get_broadcast result) {
							// The broadcast id from the response opens the same way as a direct
							// id.
							goLiveView(fActivity, String.valueOf(result.getResult().getBroadcastId()));
							return true;
						}

						@Override
						public boolean onFailed(Exception exception) {
							// TvpotException messages are shown as they are; any other failure
							// shows a fixed string resource.
							if (exception instanceof TvpotException) {
								MessageUtil.showShortToast(fActivity, exception.getMessage());
							} else {
								MessageUtil.showShortToast(fActivity, R.string.message_schdeule_close);
							}

							return super.onFailed(exception);
						}
					});
			// Navigation happens only in the callback above, once the loader with id
			// loader_live_broadcast delivers its result.
			command.load(fActivity.getSupportLoaderManager(), R.id.loader_live_broadcast, BroadcastCommand.getBundle(programid, daumid));
		}
	}
	
	public static void goeMBMSLiveView(FragmentActivity fActivity, String broadcastId, String serviceId) {
		PotPlayerUtil.startPotPlayerWitheMBMSActivity(fActivity, broadcastId, serviceId);
	}

	public static void goLiveView(FragmentActivity fActivity, String broadcastId) {
		
		PotPlayerUtil.startPotPlayerActivity(fActivity, broadcastId);
	}

	public static void goClipView(MainActivity activity, ClipBean clip) {
		activity.addFragment(ClipViewFragment.newInstance(activity.getApplicationContext(), clip), ClipViewFragment.TAG, true);
	}

	public static void goClipView(MainActivity activity, int clipid) {
		goClipView(activity, clipid, 0);
	}

	public static void goClipView(MainActivity activity, int clipid, int currentPosition) {
		goClipView(activity, clipid, currentPosition, "");
	}

	public static void goClipView(MainActivity activity, int clipid, int currentPosition, String profile) {
		goClipView(activity, clipid, currentPosition, profile, false);
	}

	public static void goClipView(MainActivity activity, int clipid, int currentPosition, String profile, boolean isDownload) {
		ClipViewFragment fragment = ClipViewFragment.newInstance(activity.getApplicationContext(), clipid, currentPosition, profile, isDownload);
		// Resuming from a position above 0 tells the fragment to skip the ad; a fresh start at 0
		// keeps it.
		if (currentPosition > 0) {
			fragment.setSkipAd(true);
		}
		activity.addFragment(fragment, ClipViewFragment.TAG, true);
	}

	public static void goClipView(MainActivity activity, int clipid, int listid, ClipViewFragment.ListType listType) {
		activity.addFragment(ClipViewFragment.newInstance(activity.getApplicationContext(), clipid, listid, listType, null), ClipViewFragment.TAG, true);
	}

	public static void goMain(Activity activity) {
		goMain(activity, null);
	}

	public static void goMain(Activity activity, Uri data) {
		Intent intent = new Intent(activity, MainActivity.class);
		if (data != null) {
			intent.setData(data);
		}
		// CLEAR_TOP closes any activities above an existing MainActivity in the task so that it
		// comes back to the front; data, when given, travels as the intent Uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Returns true only when a handled case sets isScheme. An exception along the way, such as
	 * missing Uri data or a non-numeric id, is swallowed and leaves the result false.
	 */
	public static boolean checkScheme(MainActivity activity, Intent intent) {
		boolean isScheme = false;
		try {
			Uri data = intent.getData();
			String host = data.getHost();
			SchemeAction schemeAction = SchemeAction.toAction(host);
			// Each action names its own query key, so value holds the clip id for PLAY_CLIP and
			// the owner id for OPEN_POT_VIEW.
			String value = data.getQueryParameter(schemeAction.getKey());

			switch (schemeAction) {
				case PLAY_CLIP:
					// A missing value, or anything other than "true" in any letter case, parses as
					// false.
					boolean isDownload = Boolean.parseBoolean(data.getQueryParameter("download"));
					goClipView(activity, Integer.parseInt(value), 0, data.getQueryParameter("profile"), isDownload);
					isScheme = true;
					break;

				case PLAY_LIVE:
				case PLAY_LIVE2:
				case PLAY_LIVE3:
				case PLAY_LIVE4:
					// Tried in the order casturl, daumid, prgmid, broadcastid, and the first
					// non-empty one wins; casturl is passed on as a broadcast id. The case reports
					// the link as handled even when none of these is present.
					if (StringUtils.isNotEmpty(data.getQueryParameter("casturl")))
						goLiveView(activity, data.getQueryParameter("casturl"));
					else if (StringUtils.isNotEmpty(data.getQueryParameter("daumid")))
						goLiveViewByDaumid(activity, data.getQueryParameter("daumid"));
					else if (StringUtils.isNotEmpty(data.getQueryParameter("prgmid"))) {
						goLiveViewByProgramid(activity, TranslateUtils.parseInt(data.getQueryParameter("prgmid")));
					}
					else if (StringUtils.isNotEmpty(data.getQueryParameter("broadcastid"))) {
						goLiveView(activity, data.getQueryParameter("broadcastid") );
					}
					isScheme = true;
					break;

				case OPEN_POT_VIEW:
					goPotView(activity, value);
					isScheme = true;
					break;
				case OPEN_PLAYLIST_VIEW:
					// The link carries no playlist name, so null is passed.
					goPlaylistDatailView(activity, Integer.parseInt(value), null);
					isScheme = true;
					break;
				case OPEN_THEME:
					goThemeDatailView(activity, Integer.parseInt(value));
					isScheme = true;
					break;

				case RESERVE_LIVE_SCHEDULE:
					String date = data.getQueryParameter("date");
					String pddaumid = data.getQueryParameter("pddaumid");
					// programid must be numeric; otherwise the exception ends the case and the
					// link counts as unhandled.
					int programid = Integer.parseInt(data.getQueryParameter("programid"));
					String title = data.getQueryParameter("title");

					ScheduleBean scheduleBean = new ScheduleBean(programid, date, title, pddaumid);
					goSchedule(activity, scheduleBean);
					isScheme = true;
					break;

				case EDIT_MY_POT:
					goMyTopView(activity);
					isScheme = true;
					break;
				case EDIT_DIBSON:
					goDibs(activity, true);
					isScheme = true;
					break;
				case EDIT_SUBSC_POT:
					goSubscribingPot(activity, true);
					isScheme = true;
					break;
				// value is itself a URL: its path picks a SchemeUrlAction and its query supplies
				// the new value. This case does not set isScheme, so checkScheme returns false for
				// it even after navigating.
				case OPEN_URL:
					Uri urlData = Uri.parse(value);
					SchemeUrlAction schemeUrlAction = SchemeUrlAction.toAction(urlData.getPath());
					value = urlData.getQueryParameter(schemeUrlAction.getKey());
					switch (schemeUrlAction) {
						case CLIP_VIEW:
							// The profile comes from the outer link, not from the nested URL.
							goClipView(activity, Integer.parseInt(value), 0, data.getQueryParameter("profile"));
							break;
						case POT:
							String playlistid = urlData.getQueryParameter("playlistid");
							// With a playlistid the nested link opens that playlist of the pot
							// owner; without one it opens the pot itself.
							if (StringUtils.isEmpty(playlistid)) {
								goPotView(activity, value);
							} else {
								goPlaylistDatailView(activity, value, Integer.parseInt(playlistid), null);
							}

							break;
						case THEME:
							// THEME switches MainActivity to tab 1, while BEST and BEST_CATEGORY
							// both switch to tab 0 without opening anything further.
							activity.changeTab(1);
							break;
						case THEME_DETAIL:
							goThemeDatailView(activity, Integer.parseInt(value));
							break;
						case BEST:
							activity.changeTab(0);
							break;
						case BEST_CATEGORY:
							activity.changeTab(0);
							break;
						case BEST_CLIP:
							goClipView(activity, Integer.parseInt(value));
							break;
						default:
							// not supported
							break;
					}
					break;
				default:
					isScheme = false;
					break;
			}

		} catch (Exception e) {
			// malformed or missing scheme data is treated as no scheme
		}

		return isScheme;
	}
}
