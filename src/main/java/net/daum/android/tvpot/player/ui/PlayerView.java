package net.daum.android.tvpot.player.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.io.IOException;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.adplayer.IAdPlayer;
import net.daum.PotPlayer.adplayer.xylophone.XylophoneManager;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.player.IPlayerActivity;
import net.daum.android.tvpot.player.PlayerConfiguration;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.access.PlayerVideoAccess;
import net.daum.android.tvpot.player.fragment.PlayerAdBrowserFragment;
import net.daum.android.tvpot.player.listener.CheckNetworkListener;
import net.daum.android.tvpot.player.listener.PlayerListener;
import net.daum.android.tvpot.player.model.ClipBean;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.player.utils.NetworkUtil;
import net.daum.android.tvpot.player.utils.PlayerLog;

/**
 * The video player: a MediaPlayer drawing on a SurfaceView, with the controller laid over it. A
 * video is opened by address (openVideo) or by vid and profile (startVideo), which looks for a
 * downloaded copy first and else asks the video server for the address. States follow VideoView:
 * -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed.
 */
public class PlayerView extends FrameLayout implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, CheckNetworkListener {
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_PLAYBACK_COMPLETED = 5;

	/** The error code of a clip that needs an adult check; its error view offers the check. */
	public static final int ERROR_CODE_CHECK_ADULT = 8001;

	public enum DialogType {
		NETWORK_CHANGE_3G4G, NETWORK_ERROR
	}

	/** Plays the given video in the floating window. */
	public interface PopupPlayWorker {
		void playPopup(VideoBean video);
	}

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private PlayerControllerView controllerView;
	private MediaPlayer mediaPlayer;
	private AsyncTask<Void, Void, Object> loadTask;

	private PlayerViewConfiguration configuration;
	private PlayerListener playerListener;
	private PopupPlayWorker popupPlayWorker;
	private BaseAdapter clipListAdapter;

	private VideoBean video;
	private ClipBean clip;
	private String vid;
	private String profile;

	private int currentState = STATE_IDLE;
	private int targetState = STATE_IDLE;
	private int seekWhenPrepared;
	private int videoWidth;
	private int videoHeight;
	private boolean expireReloaded;
	private boolean allowed3G4G;
	private VideoBean pendingVideo;
	/** The pre-roll ad (from the ad host, as the live player asks it) and the clip that plays after it. */
	private boolean skipAd;
	private XylophoneManager adManager;
	private VideoBean clipAfterAd;

	private boolean fullscreen;
	private boolean rotationLock;
	private int orientationBeforeLock = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private boolean touchLock;

	private AlertDialog network3G4GDialog;
	private AlertDialog networkErrorDialog;
	private GestureDetector gestureDetector;

	public PlayerView(Context context) {
		this(context, null);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF000000);

		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		controllerView = new PlayerControllerView(context);
		controllerView.setPlayerView(this);
		addView(controllerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		gestureDetector = new GestureDetector(context, new PlayerGestureListener());
		createDialog();
	}

	public void setConfiguration(PlayerViewConfiguration configuration) {
		this.configuration = configuration;
		this.playerListener = configuration.getPlayerListener();
		this.fullscreen = configuration.isFullscreen();
		controllerView.update();
	}

	public PlayerViewConfiguration getConfiguration() {
		return configuration;
	}

	public PlayerControllerView getControllerView() {
		return controllerView;
	}

	/* ---------------------------------------------------------------- opening */

	/**
	 * Plays a video by vid in the given profile: a downloaded copy when the app's loader has one,
	 * else the address the video server gives.
	 */
	public void startVideo(String vid, String profile) {
		expireReloaded = false;
		loadVideo(vid, profile, STATE_PLAYING);
	}

	/** Opens the video at position ms without starting it; start() plays it. */
	public void readyVideo(String vid, String profile, int position) {
		seekWhenPrepared = position;
		expireReloaded = false;
		loadVideo(vid, profile, STATE_PAUSED);
	}

