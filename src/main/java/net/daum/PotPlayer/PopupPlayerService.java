/*
 * Runs a floating video window as a foreground service: onCreate inflates a layout, adds it to the
 * WindowManager as an overlay and hosts a PotPlayerCore that draws into a SurfaceView. Playback
 * opens only after the surface reports its size, through m_NeedOpen in surfaceChanged or directly
 * from onStart once the surface is ready. Touches go to a gesture detector and a scale detector
 * that drag, resize, pause or resume the window, or hand playback back to PotPlayerActivity.
 * Player events and broadcast receivers for screen and connectivity changes update the buffering
 * message and close button, pause or resume playback, or return to the activity. Delayed work
 * (resizing to the video, clamping after configuration changes, wake-lock release, network checks)
 * is posted as messages to PopupPlayHandler.
 */
package net.daum.PotPlayer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.CorePlayer.PotPlayerCore;
import net.daum.PotPlayer.CorePlayer.PotPlayerLib;

@SuppressLint("ClickableViewAccessibility")
public class PopupPlayerService extends Service implements SurfaceHolder.Callback, PotPlayerCore.CorePlayerEvent {
	/**
	 * Message codes for PopupPlayHandler; each one selects a case in its handleMessage.
	 */
	private static final int UPDATE_VIDEO_SIZE = 1;
	private static final int RELEASE_POWER_LOCK = 2;
	private static final int CONFIG_CHANGE = 3;
	private static final int CHECK_NETWORK_MODE = 4;
	private WindowManager m_WindowManager;
	private WindowManager.LayoutParams m_Params;
	private ViewGroup m_RootLayout;
	private ViewGroup m_VideoLayout;
	private ViewGroup m_PlayerLayout;	
	private Context m_Context;
	private GestureDetector m_GestureDetector;
	private ScaleGestureDetector m_ScaleGestureDetector;
	private PotPlayerCore m_CorePlayer;
	private PotPlayerApp m_PotApp = null;
	
	/**
	 * Set by ReturnPlayerActivity; onDestroy then starts PotPlayerActivity and passes it the NPP
	 * channel and rotation extras.
	 */
	private boolean m_ExecuteActivity = false;
	/**
	 * Set at the end of onCreate so that the first surfaceChanged opens the player exactly once.
	 */
	private boolean m_NeedOpen = false;
	
	private ViewGroup m_MessageLayout;
	private View m_Progresss;
	private TextView m_MessageText;
	/**
	 * Buffering and ended flags read by SyncCloseBtn to decide what the overlay shows.
	 */
	private boolean m_IsBuffering = false;
	private boolean m_IsClosed = false;
	/**
	 * Time of the initial centering in onCreate; UpdateVideoPosition re-centers only within 500 ms
	 * of it.
	 */
	private long m_AlignCenterTick = 0;
	private ImageButton m_CloseBtn;
	/**
	 * Orientation and rotation-lock extras taken from the starting intent and sent back to the
	 * activity on return.
	 */
	private int m_nbuttonrotation;
	private int m_nrotaionlock;
	/**
	 * True from a pinch start or a second finger down until the next onDown; while set, drags and
	 * taps are ignored.
	 */
	private boolean m_IsZoomMode = false;

	/**
	 * Video size last applied to the window; -1 means none yet, so the first valid size always
	 * counts as a change.
	 */
	private int m_LastVideoWidth = -1;
	private int m_LastVideoHeight = -1;

	/**
	 * Position bounds computed by SetMaxPosition from the screen and window size and enforced by
	 * OptimizePosition.
	 */
	private int MIN_X = -1;
	private int MIN_Y = -1;
	private int MAX_X = -1;
	private int MAX_Y = -1;
	
	/**
	 * True while the player layout keeps its translucent backdrop; onScale clears it once enough
	 * frames have rendered.
	 */
	private boolean m_NeedBkgndTrans = false;
	/**
	 * Time of the last pinch resize; UpdateVideoPosition ignores video-size changes for 300 ms
	 * after it so a pinch result is not overwritten.
	 */
	private long m_OldLayoutTick = 0;
	/**
	 * Window size and position captured at gesture start; pinch and drag compute from these
	 * snapshots, not from the live values.
	 */
	private int m_CurrentWidth;
	private int m_CurrentHeight;
	private int m_CurrentX;
	private int m_CurrentY;
	
