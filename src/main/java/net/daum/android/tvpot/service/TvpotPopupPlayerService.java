/*
 * Plays a video in a small floating window drawn over other apps, using the clip id, start
 * position, video URL and local-file flag carried by the start intent. onCreate prepares the
 * window parameters, a foreground notification and the two gesture detectors. Each onStartCommand
 * with an intent then rebuilds the player view and its container, adds them to the WindowManager
 * and opens the video. When playback is prepared, the listener sizes the window from the video's
 * aspect ratio and centres it. Touches on the container drive dragging, pinch resizing, tap to
 * pause or resume, and double tap to hand over to MainActivity, while completion, cancel, the
 * close button and network dialogs stop the service.
 */
package net.daum.android.tvpot.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.fragment.ClipViewFragment;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.listener.AbstractPlayerListener;
import net.daum.android.tvpot.player.listener.CheckNetworkListener;
import net.daum.android.tvpot.player.listener.PlayerListener;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.utils.VersionUtils;

public class TvpotPopupPlayerService extends Service implements OnTouchListener, CheckNetworkListener {
	public static final String PARAM_CLIPID = "clipid";
	public static final String PARAM_VID = "vid";
	public static final String PARAM_CURRENT_POSITION = "currentPosition";
	public static final String PARAM_VIDEO_URL = "videoUrl";
	public static final String PARAM_IS_LOCALPLAY = "localPlay";

	/** initial video width in percent of the shorter screen side */
	private static final int IMAGE_RESIZE_RATIO = 80;

	/**
	 * -1 means no popup width has been chosen yet; onPrepared picks one on the first preparation
	 * and keeps it on later ones.
	 */
	private float vWidth = -1;
	private float vHeight = -1;

	private WindowManager wm;

	/**
	 * Window position captured on each touch-down; onScroll adds the finger's travel to it.
	 */
	private int currentX, currentY;
	/**
	 * Bounds for the window's top-left corner, set only by setMaxPosition after a configuration
	 * change.
	 */
	private int maxX = -1, maxY = -1;

	private int clipid;
	private int currentPosition;
	private String videoUrl;
	private boolean isLocalPlay;

	/**
	 * Set when a second finger goes down or a pinch begins, and cleared on the next onDown; while
	 * set, taps and drags are ignored.
	 */
	private boolean isZoomMode;

	private RelativeLayout contentView;
	private PopupPlayerView playerView;

	private LayoutParams wParams;
	private GestureDetector gestureDetector;

	private ScaleGestureDetector scaleGestureDetector;
	/**
	 * Window size captured when a pinch begins, which onScale multiplies by the detector's factor.
	 */
	private int currentWidth;
	private int currentHeight;
	/**
	 * Screen size in pixels, refreshed on configuration change; used for centring, clamping and
	 * the position bounds.
	 */
	private float wWidth;
	private float wHeight;

	private ImageButton closeBtn;
	private PlayerListener playerListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = super.onStartCommand(intent, flags, startId);

		// With a null intent the existing views and fields are left as they are. Missing extras
		// fall back to 0, null and false.
		if (intent != null) {
			clipid = intent.getIntExtra(PARAM_CLIPID, 0);
			currentPosition = intent.getIntExtra(PARAM_CURRENT_POSITION, 0);
			videoUrl = intent.getStringExtra(PARAM_VIDEO_URL);
			isLocalPlay = intent.getBooleanExtra(PARAM_IS_LOCALPLAY, false);
			
			init();
		}

		return result;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// window param setting
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// TYPE_PHONE draws above other apps, NOT_FOCUSABLE lets key input go to the window below,
		// and NO_LIMITS lets the popup be dragged partly off screen.
		wParams = new LayoutParams(LayoutParams.TYPE_PHONE,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);

		DisplayMetrics dm = UIUtils.getDisplayMetrics(wm);
		wWidth = dm.widthPixels;
		wHeight = dm.heightPixels;
		// The window starts tiny at the top-left corner; onPrepared later resizes and centres it.
		wParams.width = 10;
		wParams.height = 10;
		wParams.x = 0;
		wParams.y = 0;

		wParams.gravity = Gravity.TOP | Gravity.LEFT;

