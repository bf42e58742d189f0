/*
 * Handles player deep links by reading the scheme host as an action and then closing itself. Live
 * actions with a cast URL open the player directly. Live actions with a Daum id, program id or
 * broadcast id first look up the cast link, and the callback from createCastLinkCallback opens the
 * player and closes the screen. Movie actions hand the raw query string to PlayerManager. Any
 * exception thrown while handling the link is sent as a crash report, and the activity still
 * finishes.
 */
package net.daum.android.tvpot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.command.exception.TvpotException;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_cast_link_url;
import net.daum.android.tvpot.model.enumeration.SchemeAction;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.activity.PlayerActivity;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.PotPlayerUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.mf.report.MobileReportLibrary;
import net.daum.mf.tiara.TiaraManager;

// 다음 동영상 플레이어 실행하기 위한 Activity
public class PlayerSchemeBridgeActivity extends FragmentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Tiara is set up here because a deep link can start this activity before any other
			// screen has initialised tracking.
			if (!TiaraManager.getInstance().isInitialized()) {
				TiaraManager.getInstance().initializeTiara(getApplicationContext(), true);
			}

			Intent intent = getIntent();
			Uri data = intent.getData();

			// Without a URI there is nothing to route, so the screen closes at once.
			if (data == null) {
				finish();
				return;
			}

			String action = data.getHost();
			switch (SchemeAction.toAction(action)) {
			case PLAY_LIVE:
			case PLAY_LIVE2:
			case PLAY_LIVE3:
				String casturl = data.getQueryParameter("casturl");
				String extraselected = data.getQueryParameter("extraselected");

				// A ready cast URL needs no lookup, so the player starts now and the break falls
				// through to finish() below.
				if (StringUtils.isNotBlank(casturl)) {
					PotPlayerUtil.startPotPlayerActivity(PlayerSchemeBridgeActivity.this, casturl, extraselected, null);
					try {
						// A tracking failure is swallowed so that it cannot stop a player that has
						// already started.
						TiaraTrackUtil.trackSchemeEvent(action);
					} catch (Exception e) {
					}
					break;
				}

				try {
					TiaraTrackUtil.trackSchemeEvent(action);
				} catch (Exception e) {
				}
				String daumid = data.getQueryParameter("daumid");
				String prgmid = data.getQueryParameter("prgmid");
				// The type parameter is read into extraSelect and passed to the callback as its
				// type argument, separately from extraselected.
				String extraSelect = data.getQueryParameter("type");
				String broadcastid = data.getQueryParameter("broadcastid");

				// 방송 링크 조회 후 콜백에서 화면을 닫음
				if (StringUtils.isNotBlank(daumid)) {
					PotPlayerUtil.startPotPlayerActivity(PlayerSchemeBridgeActivity.this, daumid,
						createCastLinkCallback(extraselected, extraSelect));
					// Returning instead of breaking skips finish(), so the activity stays alive
					// until the cast-link callback closes it.
					return;
				} else if (StringUtils.isNotBlank(prgmid)) {
					// A non-numeric prgmid or broadcastid makes parseInt throw; the outer catch
					// reports it and the activity finishes.
					PotPlayerUtil.startPotPlayerActivity(PlayerSchemeBridgeActivity.this, Integer.parseInt(prgmid),
						createCastLinkCallback(extraselected, extraSelect));
					return;
				} else if (StringUtils.isNotBlank(broadcastid)) {
					PotPlayerUtil.startPotPlayerActivity(PlayerSchemeBridgeActivity.this,
						Integer.parseInt(broadcastid), createCastLinkCallback(extraselected, extraSelect));
					return;
				}

				// A live link with none of the four parameters ends here and simply closes.
				break;
			case PLAY_MOVIE:
				PlayerManager.getInstance().startPlayer(PlayerSchemeBridgeActivity.this,
					PlayerActivity.class, data.getQuery());
				break;
			default:
				break;
			}

		} catch (Exception e) {
			try {
				MobileReportLibrary.getInstance().sendCrashReport(e);
			} catch (Exception e1) {
				// Nothing to do
			}
		}
		// Reached after every break and after any caught exception, but not after the three lookup
		// branches that return.
		finish();
	}

	/**
	 * Builds the callback for a cast-link lookup; extraselected and type are captured and
	 * forwarded with the resolved cast URL to the player.
	 */
	private CommandCallbackImpl<Live_v1_0_get_cast_link_url> createCastLinkCallback(final String extraselected,
		final String type){
		return new CommandCallbackImpl<Live_v1_0_get_cast_link_url>() {
			@Override public boolean onSuccess(Live_v1_0_get_cast_link_url result) {
				PotPlayerUtil.startPotPlayerActivity(PlayerSchemeBridgeActivity.this, result.getCast_url(),
					extraselected, type);
				PlayerSchemeBridgeActivity.this.finish();
				return true;
			}
			// Picks the toast text: a TvpotException with status 404 shows the schedule-closed
			// string, any other TvpotException shows its own message, and every other exception
			// shows the network error title.
			@Override public boolean onFailed(Exception e) {
				String errorMessage;
				if (e instanceof TvpotException) {
					TvpotException te = (TvpotException) e;
					if (te.getStatus() == 404) {
						errorMessage = getString(R.string.message_schdeule_close);
					} else {
						errorMessage = e.getMessage();
					}
				} else {
					errorMessage = getString(R.string.error_network_title);
				}
				MessageUtil.showShortToast(getBaseContext(), errorMessage);
				// The screen closes on failure as well as on success, so it never stays open with
				// nothing on it.
				PlayerSchemeBridgeActivity.this.finish();
				return super.onFailed(e);
			}
		};
	}

}