	/**
	 * True between surfaceChanged and surfaceDestroyed; it gates opening, pausing and resuming
	 * playback.
	 */
	private boolean m_SurfaceIsAble = false;
	
	private BroadcastReceiver m_PowerMonitor = null;
	/**
	 * Set on screen-off so that only a USER_PRESENT that follows it resumes playback.
	 */
	private boolean m_ScreenOffByUser = false;
	
	private PowerManager.WakeLock m_WakeLock = null;
	
	private BroadcastReceiver m_WiFiMonitor = null;
	/**
	 * Set when a connection comes up that the app does not report as 3G; the connectivity receiver
	 * uses it to detect a later switch to 3G.
	 */
	private boolean  m_WifiNetworkCconnected = false;
	private PotPlayerApp.IPotPlayerAPI m_PotPlayerAPI;
	private Handler m_PopupPlayHandler = null;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Posts UPDATE_VIDEO_SIZE after TimeOut ms; the handler then calls UpdateVideoPosition. Once
	 * onDestroy has nulled the handler, nothing is posted.
	 */
	private void UpdateVideoSize(int TimeOut) {
		if ( m_PopupPlayHandler != null ) {
			Message msg = m_PopupPlayHandler.obtainMessage(UPDATE_VIDEO_SIZE, 0, 0);		
			m_PopupPlayHandler.sendMessageDelayed(msg, TimeOut);
		}
	}
	