	private void loadVideo(final String vid, final String profile, int target) {
		release();
		this.vid = vid;
		this.profile = profile;
		targetState = target;

		PlayerConfiguration.LocalVideoLoader loader = PlayerManager.getInstance().getConfiguration().getLocalVideoLoader();
		PlayerConfiguration.LocalVideoBean local = loader != null ? loader.loadVideo(vid, profile) : null;
		if (local != null) {
			VideoBean localVideo = new VideoBean(local.getVid(), local.getPath(), 0);
			VideoProfileBean localProfile = new VideoProfileBean(local.getProfile(), local.getProfile(), 0, 0);
			localProfile.setLocalFile(true);
			localVideo.getProfileList().add(localProfile);
			localVideo.setProfile(localProfile);
			openVideo(localVideo, target);
			return;
		}

		if (!checkNetwork()) {
			return;
		}
		currentState = STATE_PREPARING;
		controllerView.showLoading(true);
		loadTask = new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					VideoBean clipVideo = PlayerVideoAccess.getVideo(vid, profile);
					if (!skipAd) {
						CastItem castItem = new CastItem();
						castItem.broadcastId = vid;
						XylophoneManager ads = new XylophoneManager();
						if (ads.init(getContext(), castItem, IAdPlayer.AdType.Preroll) && ads.hasAd()) {
							adManager = ads;
							clipAfterAd = clipVideo;
							return new VideoBean(ads.getAdUrl(), true);
						}
					}
					return clipVideo;
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				loadTask = null;
				if (result instanceof VideoBean) {
					openVideo((VideoBean) result, targetState);
				} else if (result instanceof PlayerVideoAccess.VideoException) {
					PlayerLog.print((Exception) result);
					onError(getContext().getString(R.string.player_error_no_video));
				} else {
					PlayerLog.print((Exception) result);
					onNetworkError();
				}
			}
		};
		loadTask.execute();
	}

	/** Plays a video by its address (a URL or a file path). */
	public void openVideo(VideoBean video) {
		openVideo(video, targetState == STATE_PAUSED ? STATE_PAUSED : STATE_PLAYING);
	}

	private void openVideo(VideoBean video, int target) {
		targetState = target;
		if (!isLocal(video) && !checkNetwork()) {
			pendingVideo = video;
			return;
		}
		release();
		this.video = video;
		setContentDescription(video.isAd() ? getContext().getString(R.string.player_ad) : null);
		if (video.getVid() != null) {
			vid = video.getVid();
		}
		controllerView.showError(null, 0);
		controllerView.showLoading(true);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(video.getSource());
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			currentState = STATE_PREPARING;
		} catch (IOException | RuntimeException e) {
			PlayerLog.print(e);
			onPlayError();
		}
		controllerView.update();
	}

	private static boolean isLocal(VideoBean video) {
		String source = video.getSource();
		return (video.getProfile() != null && video.getProfile().isLocalFile())
				|| (source != null && (source.startsWith("/") || source.startsWith("file:")));
	}

	/** Plays the current video again in another profile, from where it is now. */
	public void changeProfile(String newProfile) {
		PlayerManager.getInstance().setCurrentProfile(getContext(), newProfile);
		if (vid != null) {
			seekWhenPrepared = getCurrentPosition();
			loadVideo(vid, newProfile, STATE_PLAYING);
		}
	}

	/** The retry of the error view: the screen may reload itself, else the video opens again. */
	void reload() {
		if (playerListener != null && playerListener.onPlayerReload()) {
			return;
		}
		if (vid != null) {
			loadVideo(vid, profile, STATE_PLAYING);
		} else if (video != null) {
			openVideo(video, STATE_PLAYING);
		}
	}

	/* ---------------------------------------------------------------- MediaPlayer */

	@Override
	public void onPrepared(MediaPlayer mp) {
		currentState = STATE_PREPARED;
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		controllerView.showLoading(false);
		requestLayout();
		if (video.isAd()) {
			// the ad plays from its start; its impression goes out as it starts
			adManager.onMediaTime(0, adManager.getDuration());
			if (targetState == STATE_PLAYING) {
				start();
			}
			controllerView.update();
			return;
		}
		if (seekWhenPrepared > 0) {
			mp.seekTo(seekWhenPrepared);
			seekWhenPrepared = 0;
		}
		if (PlayerManager.getInstance().isDebugMode()) {
			PlayerLog.d("TvpotPlayer", "prepared " + video.getSource());
		}
		if (playerListener != null) {
			playerListener.onPrepared(this);
		}
		if (targetState == STATE_PLAYING) {
			start();
		} else {
			controllerView.update();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (video != null && video.isAd()) {
			// the ad is over: the clip plays
			adManager.onComplete(false);
			playClipAfterAd();
			return;
		}
		currentState = STATE_PLAYBACK_COMPLETED;
		targetState = STATE_PLAYBACK_COMPLETED;
		if (playerListener == null || !playerListener.onPlayCompletion(this)) {
			controllerView.show();
		}
		controllerView.update();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		PlayerLog.e("TvpotPlayer", "play error " + what + "/" + extra);
		// an ad that can't be played gives way to the clip
		if (video != null && video.isAd()) {
			adManager.onError();
			playClipAfterAd();
			return true;
		}
		// An address past its time is asked for again once, and play goes on where it stopped.
		if (video != null && video.isExpire() && vid != null && !expireReloaded) {
			expireReloaded = true;
			seekWhenPrepared = getCurrentPosition();
			loadVideo(vid, profile, STATE_PLAYING);
			return true;
		}
		onPlayError();
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}

	/* ---------------------------------------------------------------- playback */

	private boolean isInPlaybackState() {
		return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
				&& currentState != STATE_PREPARING;
	}

	public void start() {
		if (isInPlaybackState()) {
			if (currentState == STATE_PLAYBACK_COMPLETED) {
				mediaPlayer.seekTo(0);
			}
			mediaPlayer.start();
			currentState = STATE_PLAYING;
			controllerView.hideLater();
		}
		targetState = STATE_PLAYING;
		controllerView.update();
	}

	public void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = STATE_PAUSED;
		}
		targetState = STATE_PAUSED;
		controllerView.update();
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	public void seekTo(int position) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(position);
		} else {
			seekWhenPrepared = position;
		}
	}

	/** Where play starts once the next video is prepared (ms). */
	public void setSeekWhenPrepared(int position) {
		seekWhenPrepared = position;
	}

	/** Puts the player in the given state again, e.g. playing after a screen on top closed. */
	public void setWillstate(int state) {
		if (state == STATE_PLAYING) {
			start();
		} else if (state == STATE_PAUSED) {
			pause();
		}
	}

	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return seekWhenPrepared;
	}

	public int getDuration() {
		return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
	}

	public int getCurrentState() {
		return currentState;
	}

	public VideoBean getVideo() {
		return video;
	}

	public void setClip(ClipBean clip) {
		this.clip = clip;
		controllerView.setClip(clip);
	}

	public ClipBean getClip() {
		return clip;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public boolean isPortraitVideo() {
		return videoHeight > videoWidth;
	}

	private void release() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		currentState = STATE_IDLE;
	}

	/** Stops the video and lets go of the player. */
	public void destroy() {
		release();
		controllerView.destroy();
		if (network3G4GDialog != null) {
			network3G4GDialog.dismiss();
		}
		if (networkErrorDialog != null) {
			networkErrorDialog.dismiss();
		}
	}

	/* ---------------------------------------------------------------- errors */

	public void onError(String message) {
		onError(message, 0);
	}

	/** Stops play and shows the message with a retry, or with the adult check for its code. */
	public void onError(String message, int code) {
		release();
		currentState = STATE_ERROR;
		controllerView.showLoading(false);
		controllerView.showError(message, code);
	}

	public void onNetworkError() {
		onError(getContext().getString(R.string.player_error_network));
	}

	public void onPlayError() {
		onError(getContext().getString(R.string.player_error_play));
	}

	void onClickCheckAdult() {
		if (playerListener != null) {
			playerListener.onClickCheckAdult(this);
		}
	}

	/* ---------------------------------------------------------------- network */

	/**
	 * Streaming needs a network, and mobile data needs the user's leave (the setting, or yes to the
	 * question once). Otherwise the matching dialog shows and false is returned.
	 */
	@Override
	public boolean checkNetwork() {
		NetworkUtil.NETWORK_STATUS status = NetworkUtil.getNetworkStatus(getContext());
		if (status == NetworkUtil.NETWORK_STATUS.ERROR) {
			showDialog(DialogType.NETWORK_ERROR);
			return false;
		}
		if (status == NetworkUtil.NETWORK_STATUS._3G4G && !allowed3G4G
				&& !PlayerManager.getInstance().isUse3G4G(getContext())) {
			showDialog(DialogType.NETWORK_CHANGE_3G4G);
			return false;
		}
		return true;
	}

	protected void createDialog() {
		network3G4GDialog = new AlertDialog.Builder(getContext())
				.setMessage(R.string.player_message_3g4g)
				.setCancelable(false)
				.setPositiveButton(R.string.player_play, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowed3G4G = true;
						if (pendingVideo != null) {
							VideoBean video = pendingVideo;
							pendingVideo = null;
							openVideo(video, targetState);
						} else if (vid != null) {
							loadVideo(vid, profile, targetState);
						}
					}
				})
				.setNegativeButton(R.string.player_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pendingVideo = null;
						if (playerListener != null) {
							playerListener.onPlayCancel(PlayerView.this);
						}
					}
				})
				.create();
		networkErrorDialog = new AlertDialog.Builder(getContext())
				.setMessage(R.string.player_error_network)
				.setPositiveButton(R.string.player_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onNetworkError();
					}
				})
				.create();
	}

	public void showDialog(DialogType dialogType) {
		AlertDialog dialog = dialogType == DialogType.NETWORK_CHANGE_3G4G ? network3G4GDialog : networkErrorDialog;
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/* ---------------------------------------------------------------- screen */

	public boolean isFullscreen() {
		return fullscreen;
	}

	public void setFullscreen(boolean fullscreen) {
		setFullscreen(fullscreen, false);
	}

	/** isButtonTouch: the user pressed the fullscreen button (not a rotation of the device). */
	void setFullscreen(boolean fullscreen, boolean isButtonTouch) {
		if (this.fullscreen == fullscreen && !isButtonTouch) {
			return;
		}
		this.fullscreen = fullscreen;
		PlayerManager.getInstance().setCurrentFullscreen(fullscreen);
		if (getContext() instanceof Activity) {
			if (fullscreen) {
				((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		controllerView.update();
		if (playerListener != null) {
			playerListener.onChangedFullscreen(fullscreen, isButtonTouch);
		}
	}

	public boolean isRotationLock() {
		return rotationLock;
	}

	/** Keeps the screen in its present orientation while locked. */
	public void setRotationLock(boolean rotationLock) {
		boolean wasLocked = this.rotationLock;
		this.rotationLock = rotationLock;
		PlayerManager.getInstance().setCurrentRotationLock(rotationLock);
		if (rotationLock && getContext() instanceof Activity) {
			if (!wasLocked) {
				orientationBeforeLock = ((Activity) getContext()).getRequestedOrientation();
			}
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		} else if (wasLocked && getContext() instanceof Activity) {
			((Activity) getContext()).setRequestedOrientation(orientationBeforeLock);
		}
		if (playerListener != null) {
			playerListener.onChangedRotationLock(rotationLock);
		}
	}

	public String getRotationLockString() {
		return getContext().getString(rotationLock ? R.string.player_rotation_unlock : R.string.player_rotation_lock);
	}

	public boolean isTouchLock() {
		return touchLock;
	}

	/** While locked, touches only show the unlock button. */
	public void setTouchLock(boolean touchLock) {
		this.touchLock = touchLock;
		controllerView.setTouchLock(touchLock);
	}

	public String getTouchLockString() {
		return getContext().getString(touchLock ? R.string.player_touch_unlock : R.string.player_touch_lock);
	}

	/* ---------------------------------------------------------------- clip list, popup, download */

	public void setClipListAdapter(BaseAdapter adapter) {
		this.clipListAdapter = adapter;
		controllerView.getClipListView().setAdapter(adapter);
		checkClipListEnabled();
	}

	/** The clip list button works once the list has clips. */
	public void checkClipListEnabled() {
		controllerView.setClipListEnabled(clipListAdapter != null && clipListAdapter.getCount() > 0);
	}

	public void setPopupPlayWorker(PopupPlayWorker popupPlayWorker) {
		this.popupPlayWorker = popupPlayWorker;
	}

	public boolean hasPopupPlayWorker() {
		return popupPlayWorker != null;
	}

	/** Hands the playing video to the floating player. */
	public void playPopup() {
		if (popupPlayWorker != null && video != null) {
			popupPlayWorker.playPopup(video);
		}
	}

	/** Downloads the playing video through the screen's download worker. */
	public void download() {
		controllerView.download();
	}

	/* ---------------------------------------------------------------- layout and touch */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
			// The picture keeps its aspect ratio inside the view.
			int w = width;
			int h = width * videoHeight / videoWidth;
			if (h > height) {
				h = height;
				w = height * videoWidth / videoHeight;
			}
			surfaceView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	/** While the ad plays a touch is on the ad, not on the controller. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return video != null && video.isAd();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchLock) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				controllerView.showTouchLockBtn();
			}
			return true;
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
		private float volumeStartY;
		private int volumeStart;

		@Override
		public boolean onDown(MotionEvent e) {
			AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			volumeStartY = e.getY();
			volumeStart = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (video != null && video.isAd() && getContext() instanceof IPlayerActivity) {
				clickAd();
				return true;
			}
			controllerView.toggle();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (e1 == null || Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX())) {
				return false;
			}
			if (PlayerManager.getInstance().isUseVolumeGesture(getContext())) {
				// A drag over the whole height goes from silent to full volume.
				AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
				int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int volume = volumeStart + (int) ((volumeStartY - e2.getY()) * max / Math.max(1, getHeight()));
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)),
						AudioManager.FLAG_SHOW_UI);
			} else if (e2.getY() < e1.getY()) {
				controllerView.showClipList();
			}
			return true;
		}
	}

	/** The ad is over (or can't be played): the clip it came before plays. */
	private void playClipAfterAd() {
		skipAd = true;
		openVideo(clipAfterAd, STATE_PLAYING);
	}

	/** Whether the clip starts without the pre-roll ad (a resumed clip). */
	public void setSkipAd(boolean skipAd) {
		this.skipAd = skipAd;
	}

	/** A touch on the ad: its page opens over the player, and the ad goes on when it is closed. */
	private void clickAd() {
		adManager.onClickAd();
		pause();
		((IPlayerActivity) getContext()).addAdBrowser(adManager.getClickUrl(), new PlayerAdBrowserFragment.AdBrowserListener() {
			@Override
			public void onAdBrowserClosed() {
				start();
			}
		});
	}

	/** The listener of the screen, for the controller's recommend button. */
	PlayerListener getPlayerListener() {
		return playerListener;
	}

	/** The controller's fullscreen button. */
	void toggleFullscreen() {
		setFullscreen(!fullscreen, true);
	}

	/** The controller's close button. */
	void finish() {
		if (playerListener != null) {
			playerListener.onPlayerFinish();
		}
	}
}