		Notification note = new Notification(0, null, System.currentTimeMillis());
		note.flags |= Notification.FLAG_NO_CLEAR;
		// Running in the foreground with a non-clearable notification makes the system less likely
		// to kill the service while the popup is showing.
		startForeground(42, note);

		// Created once and reused across every init rebuild.
		gestureDetector = new GestureDetector(this, new PopupGestureListener());
		scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
	}

	private void init() {
		// content view setting
		if (contentView != null) {
			wm.removeView(contentView);
			contentView = null;
		}

		if (VersionUtils.hasHoneycomb()) {
			setTheme(R.style.TvpotPlayerTheme);
		}

		if (playerView != null) {
			playerView.destroy();
			playerView = null;
		}
		
		playerListener = new PopupPlayerListener();
		
		PlayerViewConfiguration playerViewConfiguration = new PlayerViewConfiguration.Builder()
			.setPlayerListener(playerListener)
			.setFullscreen(false)
			.build();
		
		playerView = new PopupPlayerView(getBaseContext());
		playerView.setConfiguration(playerViewConfiguration);
		
		// Playback resumes at the position passed in the intent.
		playerView.setSeekWhenPrepared(currentPosition);
		// For the player view, onTouch only checks for a second finger; it returns false, so the
		// event is not consumed.
		playerView.setOnTouchListener(this);

		contentView = (RelativeLayout) View.inflate(getBaseContext(), R.layout.player_popup, null);
		ViewGroup playerContainer = (ViewGroup) contentView.findViewById(R.id.popup_player_container);
		playerContainer.addView(playerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		contentView.setOnTouchListener(this);

		closeBtn = (ImageButton) contentView.findViewById(R.id.popup_player_close_btn);
		closeBtn.setOnTouchListener(this);

		// ADD VIEW to WindowManager
		wm.addView(contentView, wParams);
		
		VideoBean videoBean = new VideoBean(videoUrl);
		if(isLocalPlay) {
			// Local playback gets a profile marked as a local file; other sources open the URL
			// with no profile.
			VideoProfileBean videoProfileBean = new VideoProfileBean("", "", 1, 1L);
			videoProfileBean.setLocalFile(true);
			videoBean.setProfile(videoProfileBean);
		}
		
		playerView.openVideo(videoBean);
	}
	
	private class PopupPlayerListener extends AbstractPlayerListener {
		
		@Override
		public void onPrepared(PlayerView playerView) {
			// Example: a 1280x720 video on a 1080x1920 screen gives ratio 0.5625, size 1080,
			// vWidth 1080*80/100 = 864 and vHeight 486.
			float ratio = (float) playerView.getVideoHeight() / (float) playerView.getVideoWidth();

			if (vWidth == -1) {
				int size = (int) Math.min(wWidth, wHeight);
				vWidth = size * IMAGE_RESIZE_RATIO / 100;
				vHeight = vWidth * ratio;
			} else {
				vHeight = vWidth * ratio;
			}

			// Centring only sets wParams; updatePlayerPosition applies it. For the example above,
			// x = (1080-864)/2 = 108 and y = (1920-486)/2 = 717.
			updatePlayerCenter(vWidth, vHeight);
			updatePlayerPosition(wParams.x, wParams.y);
			updatePlayerSize(vWidth, vHeight);
			// A hidden close button marks the playing state for the tap toggle.
			closeBtn.setVisibility(View.GONE);
		}
		
		@Override
		public void onPlayerFinish() {
			stopSelf();
		}
		
		@Override
		public boolean onPlayCompletion(PlayerView playerView) {
			stopSelf();
			return true;
		}
		
		@Override
		public void onPlayCancel(PlayerView playerView) {
			stopSelf();
		}
	}

	private void updatePlayerCenter(float width, float height) {
		wParams.x = (int) ((wWidth - width) / 2);
		wParams.y = (int) ((wHeight - height) / 2);
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		
		if (playerView != null) {
			playerView.destroy();
		}
		
		if (contentView != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			wm.removeView(contentView);
			contentView = null;
		}

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// After rotation the current size is clamped to the new screen, the bounds are recomputed,
		// and the window is pulled back inside them.
		wWidth = wm.getDefaultDisplay().getWidth();
		wHeight = wm.getDefaultDisplay().getHeight();

		if (playerView != null) {
			updatePlayerSize(playerView.getWidth(), playerView.getHeight());
			setMaxPosition();
			optimizePosition();
		}
	}

	private void updatePlayerPosition(int x, int y) {
		wParams.x = x;
		wParams.y = y;
		wm.updateViewLayout(contentView, wParams);
		
	}

	private void updatePlayerSize(float width, float height) {
		// Width is clamped first, keeping the aspect ratio; height is checked only if the width
		// fits. For example, 1200x675 on a 1080-wide screen becomes 1080x607.
		if (width >= wWidth) {
			float ratio = (float) height / (float) width;
			width = wWidth;
			height = width * ratio;
		} else if (height >= wHeight) {
			float ratio = (float) width / (float) height;
			height = wHeight;
			width = height * ratio;
		}

		wParams.width = (int) width;
		wParams.height = (int) height;

		wm.updateViewLayout(contentView, wParams);
		
		// Posted so the player re-measures after the window's new size has been applied.
		playerView.post(new Runnable() {
			
			@Override
			public void run() {
				playerView.requestLayout();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The close button stops the service on any touch, not only on release.
		if (v == contentView) {
			gestureDetector.onTouchEvent(event);
			scaleGestureDetector.onTouchEvent(event);
		} else if (v == closeBtn) {
			stopSelf();
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// A second finger enters zoom mode before the scale detector reports onScaleBegin, so the
		// drag stops at once.
		case MotionEvent.ACTION_POINTER_DOWN:
			isZoomMode = true;
			break;
		}
		return false;
	}

	private void setMaxPosition() {
		if (wm != null) {
			// The largest x and y at which the whole window still fits on screen.
			maxX = (int) (wWidth - wParams.width);
			maxY = (int) (wHeight - wParams.height);
		}
	}

	private void optimizePosition() {
		// Only the right and bottom bounds are enforced; the top-left coordinates are left
		// unchanged.
		updatePlayerPosition(Math.min(wParams.x, maxX), Math.min(wParams.y, maxY));
	}

	class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			float newWidth = currentWidth * factor;
			float newHeight = currentHeight * factor;

			updatePlayerSize(newWidth, newHeight);
			return super.onScale(detector);
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			currentWidth = wParams.width;
			currentHeight = wParams.height;
			isZoomMode = true;

			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}

	}

	class PopupGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			isZoomMode = false;
			currentX = wParams.x;
			currentY = wParams.y;

			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap pauses and shows the close button, or hides the button and resumes.
			if (!isZoomMode) {
				if (closeBtn.isShown()) {
					closeBtn.setVisibility(View.GONE);
					playerView.start();
				} else {
					closeBtn.setVisibility(View.VISIBLE);
					playerView.pause();
				}
			}

			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			startPlayerActivity();
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!isZoomMode) {
				// Raw screen coordinates are used because the window moves under the finger, which
				// would shift view-relative coordinates.
				updatePlayerPosition((int) (currentX + e2.getRawX() - e1.getRawX()), (int) (currentY + e2.getRawY() - e1.getRawY()));
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}
	
	private void startPlayerActivity() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra(PARAM_CLIPID, clipid);
		// Passing the live position lets the full player continue from the same point. NEW_TASK is
		// needed to start an activity from a service, and SINGLE_TOP with CLEAR_TOP reuses an
		// existing MainActivity.
		intent.putExtra(PARAM_CURRENT_POSITION, playerView.getCurrentPosition());
		intent.putExtra("fragmentTag", ClipViewFragment.TAG);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		stopSelf();
	}
	
	@Override
	public boolean checkNetwork() {
		// Always answers false.
		return false;
	}
	
	private class PopupPlayerView extends PlayerView {

		public PopupPlayerView(Context context) {
			super(context);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The service stops after the base class has handled completion.
			super.onCompletion(mp);
			
			stopSelf();
		}
		
		@Override
		protected void createDialog() {
		}
		
		@Override
		public void showDialog(DialogType dialogType) {
			// A switch to mobile data or a network error hands playback over to MainActivity,
			// which also stops this service. Other dialog types are ignored.
			if (dialogType == DialogType.NETWORK_CHANGE_3G4G || dialogType == DialogType.NETWORK_ERROR) {
				startPlayerActivity();
			}
		}
	}
}