	/**
	 * Fits the overlay to the video size reported by the core player. While that size is unknown
	 * (zero or negative), it polls again every 100 ms through UpdateVideoSize.
	 */
	private void UpdateVideoPosition() {
		if ( m_PotApp != null && m_CorePlayer != null ) {
			int ww = m_CorePlayer.GetLastVideoWidth(false);
			int hh = m_CorePlayer.GetLastVideoHeight(false);

			Log.i("PotPlayer", String.format("1- Popup Video:%d,%d", ww, hh));
			
			if ( ww > 0 && hh > 0 ) {
				
				// The size is applied only if it changed and no pinch happened in the last 300 ms.
				// A 60x40 video yields a 70x70 window because of the minimum below.
				if ( (ww != m_LastVideoWidth || hh != m_LastVideoHeight) && ( System.currentTimeMillis() - m_OldLayoutTick ) > ( 300 ) ) {
					m_LastVideoWidth = ww;
					m_LastVideoHeight = hh;			

					m_Params.width = ww;
					m_Params.height = hh;
					
					if ( m_Params.width < 70 ) {
						m_Params.width = 70;
					}
					if ( m_Params.height < 70 ) {
						m_Params.height = 70;
					}
					
					// Within 500 ms of onCreate the window is re-centered using portrait axes:
					// short side for x, long side for y. On 1080x1920 with an 864x486 video, x =
					// 108 and y = 717.
					if ( System.currentTimeMillis() - m_AlignCenterTick < 500 ) {
						int width = 0;
						int longSide = 0;
						DisplayMetrics matrix = new DisplayMetrics();
						m_WindowManager.getDefaultDisplay().getMetrics(matrix);
						if(matrix.widthPixels > matrix.heightPixels){
							width = matrix.heightPixels;
						}else{
							width = matrix.widthPixels;
						}
						longSide = matrix.widthPixels > matrix.heightPixels ? matrix.widthPixels : matrix.heightPixels;

						m_Params.x = (int) ( ( width - ww ) / 2 );
						m_Params.y =(int)((longSide - hh) / 2);
					}
					// The bounds depend on the new width and height, so they must be recomputed
					// before clamping.
					SetMaxPosition();
					OptimizePosition();
					Log.w("popup", String.format("%d, %d: %d-%d", m_Params.x, m_Params.y, m_Params.width, m_Params.height));
					m_WindowManager.updateViewLayout(m_RootLayout, m_Params);
				}
			} else {
				UpdateVideoSize(100);
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		m_Context = this;		
		
		Application app = getApplication();
		if ( app instanceof PotPlayerApp.IPotPlayerAPI ) {
			m_PotPlayerAPI = (PotPlayerApp.IPotPlayerAPI)app;
			m_PotApp = m_PotPlayerAPI.GetPotPlayerApp();
		}
		m_PopupPlayHandler = new PopupPlayHandler(PopupPlayerService.this);
		m_WindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics matrix = new DisplayMetrics();
		m_WindowManager.getDefaultDisplay().getMetrics(matrix);							
		// Starts at 80 percent of the short screen side with a 16:9 height. On 1080x1920 this
		// gives 864x486, centered at x = 108, y = 717.
		int Min = Math.min(matrix.widthPixels, matrix.heightPixels);
		int ww = ( Min * 80 ) / 100;
		int hh = ( ww * 9 ) / 16;
		// An unfocusable overlay, so key input stays with other windows. Top-left gravity makes x
		// and y plain offsets from the screen's top-left corner.
		m_Params = new WindowManager.LayoutParams( ww, hh, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);		
		m_Params.gravity = Gravity.TOP | Gravity.LEFT;
		
		int width = 0;
		int longSide = 0;
		
		if(matrix.widthPixels > matrix.heightPixels){
			width = matrix.heightPixels;
		}else{
			width = matrix.widthPixels;
		}
		longSide = matrix.widthPixels > matrix.heightPixels ? matrix.widthPixels : matrix.heightPixels;

		m_Params.x = (width - ww) / 2;
		m_Params.y = (longSide - hh)/ 2;
		SetMaxPosition();

		Log.i("PotPlayer", String.format("4- Popup Video:%d,%d", ww, hh));
		
		// Opens the 500 ms window during which the first known video size re-centers the overlay.
		m_AlignCenterTick = System.currentTimeMillis();
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_RootLayout = (ViewGroup)li.inflate(R.layout.potplayer_service_popup, null, false);
		m_VideoLayout = (ViewGroup)m_RootLayout.findViewById(R.id.VideoLayout);
		m_VideoLayout.setOnTouchListener(m_ViewTouchListener);
		
		// The core builds its player layout inside the root layout; this service receives the
		// surface callbacks, and the core receives the surface view.
		m_CorePlayer = new PotPlayerCore(this, this, m_PotApp);
		m_CorePlayer.SetPopupPlay(true);
		m_PlayerLayout = m_CorePlayer.InitPlayer(m_RootLayout);			
		if ( m_PlayerLayout != null ) {
			SurfaceView VideoSurfaceView = new SurfaceView(this);
			if ( VideoSurfaceView != null ) {
				m_PlayerLayout.addView(VideoSurfaceView);					
				VideoSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
				VideoSurfaceView.getHolder().addCallback(this);
				
				VideoSurfaceView.getHolder().setKeepScreenOn(true);				
				VideoSurfaceView.layout(0, 0, ww, hh);				
				m_CorePlayer.SetVideoSurfaceView(VideoSurfaceView);				
			}
		}
		
		m_CorePlayer.showSurfaceView(true);		
		m_MessageLayout = (ViewGroup)m_RootLayout.findViewById(R.id.MessageLayout);
		m_Progresss = m_RootLayout.findViewById(R.id.MessageProgress);
		m_MessageText = (TextView)m_RootLayout.findViewById(R.id.MessageText);
		m_CloseBtn = (ImageButton)m_RootLayout.findViewById(R.id.button_popup_close);
		m_CloseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopSelf();
			}
		});
		m_CloseBtn.setVisibility(View.INVISIBLE);
		m_WindowManager.addView(m_RootLayout, m_Params);
		
