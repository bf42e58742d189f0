/*
 * Draws the controls over a PlayerView and turns taps into calls on it or on the injected dibs and
 * download workers. update() reads the player's state, video and clip and redraws the buttons.
 * While the view is attached, progressRunnable refreshes the seek bar and times every 500 ms.
 * hideRunnable hides the controls 3 s after show() or a seek, but only if the video is playing
 * then. setPlayerView must be called before the view is attached, because the polling and the taps
 * use playerView without a null check.
 */
package net.daum.android.tvpot.player.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.model.ClipBean;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.player.utils.PlayerLog;

/**
 * The controls over the video: play/pause, the seek bar and times, fullscreen, quality (profile),
 * dibs, recommend (rise up), download with its progress, the clip list, the touch-lock button and
 * the error view. The
 * controls hide 3 s after play starts and come back on a tap.
 */
public class PlayerControllerView extends FrameLayout implements View.OnClickListener {
	/**
	 * Used both for auto-hiding the controls and for hiding the unlock button.
	 */
	private static final int HIDE_DELAY = 3000;
	private static final int PROGRESS_INTERVAL = 500;

	/** Adds the clip to the dibs (favourites) or a playlist; the button shows the dibs state. */
	public interface DibsOnWorker {
		void dibsOn(Context context, View dibsOnBtn, ClipBean clip);
	}

	/** Downloads the video for offline play; the button shows the download state. */
	public interface DownloadWorker {
		void download(Context context, View downloadBtn, VideoBean video, ClipBean clip);
	}

	private PlayerView playerView;
	private DibsOnWorker dibsOnWorker;
	private DownloadWorker downloadWorker;

