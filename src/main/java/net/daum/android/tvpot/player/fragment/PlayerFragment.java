package net.daum.android.tvpot.player.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.ui.PlayerView;

/**
 * A screen with the player. onCreateView makes the PlayerView and hands it to
 * onCreatedPlayerView, where a screen places it and starts its video (startVideo). Arguments:
 * "profile", and for a screen that plays on its own, "vid" or "url" with "autoplay".
 * In the background the video pauses, unless the audio mode setting keeps the sound going.
 */
public class PlayerFragment extends Fragment {
	public static final String ARG_VID = "vid";
	public static final String ARG_PROFILE = "profile";
	public static final String ARG_URL = "url";
	public static final String ARG_AUTOPLAY = "autoplay";

	protected String vid;
	protected String profile;
	protected String videoUrl;
	/** Where the video starts (ms). */
	protected int currentPosition;

	private PlayerView playerView;
	private PlayerViewConfiguration playerViewConfiguration;
	private boolean resumePlay;
	private boolean skipAd;

	public static PlayerFragment newInstance(String vid, String profile, String url) {
		PlayerFragment fragment = new PlayerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_VID, vid);
		args.putString(ARG_PROFILE, profile);
		args.putString(ARG_URL, url);
		args.putBoolean(ARG_AUTOPLAY, true);
		fragment.setArguments(args);
		return fragment;
	}

	public void setPlayerViewConfiguration(PlayerViewConfiguration playerViewConfiguration) {
		this.playerViewConfiguration = playerViewConfiguration;
	}

	public PlayerView getPlayerView() {
		return playerView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		if (args != null) {
			vid = args.getString(ARG_VID);
			videoUrl = args.getString(ARG_URL);
			profile = args.getString(ARG_PROFILE);
		}
		if (profile == null) {
			profile = PlayerManager.getInstance().getCurrentProfile(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		playerView = new PlayerView(getActivity());
		if (playerViewConfiguration == null) {
			playerViewConfiguration = new PlayerViewConfiguration.Builder().build();
		}
		playerView.setConfiguration(playerViewConfiguration);
		playerView.setSkipAd(skipAd);
		onCreatedPlayerView(playerView);
		return playerView;
	}

	/** The player view exists; a screen places it here. This one starts an autoplay video. */
	protected void onCreatedPlayerView(PlayerView playerView) {
		if (getArguments() != null && getArguments().getBoolean(ARG_AUTOPLAY)) {
			if (vid != null) {
				startVideo(vid, profile);
			} else if (videoUrl != null) {
				startVideo(videoUrl);
			}
		}
	}

	/** Asks to start without the ad before the clip (a resumed clip). */
	public void setSkipAd(boolean skipAd) {
		this.skipAd = skipAd;
		if (playerView != null) {
			playerView.setSkipAd(skipAd);
		}
	}

	/** Plays a clip's video by vid in a profile, from currentPosition. */
	public void startVideo(String vid, String profile) {
		this.vid = vid;
		this.profile = profile;
		if (playerView != null) {
			playerView.setSeekWhenPrepared(currentPosition);
			playerView.startVideo(vid, profile);
		}
	}

	/** Plays a video address or file, from currentPosition. */
	public void startVideo(String url) {
		this.videoUrl = url;
		if (playerView != null) {
			playerView.setSeekWhenPrepared(currentPosition);
			playerView.openVideo(new VideoBean(url));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (playerView != null && resumePlay) {
			playerView.start();
		}
		resumePlay = false;
	}

	@Override
	public void onPause() {
		if (playerView != null) {
			currentPosition = playerView.getCurrentPosition();
			if (!PlayerManager.getInstance().isUseAudioMode(getActivity())
					&& playerView.getCurrentState() == PlayerView.STATE_PLAYING) {
				resumePlay = true;
				playerView.pause();
			}
		}
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Without button rotation, turning the device sideways makes the player fullscreen.
		if (playerView != null && !PlayerManager.getInstance().isUseButtonRotation(getActivity())) {
			playerView.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (playerView == null) {
			return super.onOptionsItemSelected(item);
		}
		int id = item.getItemId();
		if (id == R.id.tvpot_player_menu_touchlock) {
			playerView.setTouchLock(!playerView.isTouchLock());
			return true;
		} else if (id == R.id.tvpot_player_menu_rotationlock) {
			playerView.setRotationLock(!playerView.isRotationLock());
			return true;
		} else if (id == R.id.tvpot_player_menu_popupplay) {
			playerView.playPopup();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyView() {
		if (playerView != null) {
			playerView.destroy();
			playerView = null;
		}
		super.onDestroyView();
	}
}