		// Integer.MIN_VALUE as ARGB is half-transparent black, kept until onScale sees more than
		// 30 rendered frames.
		m_PlayerLayout.setBackgroundColor(Integer.MIN_VALUE);
		m_NeedBkgndTrans = true;
		// The video size is normally still unknown here, so this usually starts the 100 ms
		// polling.
		UpdateVideoPosition();
		
		// Opening is deferred to surfaceChanged, because the player needs a ready surface.
		m_NeedOpen = true;
		
		m_GestureDetector = new GestureDetector(this, new GestureListener());
		m_ScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
		
		m_WiFiMonitor = new PotWiFiMonitor(this);
		if( m_WiFiMonitor!=null ) {
			registerReceiver(m_WiFiMonitor,new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
		
		// Screen-off pauses and the next user unlock resumes, both only while the surface exists.
		m_PowerMonitor = new BroadcastReceiver()
		{
			private static final String ScreenOff = "android.intent.action.SCREEN_OFF";
			private static final String UserPresent = "android.intent.action.USER_PRESENT";

			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equals(ScreenOff))
				{
					// When the screen is off we pause the video.
					m_ScreenOffByUser = true;
					if( m_SurfaceIsAble && m_CorePlayer != null )
						m_CorePlayer.ActivityOnPause();
				}
				else if (intent.getAction().equals(UserPresent) && m_ScreenOffByUser)
				{
					m_ScreenOffByUser = false;
					// When the screen is back on after being off. We start the video.
					if( m_SurfaceIsAble && m_CorePlayer != null)
						m_CorePlayer.ActivityOnResume();
				}
			}
		};

		if (m_PowerMonitor != null)
		{
			IntentFilter IF = new IntentFilter();
			IF.addAction("android.intent.action.SCREEN_OFF");
			IF.addAction("android.intent.action.USER_PRESENT");
			registerReceiver(m_PowerMonitor, IF);			
		}
		
		// A bright-screen wake lock held for the service's lifetime; PopupPlayHandler releases it
		// 5 seconds after onDestroy.
		PowerManager powerMgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
		m_WakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
		m_WakeLock.acquire();
		