	private View controls;
	private TextView titleText;
	private Button playBtn;
	private Button fullscreenBtn;
	private Button profileBtn;
	private Button dibsOnBtn;
	private Button riseupBtn;
	private Button downloadBtn;
	private Button clipListBtn;
	private ProgressBar downloadProgress;
	private SeekBar seekBar;
	private TextView currentTimeText;
	private TextView totalTimeText;
	private PlayerClipListView clipListView;
	private View touchLockBtn;
	private View errorLayout;
	private TextView errorText;
	private View retryBtn;
	private View adultBtn;
	private View loadingView;
	private ClipBean riseupClip;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// The runnable does not post itself again, so controls found visible while paused stay
			// visible until the next toggle or show().
			if (playerView != null && playerView.isPlaying()) {
				controls.setVisibility(View.GONE);
			}
		}
	};

	private final Runnable hideTouchLockRunnable = new Runnable() {
		@Override
		public void run() {
			touchLockBtn.setVisibility(View.GONE);
		}
	};

	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// Reposts itself, so polling runs from onAttachedToWindow until destroy() removes it.
			postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	public PlayerControllerView(Context context) {
		this(context, null);
	}

	public PlayerControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.player_controller, this, true);
		controls = findViewById(R.id.player_controls);
		titleText = (TextView) findViewById(R.id.player_title);
		playBtn = (Button) findViewById(R.id.player_play_btn);
		fullscreenBtn = (Button) findViewById(R.id.player_fullscreen_btn);
		profileBtn = (Button) findViewById(R.id.player_profile_btn);
		dibsOnBtn = (Button) findViewById(R.id.player_dibson_btn);
		riseupBtn = (Button) findViewById(R.id.player_riseup_btn);
		downloadBtn = (Button) findViewById(R.id.player_download_btn);
		clipListBtn = (Button) findViewById(R.id.player_cliplist_btn);
		downloadProgress = (ProgressBar) findViewById(R.id.player_download_progress);
		seekBar = (SeekBar) findViewById(R.id.player_seekbar);
		currentTimeText = (TextView) findViewById(R.id.player_time_current);
		totalTimeText = (TextView) findViewById(R.id.player_time_total);
		clipListView = (PlayerClipListView) findViewById(R.id.player_cliplist);
		touchLockBtn = findViewById(R.id.player_touchlock_btn);
		errorLayout = findViewById(R.id.player_error_layout);
		errorText = (TextView) findViewById(R.id.player_error_text);
		retryBtn = findViewById(R.id.player_retry_btn);
		adultBtn = findViewById(R.id.player_adult_btn);
		loadingView = findViewById(R.id.player_loading);

		// One listener serves all these buttons; onClick tells them apart by id. The close button
		// has no field and is looked up only here.
		for (View v : new View[] { playBtn, fullscreenBtn, profileBtn, dibsOnBtn, riseupBtn, downloadBtn, clipListBtn,
				touchLockBtn, retryBtn, adultBtn, findViewById(R.id.player_close_btn) }) {
			v.setOnClickListener(this);
		}
		// The clip list stays unreachable until setClipListEnabled(true).
		clipListBtn.setEnabled(false);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only drags update the time text here; updateProgress writes it itself when it
				// moves the bar.
				if (fromUser) {
					currentTimeText.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Auto-hide is paused while dragging. On release the player seeks to the progress
				// value, which is in ms because updateProgress sets the max to the duration.
				removeCallbacks(hideRunnable);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				playerView.seekTo(bar.getProgress());
				hideLater();
			}
		});
	}

	void setPlayerView(PlayerView playerView) {
		this.playerView = playerView;
	}

	public void setDibsOnWorker(DibsOnWorker dibsOnWorker) {
		this.dibsOnWorker = dibsOnWorker;
	}

	public void setDownloadWorker(DownloadWorker downloadWorker) {
		this.downloadWorker = downloadWorker;
	}

	public PlayerClipListView getClipListView() {
		return clipListView;
	}

	/** Shows how far the download of this video is (0-100). */
	public void setDownloadProgress(int progress) {
		// While a download runs, the bar shows and the button is marked selected.
		downloadProgress.setVisibility(View.VISIBLE);
		downloadProgress.setProgress(progress);
		downloadBtn.setSelected(true);
	}

	public void completeDownload() {
		downloadProgress.setVisibility(View.GONE);
		downloadBtn.setSelected(true);
	}

	/** Shows the unlock button for a moment. */
	public void showTouchLockBtn() {
		touchLockBtn.setVisibility(View.VISIBLE);
		// Removing before posting restarts the 3 s window on every call.
		removeCallbacks(hideTouchLockRunnable);
		postDelayed(hideTouchLockRunnable, HIDE_DELAY);
	}

	void setTouchLock(boolean touchLock) {
		// Locking hides the controls and the clip list and briefly shows the unlock button.
		// Unlocking hides that button and shows the controls with a fresh hide timer.
		if (touchLock) {
			controls.setVisibility(View.GONE);
			clipListView.setVisibility(View.GONE);
			showTouchLockBtn();
		} else {
			touchLockBtn.setVisibility(View.GONE);
			show();
		}
	}

	void setClipListEnabled(boolean enabled) {
		clipListBtn.setEnabled(enabled);
		// Disabling also closes a clip list that is open.
		if (!enabled) {
			clipListView.setVisibility(View.GONE);
		}
	}

	void showClipList() {
		if (clipListBtn.isEnabled()) {
			controls.setVisibility(View.GONE);
			clipListView.setVisibility(View.VISIBLE);
		}
	}

	void showLoading(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/** message null hides the error view; code 8001 offers the adult check instead of a retry. */
	void showError(String message, int code) {
		if (message == null) {
			errorLayout.setVisibility(View.GONE);
			return;
		}
		errorText.setText(message);
		// Only one of the adult-check and retry buttons is shown. update() then disables the play
		// button in the error state.
		boolean checkAdult = code == PlayerView.ERROR_CODE_CHECK_ADULT;
		adultBtn.setVisibility(checkAdult ? View.VISIBLE : View.GONE);
		retryBtn.setVisibility(checkAdult ? View.GONE : View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
		update();
	}

	void show() {
		clipListView.setVisibility(View.GONE);
		controls.setVisibility(View.VISIBLE);
		hideLater();
	}

	void hideLater() {
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, HIDE_DELAY);
	}

	void toggle() {
		// A tap hides everything when either the controls or the list is showing. Otherwise it
		// shows the controls only, with the list closed.
		if (controls.getVisibility() == View.VISIBLE || clipListView.getVisibility() == View.VISIBLE) {
			controls.setVisibility(View.GONE);
			clipListView.setVisibility(View.GONE);
		} else {
			show();
		}
	}

	/** Brings the buttons in line with the player's state. */
	void update() {
		if (playerView == null) {
			return;
		}
		int state = playerView.getCurrentState();
		// The play button reads pause while playing, replay after completion and play otherwise;
		// it is disabled in the error state.
		if (state == PlayerView.STATE_PLAYING) {
			playBtn.setText(R.string.player_pause);
		} else if (state == PlayerView.STATE_PLAYBACK_COMPLETED) {
			playBtn.setText(R.string.player_replay);
		} else {
			playBtn.setText(R.string.player_play);
		}
		playBtn.setEnabled(state != PlayerView.STATE_ERROR);

		PlayerViewConfiguration configuration = playerView.getConfiguration();
		// In fullscreen the button always shows, to allow leaving. Outside it, the button shows
		// only if there is no configuration or the configuration allows it.
		boolean showFullscreenBtn = playerView.isFullscreen() || configuration == null
				|| configuration.isUsePortraitFullscreenBtn();
		fullscreenBtn.setVisibility(showFullscreenBtn ? View.VISIBLE : View.GONE);
		fullscreenBtn.setText(playerView.isFullscreen() ? R.string.player_fullscreen_exit : R.string.player_fullscreen);

		VideoBean video = playerView.getVideo();
		// Quality can be chosen only when there are at least 2 profiles. The label falls back to a
		// generic string when the current profile has no label or an empty one.
		boolean hasProfiles = video != null && video.getProfileList().size() > 1;
		profileBtn.setEnabled(hasProfiles);
		VideoProfileBean profile = video != null ? video.getProfile() : null;
		profileBtn.setText(profile != null && profile.getLabel() != null && profile.getLabel().length() > 0
				? profile.getLabel() : getContext().getString(R.string.player_profile));

		ClipBean clip = playerView.getClip();
		titleText.setText(clip != null && clip.getTitle() != null ? clip.getTitle() : "");
		dibsOnBtn.setEnabled(clip != null && dibsOnWorker != null);
		// riseupClip is compared by reference, so only the same ClipBean object stays disabled
		// after a recommend.
		riseupBtn.setEnabled(clip != null && clip.getId() > 0 && clip != riseupClip);
		updateProgress();
	}

	/** The clip changed: its dibs state shows on the button. */
	void setClip(ClipBean clip) {
		dibsOnBtn.setSelected(clip != null && clip.isIs_registed_dibs_on());
		update();
	}

	private void updateProgress() {
		int duration = playerView.getDuration();
		int position = playerView.getCurrentPosition();
		// Setting the max to the duration makes the progress units milliseconds. Example: 30000 of
		// 120000 shows 00:30 of 02:00.
		seekBar.setMax(duration);
		seekBar.setProgress(position);
		currentTimeText.setText(formatTime(position));
		totalTimeText.setText(formatTime(duration));
	}

	void download() {
		// Nothing happens unless a worker, a video and a clip are all present.
		if (downloadWorker != null && playerView.getVideo() != null && playerView.getClip() != null) {
			downloadWorker.download(getContext(), downloadBtn, playerView.getVideo(), playerView.getClip());
		}
	}

	/** Recommends the clip once; the screen is told when the server took it. */
	private void riseup() {
		final ClipBean clip = playerView.getClip();
		if (clip == null) {
			return;
		}
		// Set before the request, so update() keeps the button disabled while it runs.
		riseupClip = clip;
		riseupBtn.setEnabled(false);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					CommonResult result = new ClipDaoImpl().riseUp(clip.getId());
					// Only status 200 counts as success; a null result or an exception counts as
					// failure.
					return result != null && result.getStatus() == 200;
				} catch (Exception e) {
					PlayerLog.print(e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean success) {
				// On failure the clip is forgotten and the button enabled, so the user can try
				// again.
				if (!success) {
					riseupClip = null;
					riseupBtn.setEnabled(true);
				} else if (playerView.getPlayerListener() != null) {
					playerView.getPlayerListener().onRiseup();
				}
			}
		}.execute();
	}

	/**
	 * Lists the profiles by label, or by name when the label is missing or empty. The current one
	 * is checked by reference, and -1 means none is checked. Choosing a profile asks the player to
	 * switch to it by name.
	 */
	private void selectProfile() {
		VideoBean video = playerView.getVideo();
		if (video == null) {
			return;
		}
		final List<VideoProfileBean> profiles = video.getProfileList();
		String[] labels = new String[profiles.size()];
		int checked = -1;
		for (int i = 0; i < labels.length; i++) {
			VideoProfileBean p = profiles.get(i);
			labels[i] = p.getLabel() != null && p.getLabel().length() > 0 ? p.getLabel() : p.getName();
			if (p == video.getProfile()) {
				checked = i;
			}
		}
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.player_profile)
				.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						playerView.changeProfile(profiles.get(which).getName());
					}
				})
				.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.player_play_btn) {
			if (playerView.isPlaying()) {
				playerView.pause();
			} else {
				playerView.start();
			}
		} else if (id == R.id.player_fullscreen_btn) {
			playerView.toggleFullscreen();
		} else if (id == R.id.player_profile_btn) {
			selectProfile();
		} else if (id == R.id.player_dibson_btn) {
			if (dibsOnWorker != null && playerView.getClip() != null) {
				dibsOnWorker.dibsOn(getContext(), dibsOnBtn, playerView.getClip());
			}
		} else if (id == R.id.player_riseup_btn) {
			riseup();
		} else if (id == R.id.player_download_btn) {
			download();
		} else if (id == R.id.player_cliplist_btn) {
			showClipList();
		} else if (id == R.id.player_touchlock_btn) {
			playerView.setTouchLock(false);
		} else if (id == R.id.player_retry_btn) {
			// The error view is hidden before reload, so a new error can show it again.
			errorLayout.setVisibility(View.GONE);
			playerView.reload();
		} else if (id == R.id.player_adult_btn) {
			playerView.onClickCheckAdult();
		} else if (id == R.id.player_close_btn) {
			playerView.finish();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the 500 ms polling; destroy() on detach stops it.
		post(progressRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing all three callbacks keeps them from running after the view leaves the window.
		destroy();
		super.onDetachedFromWindow();
	}

	void destroy() {
		removeCallbacks(progressRunnable);
		removeCallbacks(hideRunnable);
		removeCallbacks(hideTouchLockRunnable);
	}

	/**
	 * Negative times show as 0. Under an hour the format is mm:ss: 65000 ms gives "01:05". From an
	 * hour on it is h:mm:ss: 3725000 ms is 3725 s, giving "1:02:05". Locale.US keeps the digits
	 * ASCII.
	 */
	private static String formatTime(int ms) {
		int seconds = Math.max(0, ms) / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
