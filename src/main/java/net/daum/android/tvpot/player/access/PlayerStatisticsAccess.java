/*
 * Builds a click URL from the service name, the video's vid and an action name, then sends it as a
 * GET through requestGet of BaseAccess. The two public methods differ only in the action they pass
 * to click.
 */
package net.daum.android.tvpot.player.access;

import android.content.Context;
import android.net.Uri;

import net.daum.android.tvpot.access.base.BaseAccess;
import net.daum.android.tvpot.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.utils.PlayerLog;

/**
 * Counts the player's key presses on the video statistics server. A count that fails is only
 * logged: statistics never stop playback.
 */
public class PlayerStatisticsAccess extends BaseAccess {
	private static final String URI_CLICK = "http://stats.media.example/player/v1_0/click.json?service=%s&vid=%s&action=%s";

	public static void clickUpVolumekey(Context context, VideoBean video) {
		click(context, video, "volume_up");
	}

	public static void clickDownVolumekey(Context context, VideoBean video) {
		click(context, video, "volume_down");
	}

	private static void click(Context context, VideoBean video, String action) {
		// No request is made without a video and its vid, since the URL needs the vid.
		if (video == null || video.getVid() == null) {
			return;
		}
		try {
			// Service name and vid are URI-encoded so spaces or an & in them cannot break the
			// query; the action is fixed text and goes in as is.
			String url = String.format(URI_CLICK, Uri.encode(PlayerManager.getInstance().getServiceName()),
					Uri.encode(video.getVid()), action);
			// The outcome arrives in this callback: an error is only logged and success is
			// ignored.
			requestGet(context, url, new AccessCallback<String>() {
				@Override
				public void onError(Exception exception) {
					PlayerLog.print(exception);
				}

				@Override
				public void onSuccess(String object) {
				}
			});
		} catch (Exception e) {
			// Catches anything thrown while building or sending the request, so a failed count
			// never reaches the caller.
			PlayerLog.print(e);
		}
	}
}