		// The notification with FLAG_NO_CLEAR lets the service run in the foreground until
		// stopForeground in onDestroy.
		Notification note = new Notification(0, null, System.currentTimeMillis());			
		note.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(42, note);		
		
    }

	/**
	 * Tears down in order: the overlay, the core player, the view references, the receivers, and a
	 * delayed wake-lock release. When returning to the activity, it then launches the activity
	 * with the state it needs.
	 */
	@Override
	public void onDestroy() {
		int NppChannel = 0;
		stopForeground(true);
		if ( m_WindowManager != null ) {
			m_WindowManager.removeView(m_RootLayout);			
		}
		
		if ( m_CorePlayer != null ) {
			if ( m_ExecuteActivity ) {
				Log.i("PotPlayer", "POPUP Destory2");
				// The NPP channel is read before ClosePlayer so it can be handed to the app for
				// the activity.
				NppChannel = m_CorePlayer.GetNppChannel(1);
				Log.i("PotPlayer", "POPUP Destory3");
			}
			
			m_CorePlayer.ClosePlayer(false);
			m_CorePlayer = null;
		}
		
		m_MessageLayout = null;
		m_MessageText = null;
		m_RootLayout = null;
		m_VideoLayout = null;
		m_PlayerLayout = null;
		m_Params = null;
		m_WindowManager = null;
		m_RootLayout = null;
		m_GestureDetector = null;
		
		if (m_PowerMonitor != null) {
            unregisterReceiver(m_PowerMonitor);
			m_PowerMonitor = null;
		}
		
		if( m_WiFiMonitor != null ) {
			unregisterReceiver(m_WiFiMonitor);
			m_WiFiMonitor = null;
		}
		
		if( m_WakeLock != null ) {
			// The message is queued before the handler field is nulled; the queued handler keeps
			// its owner and still releases the lock 5 seconds later.
			Message msg = m_PopupPlayHandler.obtainMessage(RELEASE_POWER_LOCK, 0, 0);		
			m_PopupPlayHandler.sendMessageDelayed(msg, 5000);
		}
		
		m_PopupPlayHandler = null;
		
		if ( m_ExecuteActivity ) {
			Intent intent = new Intent(m_Context, PotPlayerActivity.class);

			if ( NppChannel != 0 ) {
				m_PotApp.SetNppChannel(NppChannel);			
			}	
			
			// popupFlag is sent only when the broadcast has not ended, so the activity can tell a
			// live hand-off from an ended one.
			if( m_IsClosed == false ) {
				intent.putExtra("popupFlag","1");
			}
			intent.putExtra("rotationlock",m_nrotaionlock);
			intent.putExtra("orient",m_nbuttonrotation);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// If a popup-capable activity instance exists, its OpenByService decides whether a new
			// startActivity is still needed.
			if ( m_PotApp.m_PopupPlayActivity == null )
			{
				startActivity(intent);
			}
			else
			{
				if ( m_PotApp.m_PopupPlayActivity.OpenByService(intent) )
				{
					startActivity(intent);
				}
			}
			
		}
		m_PotApp = null;
		
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if ( intent != null )
		{
			m_nbuttonrotation = intent.getIntExtra("orient", -1);
			m_nrotaionlock = intent.getIntExtra("rotationlock",-1);
			if( m_SurfaceIsAble ) {
				OpenPlayer();
			}
		}
	}

	/**
	 * START_NOT_STICKY: after being killed the service is not recreated without a new start
	 * intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Message msg = m_PopupPlayHandler.obtainMessage(CONFIG_CHANGE, 0, 0);		
		m_PopupPlayHandler.sendMessageDelayed(msg, 100);
	}

	/**
	 * Lets up to 80 percent of the window leave the left or top edge, and keeps at least 50 px
	 * plus 20 percent of it on screen at the right or bottom. For width 864 on a 1080 px-wide
	 * screen: MAX_X = 858, MIN_X = -691.
	 */
	private void SetMaxPosition() {
		if ( m_WindowManager != null ) {
			int margin = 50;
			DisplayMetrics matrix = new DisplayMetrics();
			m_WindowManager.getDefaultDisplay().getMetrics(matrix);
			MAX_X = matrix.widthPixels - margin - (m_Params.width * 20 / 100);
			MAX_Y = matrix.heightPixels - margin - (m_Params.height * 20 / 100);
			MIN_X = -(m_Params.width * 80 / 100);
			MIN_Y = -(m_Params.height * 80 / 100);			
		}
	}
	
	/**
	 * The max bounds are applied before the min bounds, so if MIN exceeds MAX the min bound wins.
	 */
	private void OptimizePosition() {		
		
		if ( m_Params != null ) {
			if ( m_Params.x > MAX_X ) {
				m_Params.x = MAX_X;
			}
			if ( m_Params.y > MAX_Y ) {
				m_Params.y = MAX_Y;
			}
			
			if ( m_Params.x < MIN_X ) {
				m_Params.x = MIN_X;
			}
			if ( m_Params.y < MIN_Y ) {
				m_Params.y = MIN_Y;
			}
		}
	}
	
	private void SetMessageText(String str) {
		if ( m_MessageText != null ) {
			m_MessageText.setText(str);
		}
	}

	@Override
	public void OnPlayerEvent(int Event, int ParamMsg, int ParamCode,
			int ErrorCode, String Message) {
		if ( m_Context == null ) return;
		
		if ( 1 == Event ) {
			m_IsClosed = true;
			SyncCloseBtn();
			
		} else if ( 2 == Event ) {			
			m_IsBuffering = true;
			m_MessageLayout.setVisibility(View.VISIBLE);
			SetMessageText("버퍼링 중입니다.");				
			SyncCloseBtn();
		
		} else if ( 3 == Event ) {			
			
			String Msg = String.format("버퍼링 중입니다.(%d%%)", ParamMsg);
			SetMessageText(Msg);
		} else if ( 4 == Event ) {
			m_MessageLayout.setVisibility(View.GONE);
			m_IsBuffering = false;
			SyncCloseBtn();
		} else if ( 5 == Event) {
			if ( ParamMsg == 6 ) {
				m_IsClosed = true;
				SyncCloseBtn();
			} else if ( ParamMsg == 257 ) {
				m_IsClosed = true;
				SyncCloseBtn();
			}
		} else if ( 6 == Event ) {
			UpdateVideoSize(1);
		} else if ( 100 == Event ) {
			UpdateVideoSize(1);
		}
	}

	/**
	 * Pinch resizing. onScaleBegin captures the size, and because the inherited onScale returns
	 * false, the detector keeps measuring the factor from the gesture start rather than from the
	 * previous event.
	 */
	class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			
			DisplayMetrics matrix = new DisplayMetrics();
			m_WindowManager.getDefaultDisplay().getMetrics(matrix);
			
			// Each side is clamped between 60 percent of the short screen side and twice the long
			// side. On 1080x1920 a scale of 0.5 turns 864x486 into 432x243, which both become 648.
			int min = ((Math.min(matrix.widthPixels, matrix.heightPixels) * 60) / 100);
			int max = (Math.max(matrix.widthPixels, matrix.heightPixels) * 2);
			
			m_Params.width = (int)(m_CurrentWidth * scale);
			m_Params.height = (int)(m_CurrentHeight * scale);
			
			if ( m_Params.width < min ) {
				m_Params.width = min;
			}
			if ( m_Params.height < min ) {
				m_Params.height = min;
			}

			if ( m_Params.width > max ) {
				m_Params.width = max;
			}
			if ( m_Params.height > max ) {
				m_Params.height = max;
			}
			
			// When both sides exceed 2000, the smaller one is capped at 2000.
			int Min = Math.min(m_Params.height, m_Params.width);
			if ( Min > 2000 ) {				
				if ( m_Params.height < m_Params.width ) {
					m_Params.height = 2000;
				} else {
					m_Params.width = 2000;
				}				
			}
			
			int ww = m_Params.width;
			int hh = m_Params.height;
			
			Log.i("PotPlayer", String.format("2- Popup Video:%d,%d", ww, hh));
			
			// The core returns the width (mode 1) and height (mode 2) it will actually use for the
			// requested box; mode 0 later applies the final size.
			m_Params.width = m_CorePlayer.SetWindowSize(ww, hh, 1);
			m_Params.height = m_CorePlayer.SetWindowSize(ww, hh, 2);
			
			if ( m_Params.width < 70 ) {
				m_Params.width = 70;
			}
			if ( m_Params.height < 70 ) {
				m_Params.height = 70;
			}
			
			m_OldLayoutTick = System.currentTimeMillis();
			
			SetMaxPosition();			
			OptimizePosition();

			m_CorePlayer.SetWindowSize(m_Params.width, m_Params.height, 0);
			m_CorePlayer.ReRenderVideo();
			
			// The translucent backdrop is removed here, and only once more than 30 frames have
			// been rendered.
			if ( m_NeedBkgndTrans ) {
				if ( m_CorePlayer.GetRenderFrameCount() > 30 ) {
					m_NeedBkgndTrans = false;
					m_PlayerLayout.setBackgroundColor(0);
				}
			}
			
			OptimizePosition();
			m_WindowManager.updateViewLayout(m_RootLayout, m_Params);
			return super.onScale(detector);
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			m_IsZoomMode = true;
			m_CurrentWidth = m_Params.width;
			m_CurrentHeight = m_Params.height;
			return true;
		}
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
	}
	
	/**
	 * onDown captures the window position and ends zoom mode. onScroll moves the window by the
	 * total raw finger displacement since that down event, so rounding does not accumulate.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent e) {
			m_IsZoomMode = false;
			m_CurrentX = m_Params.x;
			m_CurrentY = m_Params.y;
			return super.onDown(e);
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Play status 2 is paused and shows the close button; any other status is resumed and
			// hides it. SyncCloseBtn then settles the final visibility.
			if ( m_CorePlayer != null && m_IsClosed == false && m_IsZoomMode == false ) {
				if ( m_CorePlayer.GetPlayStatus() == 2 ) {				
					m_CorePlayer.ActivityOnPause();
					m_CloseBtn.setVisibility(View.VISIBLE);
				} else {
					m_CorePlayer.ActivityOnResume();
					m_CloseBtn.setVisibility(View.INVISIBLE);
				}
			}
			SyncCloseBtn();
			return super.onSingleTapUp(e);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			ReturnPlayerActivity();
			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if ( m_IsZoomMode == false ) {
				m_Params.x = (int)(m_CurrentX + e2.getRawX() - e1.getRawX());
				m_Params.y = (int)(m_CurrentY + e2.getRawY() - e1.getRawY());
				OptimizePosition();
				m_WindowManager.updateViewLayout(m_RootLayout, m_Params);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}	
	
	private void ReturnPlayerActivity() {
		m_ExecuteActivity = true;
		stopSelf();
	}
	
	/**
	 * Feeds both detectors and consumes every event so they see whole gestures. A second finger
	 * sets zoom mode, so the remaining drag and tap of that gesture are ignored.
	 */
	private View.OnTouchListener m_ViewTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if ( m_GestureDetector != null ) {
				m_ScaleGestureDetector.onTouchEvent(event);
				m_GestureDetector.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_DOWN:
						m_IsZoomMode = true;
						break;
				}
			}
			return true;
		}};	
	
	/**
	 * Closes any current playback before opening the app's cast item. A CjLinear stream skips
	 * re-showing the surface view. The current window size is then sent so the first frames fit
	 * the overlay.
	 */
	private void OpenPlayer() {
		if ( m_PotApp.castItemForPopupPlayer != null ) { 
			m_CorePlayer.ClosePlayer(false);
			if (m_PotApp.castItemForPopupPlayer.strmType != CastItem.StreamType.CjLinear ) {
				m_CorePlayer.showSurfaceView(true);
			}
			m_CorePlayer.OpenPlayer(m_PotApp.castItemForPopupPlayer, true, false);
			Log.i("PotPlayer", String.format("3- Popup Video:%d,%d", m_Params.width, m_Params.height));
			m_CorePlayer.SetWindowSize(m_Params.width, m_Params.height, 0);
		}
	}
	
	/**
	 * Reacts to connectivity changes. If the network is lost and the app reports none,
	 * CHECK_NETWORK_MODE runs 15 seconds later. If a connection first seen as non-3G is now 3G and
	 * the 3G/4G property is off, playback returns to the activity.
	 */
	private class PotWiFiMonitor extends BroadcastReceiver {
		private ConnectivityManager m_ConnManager = null;
		/**
		 * 생성자..
		 * @param context
		 */
		private PotWiFiMonitor( Context context ) {
			m_ConnManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		}
		/*
		 * 
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		public void onReceive( Context context, Intent intent ) {
			String strAction = intent.getAction();
			boolean IsClosePlayer = false;     

			if ( strAction.equals( "android.net.wifi.STATE_CHANGE" ) || 
					strAction.equals( "android.net.conn.CONNECTIVITY_CHANGE" )) {

				NetworkInfo ni = m_ConnManager.getActiveNetworkInfo();
				// No active network, an unavailable one, or a disconnecting or disconnected state
				// counts as lost; connecting, suspended and unknown states change nothing.
				if ( ni == null || !ni.isAvailable() ) {
					IsClosePlayer = true;
				} else {

					if ( ni.getState() == NetworkInfo.State.CONNECTED ) {
						if(m_PotApp != null)						
							m_PotApp.SetNetworkMode();
						if ( m_PotApp.Is3GNetworkUsing() == false ) {
							m_WifiNetworkCconnected = true;
						}
					} else if ( ni.getState() == NetworkInfo.State.CONNECTING ) {
					} else if ( ni.getState() == NetworkInfo.State.DISCONNECTED ) {
						IsClosePlayer = true;
					} else if ( ni.getState() == NetworkInfo.State.DISCONNECTING ) {
						IsClosePlayer = true;
					} else if ( ni.getState() == NetworkInfo.State.SUSPENDED ) {

					} else if ( ni.getState() == NetworkInfo.State.UNKNOWN ) {

					}
				}
			}

			if ( IsClosePlayer && m_PotApp != null && m_PotApp.IsNetworkAble() == false ) {
				Message msg = m_PopupPlayHandler.obtainMessage(CHECK_NETWORK_MODE, 0, 0);		
				m_PopupPlayHandler.sendMessageDelayed(msg, 15000);
			} else if ( m_IsClosed == false && m_PotApp != null  && m_PotApp.IsNetworkAble() == true && 
					m_WifiNetworkCconnected && m_PotPlayerAPI.GetPropertyValue(PotPlayerApp.IPotPlayerAPI.PropertyValue.IS_USE_3G4G) == false ) {
				if ( m_PotApp.Is3GNetworkUsing() ) {
					m_WifiNetworkCconnected = false;
					ReturnPlayerActivity();
				}				
			}
		}
	}
	
	/**
	 * The close button is hidden only while playback is normal: not ended, not buffering, and
	 * status 2. An ended stream also gets the translucent backdrop, hides the progress indicator
	 * and shows the ended message.
	 */
	private void SyncCloseBtn() {
		if ( m_IsClosed ) {
			m_PlayerLayout.setBackgroundColor(Integer.MIN_VALUE);
			m_Progresss.setVisibility(View.GONE);
			m_MessageLayout.setVisibility(View.VISIBLE);
			SetMessageText("방송이 종료 되었습니다.");
			m_CloseBtn.setVisibility(View.VISIBLE);
		} else if ( m_IsBuffering || m_CorePlayer == null || m_CorePlayer.GetPlayStatus() != 2 ) {
			m_CloseBtn.setVisibility(View.VISIBLE);
		} else {
			m_CloseBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {		
		if ( m_CorePlayer != null ) {
			m_CorePlayer.OnSurfaceChanged(holder, format, width, height);
		}
		m_SurfaceIsAble = true;
		if( m_NeedOpen ) {
			m_NeedOpen = false;
			OpenPlayer();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if ( m_CorePlayer != null ) {
			m_CorePlayer.OnSurfaceCreated(holder);
			holder.setKeepScreenOn(true);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_SurfaceIsAble = false;
		if ( m_CorePlayer != null ) {
			m_CorePlayer.OnSurfaceDestroyed(holder);
		}
	}
	/**
	 * Static handler with an explicit owner reference; it runs on the thread that created it in
	 * onCreate, and it still runs the wake-lock release after onDestroy.
	 */
	private static class PopupPlayHandler extends Handler {
		private PopupPlayerService m_Owner;
		private PopupPlayHandler( PopupPlayerService Owner ) {
			super();
			m_Owner = Owner;
		}
		
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case UPDATE_VIDEO_SIZE:
			{
				m_Owner.UpdateVideoPosition();
			}
			break;
			case RELEASE_POWER_LOCK:
			{
				if ( m_Owner.m_WakeLock != null && m_Owner.m_WakeLock.isHeld() ) {
					m_Owner.m_WakeLock.release();
				}
				m_Owner.m_WakeLock = null;
			}
			break;
			case CONFIG_CHANGE:
			{
				m_Owner.SetMaxPosition();			
				m_Owner.OptimizePosition();
				// The root is checked because a configuration message can arrive after onDestroy
				// has nulled it.
				if ( m_Owner.m_RootLayout != null ) {					
					m_Owner.m_WindowManager.updateViewLayout(m_Owner.m_RootLayout, m_Owner.m_Params);
				}
			}
			break;
			case CHECK_NETWORK_MODE:
				// If the app still reports no network when this runs, the native layer's network
				// mode is set to -1.
				if( m_Owner.m_PotApp != null && !m_Owner.m_PotApp.IsNetworkAble() ) {
					PotPlayerLib.SetNetworkMode(-1);
				}
				break;
			}
		}
	}
}
