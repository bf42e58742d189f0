/*
 * Plays cast items with Android's MediaPlayer and draws the video on a SurfaceView that it creates
 * and adds to the parent view. prepare opens the stream at once if the surface already exists.
 * Otherwise it sets a flag, and surfaceCreated opens the stream when the surface arrives. The
 * flags startWhenSurfaceCreate, resumeWhenSurfaceCreate and resumeAndResetWhenSurfaceCreate carry
 * pending work from prepare and pause into surfaceCreated. The next item is queued either as a
 * second player chained with setNextMediaPlayer or as a CastItem that onCompletion or onError
 * reopens on the same player. Every state change is reported to the registered listeners.
 */
package net.daum.PotPlayer.playerwrapper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;

import java.io.IOException;

import junit.framework.Assert;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.IActivityListener;

/**
 * The class registers itself as the holder callback and as every MediaPlayer listener, so all
 * callbacks read and change the same fields below.
 */
public class PlayerWrapperDefault extends PlayerWrapper implements 	SurfaceHolder.Callback, 
																	MediaPlayer.OnPreparedListener, 
																	MediaPlayer.OnBufferingUpdateListener, 
																	MediaPlayer.OnCompletionListener, 
																	MediaPlayer.OnErrorListener, 
																	MediaPlayer.OnInfoListener, 
																	IActivityListener{
	private SurfaceView surfaceView = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Second player built by seamless prepareNext and chained to mediaPlayer; changePlayer
	 * promotes it to mediaPlayer once playback switches to it.
	 */
	private MediaPlayer nextMediaPlayer = null;
	/**
	 * Holder of the current surfaceView. It is replaced in surfaceCreated and cleared when pause
	 * drops the surface or stop runs.
	 */
	private SurfaceHolder sh = null;
	private CastItem curCastItem = null;
	private CastItem nextCastItem = null;
	/**
	 * True from surfaceCreated until surfaceDestroyed, pause or stop; while false, prepare defers
	 * opening and changePlayer does not adopt the next player.
	 */
	private boolean surfaceCreated = false;
	
	private boolean startWhenSurfaceCreate = false;
	private boolean resumeWhenSurfaceCreate = false;
	private boolean resumeAndResetWhenSurfaceCreate = false;
	/**
	 * Not reassigned in this class, so pause and resume take the branch that drops and rebuilds
	 * the surface.
	 */
	private boolean surfaceResetPauseResumeMode = true;
	
	/**
	 * Query such as "?start=30" appended to movieUrl; onTimer adds startSec back onto the player's
	 * positions.
	 */
	private String curStartPosParam = "";
	/**
	 * Absolute paused position in seconds, player position plus startSec, used to reopen the
	 * stream after a pre-ICS pause.
	 */
	private int pausedSec = 0;
	/**
	 * Whether the next onPrepared sends onStartStreaming; surfaceCreated clears it for a reopened
	 * resume, and onPrepared sets it back to true afterwards.
	 */
	private boolean notiPrepare = true;
	/**
	 * Last computed surface size; while either value is 0, surfaceCreated applies no size and
	 * changeFitMode changes nothing.
	 */
	private int requestedWidth = 0;
	private int requestedHeight = 0;
	
	
	@Override
	public void init(Activity context, ViewGroup surfaceParent) {
		this.context = context;
		this.parentView = surfaceParent;
		
		// The surface fills its parent until setSurfaceSize gives it an explicit size.
		surfaceView = new SurfaceView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		surfaceView.setLayoutParams(lp); 
		surfaceView.requestLayout();
		
		sh = surfaceView.getHolder();
		sh.addCallback(this);
		sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        sh.setSizeFromLayout();
        
		// With a null parent nothing is attached here, so surfaceCreated only fires once the
		// caller places getMovieSurface into a layout.
		if(surfaceParent != null) {
			Assert.assertNotNull(surfaceParent);
			surfaceParent.setVisibility(View.VISIBLE);
			surfaceParent.addView(surfaceView);
		}
	}
	
	@Override
	public void prepare(CastItem castItem) {
		// Any queued next item is dropped along with the old players, since it belonged to the
		// previous playback.
		curCastItem = castItem;
		nextCastItem = null;
		startWhenSurfaceCreate = false;
		
		if(mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		if(nextMediaPlayer != null) {
			nextMediaPlayer.release();
			nextMediaPlayer = null;
		}
		
		// Each new item starts in CENTER_INSIDE, which setSurfaceSize handles by using the
		// requested size unchanged.
		fitMode = FitMode.CENTER_INSIDE;
		// For example, startSec 30 gives "?start=30". The URL carries the offset, and onTimer adds
		// the 30 back onto the positions it reports.
		curStartPosParam = String.format("?start=%d", curCastItem.startSec);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		
		for(IPlayerWrapperListener listener : listeners)
			listener.onPreparing();
		
		try {
			// Opening needs a display, so without a surface the work moves to surfaceCreated
			// through startWhenSurfaceCreate.
			if(surfaceCreated) {
				mediaPlayer.setDisplay(sh);
				mediaPlayer.setDataSource(context, Uri.parse(curCastItem.movieUrl + curStartPosParam));
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setScreenOnWhilePlaying(true);
				notiPrepare = true;
				// Preparation is asynchronous; onPrepared starts playback and the timer once the
				// stream is ready.
				mediaPlayer.prepareAsync();
				surfaceView.requestLayout();
				surfaceView.invalidate();
			}
			else {
				startWhenSurfaceCreate = true;
			}
			
			Log.i("PlayerWrapperDefault", String.format("##prepare : %s", curCastItem.movieUrl + curStartPosParam));
		}
		catch (IOException e) {
			Log.i("PlayerWrapperDefault", String.format("##prepare failed : %s", curCastItem.movieUrl + curStartPosParam));
			e.printStackTrace();
			for(IPlayerWrapperListener listener : listeners)
				listener.onError(ErrorType.ErrorType_FailToOpen);
		}
	}
		
	@Override
	public void prepareNext(CastItem castItem) {
		// Seamless switching is the default.
		prepareNext(castItem, true);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void prepareNext(CastItem castItem, boolean seamless) {
		// A next item can only follow a current player that has a surface holder; otherwise the
		// call is ignored.
		if(mediaPlayer == null || sh == null)
			return;

		nextCastItem = castItem;
		// setNextMediaPlayer exists only from API 16, so older devices use the non-seamless path
		// even when seamless is requested.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && seamless) {		
			if(nextMediaPlayer != null) {
				Log.i("PlayerWrapperDefault","##nextMediaPlayer != null");
				nextMediaPlayer.stop();
				nextMediaPlayer.reset();
				nextMediaPlayer.release();
			}
	
			// Folds the start offset into the URL of the caller's CastItem. For example, "u" with
			// startSec 90 becomes "u?start=90" with startSec 0, so onTimer reports positions of
			// the next stream without another offset.
			nextCastItem.movieUrl = String.format("%s?start=%d", nextCastItem.movieUrl, nextCastItem.startSec);
			nextCastItem.startSec = 0;
			// MediaPlayer.create prepares the player synchronously before returning, so this call
			// waits until the next stream is ready.
			nextMediaPlayer = MediaPlayer.create(context, Uri.parse(nextCastItem.movieUrl));
			// MediaPlayer moves to this player itself when the current one completes; onCompletion
			// then updates the fields through changePlayer.
			mediaPlayer.setNextMediaPlayer(nextMediaPlayer);		
			Log.i("PlayerWrapperDefault","##prepareNext use setNextMediaPlayer");
		}
		else {
			// Without seamless switching only nextCastItem is kept, and onCompletion reopens it on
			// the same player. Its start offset moves into movieUrl the same way, so onTimer adds
			// no offset for it either.
			nextCastItem.movieUrl = String.format("%s?start=%d", nextCastItem.movieUrl, nextCastItem.startSec);
			nextCastItem.startSec = 0;
			// Unchains a player queued earlier so that the current player does not hand off to it.
			if(nextMediaPlayer != null) {
				mediaPlayer.setNextMediaPlayer(null);
				nextMediaPlayer.release();
			}
			nextMediaPlayer = null;
			Log.i("PlayerWrapperDefault","##prepareNext");
		}
	}

	@Override
	public CastItem getCurrentMedia() {
		return curCastItem;
	}
	
	@Override
	public CastItem getNextMedia() {
		return nextCastItem;
	}
	
	@Override
	public void start() {
		if(mediaPlayer != null) {
			mediaPlayer.start();
			// The media-overlay layering is set whenever playback becomes visible; pause clears
			// it.
			surfaceView.setZOrderMediaOverlay(true);
			status = PlayerStatus.PlayerStatus_Playing;
			for(IPlayerWrapperListener listener : listeners)
				listener.onResumed();
		}		
	}

	@Override
	public void stop() {
		Log.i("PlayerWrapperDefault","##stop");
		if(surfaceView != null) {			
			// The surface is only hidden here, not removed from its parent, and parentView is
			// cleared.
			surfaceView.setVisibility(View.GONE);
			if(parentView != null) {
				parentView = null;
			}
			surfaceView = null;
		}

		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.setDisplay(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		if(nextMediaPlayer != null) {
			nextMediaPlayer.stop();
			nextMediaPlayer.reset();
			nextMediaPlayer.setDisplay(null);
			nextMediaPlayer.release();
			nextMediaPlayer = null;
		}
		
		// The timer stops so that onTimer gets no further ticks for a released player.
		mediaTimer.stop();
		nextCastItem = null;
		status = PlayerStatus.PlayerStatus_Stopped;

		// Detaching the callback stops surface events from the dropped view from reaching this
		// object.
		if(sh != null){
			sh.removeCallback(this);
			sh = null;
		}
		
		surfaceCreated = false;
	}

	@Override
	public void pause() {
		if(mediaPlayer == null) {
			Log.i("PlayerWrapperDefault", "##pause return");
			return;
		}
		
		// A second pause would otherwise repeat the teardown and notify listeners twice.
		if(status == PlayerStatus.PlayerStatus_Paused) {
			Log.i("PlayerWrapperDefault", "##paused already");
			return;
		}
		
		Log.i("PlayerWrapperDefault","##pause");		
		if(surfaceView != null) {
			surfaceView.setZOrderMediaOverlay(false);
		}

		if(surfaceResetPauseResumeMode) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				Log.i("PlayerWrapperDefault", "##over ICS pause..");
			else
				Log.i("PlayerWrapperDefault", "##under ICS stop..");
			
			// On ICS and later the player keeps its position while paused; resumeWhenSurfaceCreate
			// makes surfaceCreated reattach the display and start it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				resumeWhenSurfaceCreate = true;
				mediaPlayer.pause();
			}
			else {
				// Before ICS the player is stopped, so its position is saved as an absolute value.
				// For example, 45500 ms with startSec 30 gives 45 + 30 = 75, and surfaceCreated
				// reopens with "?start=75".
				pausedSec = mediaPlayer.getCurrentPosition() / 1000 + curCastItem.startSec;
				resumeAndResetWhenSurfaceCreate = true;
				mediaPlayer.stop();
			}
			
			// The surface is removed completely, so resume builds a fresh one and its
			// surfaceCreated callback carries out the pending resume.
			if(surfaceView != null) {			
				surfaceView.setVisibility(View.GONE);
				if(parentView != null) {
					parentView.removeView(surfaceView);
				}
				surfaceView = null;
				surfaceCreated = false;

				sh.removeCallback(this);
				sh = null;
			}
		}
		else {
			mediaPlayer.pause();
		}
		
		status = PlayerStatus.PlayerStatus_Paused;
		mediaTimer.stop();
		for(IPlayerWrapperListener listener : listeners)
			listener.onPaused();
	}

	public boolean isSurfaceAvailable() {
		return surfaceCreated;
	}
	
	@Override
	public void resume() {
		if(mediaPlayer == null) {
			Log.i("PlayerWrapperDefault", "##resume return");
			return;
		}
		
		// Only a paused player is resumed, so a repeated resume does nothing.
		if(status != PlayerStatus.PlayerStatus_Paused) {
			Log.i("PlayerWrapperDefault", "##not paused");
			return;
		}
		
		Log.i("PlayerWrapperDefault", "##resume");		
		if(surfaceResetPauseResumeMode) {
			// Recreate the surface; playback continues in surfaceCreated()
			if(surfaceView == null) {
				surfaceView = new SurfaceView(context);
				// WRAP_CONTENT here, unlike init; surfaceCreated then applies requestedWidth and
				// requestedHeight if they are set.
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				surfaceView.setLayoutParams(lp);
				surfaceView.requestLayout();
				
				sh = surfaceView.getHolder();
				sh.addCallback(this);
				sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				
				if(parentView != null) {
					parentView.setVisibility(View.VISIBLE);
					parentView.addView(surfaceView);
				}
				
				surfaceView.setVisibility(View.VISIBLE);
			}
		}
		else {
			mediaPlayer.start();
			surfaceView.setZOrderMediaOverlay(true);
		}
		
		// On the reopen path surfaceCreated sets status to Stopped until onPrepared, so onTimer
		// reports nothing while the stream is reopened.
		mediaTimer.start();
		status = PlayerStatus.PlayerStatus_Playing;
		for(IPlayerWrapperListener listener : listeners)
			listener.onResumed();
	}
	
	@Override
	public void seekTo(int seconds) {
		if(mediaPlayer != null)
			mediaPlayer.seekTo(seconds * 1000);
	}

	@Override
	public View getMovieSurface() {
		return surfaceView;
	}

	@Override
	public void changeQuality(QualityInfo qulaity) {
	}

	@Override
	public String getCastInfo(CastInfoType infoType) {
		return null;
	}

	@Override
	public void changeFitMode(FitMode fitMode) {
		this.fitMode = fitMode;

		setSurfaceSize(requestedWidth, requestedHeight);
		if(surfaceView != null)
			surfaceView.setZOrderMediaOverlay(true);
	}

	@Override
	public void setSurfaceSize(int width, int height) {
		// Sizes that are zero or negative are ignored, which also covers changeFitMode before any
		// size was requested.
		if(width <= 0 || height <= 0)
			return;
		
		Log.i("PlayerWrapperDefault", String.format("##setSurfaceSize : %d, %d", width, height));
		boolean notiSetSurfaceSize = false;
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// FIT_XY fills the parent and CENTER_CROP covers it. Any other mode, or a missing parent,
		// keeps the given size.
		switch(fitMode) {
			case FIT_XY:
				if(parentView == null) {
					notiSetSurfaceSize = true;
					break;
				}
				lp.gravity = Gravity.CENTER_VERTICAL;
				requestedWidth = parentView.getWidth();
				requestedHeight = parentView.getHeight();
				break;

			case CENTER_CROP:
				if(parentView == null) {
					notiSetSurfaceSize = true;
					break;
				}
				
				// Compares aspect ratios by cross-multiplying, without division. For example,
				// 1920x1080 in a 1080x1920 parent gives 1920*1920 > 1080*1080, so the height
				// becomes 1920 and the width 1920*1920/1080 = 3413.
				if (width * parentView.getHeight() > parentView.getWidth() * height) {
					int tempHeight = parentView.getHeight();
					requestedWidth = tempHeight * width / height;
					requestedHeight = tempHeight;
					lp.gravity = Gravity.CENTER_HORIZONTAL;
				} else {
					// Fits the parent width. For example, 720x1600 in a 1080x1920 parent gives
					// 1080 wide by 1080*1600/720 = 2400 high.
					int tempWidth = parentView.getWidth();
					requestedHeight = tempWidth * height / width;
					requestedWidth = tempWidth;
					lp.gravity = Gravity.CENTER_VERTICAL;
				}
				break;

			default:
				notiSetSurfaceSize = true;
		}
		
		if(notiSetSurfaceSize) {
			lp.gravity = Gravity.CENTER_VERTICAL;
			requestedWidth = width;
			requestedHeight = height;
		}
		
		// Without a live surface only the size is stored; surfaceCreated applies it later.
		if(surfaceView != null && sh != null && surfaceCreated) {
			lp.width = requestedWidth;
			lp.height = requestedHeight;
			surfaceView.setLayoutParams(lp);
			sh.setSizeFromLayout();
			surfaceView.setZOrderOnTop(true);
			surfaceView.setZOrderMediaOverlay(true);
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Without a player there is nothing to attach, and surfaceCreated stays false.
		if(mediaPlayer == null)
			return;
		
		// Repeated creation callbacks are ignored, so pending work is not run twice.
		if(surfaceCreated) {
			Log.i("PlayerWrapperDefault","##surfaceCreated already");
			return;
		}
		
		Log.i("PlayerWrapperDefault","##surfaceCreated");
		try {
			sh  = holder;
			surfaceCreated = true;
			
			// Applies a size requested while no surface existed.
			if(requestedWidth > 0 && requestedHeight > 0) {
				ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
				lp.width = requestedWidth;
				lp.height = requestedHeight;
				surfaceView.setLayoutParams(lp);
				sh.setSizeFromLayout();
			}
			
			// Completes a prepare that was deferred because no surface existed at the time.
			if(startWhenSurfaceCreate) {
				Log.i("PlayerWrapperDefault","##startWhenSurfaceCreate");
				mediaPlayer.setDisplay(sh);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(context, Uri.parse(curCastItem.movieUrl + curStartPosParam));
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setScreenOnWhilePlaying(true);
				notiPrepare = true;
				mediaPlayer.prepareAsync();
				startWhenSurfaceCreate = false;
			}		
			else if(resumeWhenSurfaceCreate) {
				Log.i("PlayerWrapperDefault","##resumeWhenSurfaceCreate");
				mediaPlayer.setDisplay(sh);
				mediaPlayer.start();
				resumeWhenSurfaceCreate = false;
			}
			else if(resumeAndResetWhenSurfaceCreate) {
				Log.i("PlayerWrapperDefault","##resumeAndResetWhenSurfaceCreate");
				status = PlayerStatus.PlayerStatus_Stopped;
	            mediaPlayer.setDisplay(sh);
	            mediaPlayer.reset();
	            
				try {
					String pausedPos = String.format("?start=%d", pausedSec);
		            curCastItem.startSec = pausedSec;
		            mediaPlayer.setDataSource(context, Uri.parse(curCastItem.movieUrl + pausedPos));
		            notiPrepare = false;
		            mediaPlayer.prepareAsync();
				}
				catch (Exception e) {
					e.printStackTrace();
					for(IPlayerWrapperListener listener : listeners)
						listener.onError(ErrorType.ErrorType_FailToOpen);
				}

				resumeAndResetWhenSurfaceCreate = false;
			}
			else {
				// With nothing pending, the player only draws on the new surface.
				mediaPlayer.setDisplay(sh);
			}			
			
			surfaceView.requestLayout();
			surfaceView.invalidate();
			surfaceView.setZOrderOnTop(true);
			surfaceView.setZOrderMediaOverlay(true);
		}
		catch (Exception e) {
			e.printStackTrace();
			for(IPlayerWrapperListener listener : listeners)
				listener.onError(ErrorType.ErrorType_FailToOpen);
		}
	}

	/**
	 * Fits the video's aspect ratio into the container. For example, 1280x720 in 1080x1920 gives a
	 * width of 1080 and a height of 720/1280*1080 = 607, which fits, so it stays.
	 */
	private void setSurfaceSize() {
		float videoWidth = mediaPlayer.getVideoWidth();
		float videoHeight = mediaPlayer.getVideoHeight();
		
		// Get the size of the parent container
		View container = (View) surfaceView.getParent();
		float containerWidth = container.getWidth();
		float containerHeight = container.getHeight();

		// Set the new size for the SurfaceView object
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = (int) containerWidth;
		lp.height = (int) ((videoHeight / videoWidth) * containerWidth);
		
		// Check if the new height is greater than the height of the container
		if (lp.height > containerHeight) {
			lp.width = (int) ((videoWidth / videoHeight) * containerHeight);
			lp.height = (int) containerHeight;
		}
		
		surfaceView.setLayoutParams(lp);
		sh.setSizeFromLayout();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i("PlayerWrapperDefault",String.format("##surfaceChanged : %d, %d", width, height));
		// Layering is applied again after each surface change.
		surfaceView.setZOrderOnTop(true);
		surfaceView.setZOrderMediaOverlay(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mediaPlayer == null)
			return;
		else {
			surfaceCreated = false;
			Log.i("PlayerWrapperDefault","##surfaceDestroyed");
			
			// Only the status and the listeners change here; the player itself is not paused.
			if(status == PlayerStatus.PlayerStatus_Playing || status == PlayerStatus.PlayerStatus_Paused) {
				status = PlayerStatus.PlayerStatus_Paused;
				for(IPlayerWrapperListener listener : listeners)
					listener.onPaused();
			}
			else {
				status = PlayerStatus.PlayerStatus_Stopped;
			}
		}
		
		surfaceView.setZOrderMediaOverlay(false);
	}

	@Override
	public void onStop() {		
	}

	@Override
	public void onResume() {		
	}

	@Override
	public void onRotated(boolean isLandMode) {
	}

	@Override
	public void onTimer(int timeMS) {
		// Ticks are ignored while stopped or paused.
		if(mediaPlayer == null || getStatus() == PlayerStatus.PlayerStatus_Stopped || getStatus() == PlayerStatus.PlayerStatus_Paused)
			return;
		
		int currentPos = (int) (mediaPlayer.getCurrentPosition() / 1000);
		if (currentPos < 0) currentPos = 0;
		// getDuration can be negative, for example for a live stream; it is clamped to 0, so the
		// reported total is just startSec.
		int totalDuration = (int) (mediaPlayer.getDuration() / 1000);
		if (totalDuration < 0) totalDuration = 0;
		
		for(IPlayerWrapperListener listener : listeners)
			listener.onChangedPlayTime(curCastItem.startSec + currentPos, curCastItem.startSec + totalDuration);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {	
		if (mp == null) 
			return;
		Log.i("PlayerWrapperDefault","##onPrepared");
		// Every prepared player starts immediately; there is no separate call to start after
		// preparing.
		mp.start();
		mediaTimer.start();
		
		status = PlayerStatus.PlayerStatus_Playing;
		if(surfaceView != null) {
			surfaceView.setZOrderMediaOverlay(true);
		}
		
		if(notiPrepare) {
			for(IPlayerWrapperListener listener : listeners)
				listener.onStartStreaming();
		}
		notiPrepare = true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {	
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// In seamless mode MediaPlayer has already moved to the chained player; changePlayer
		// releases the finished one and adopts the next.
		if(nextMediaPlayer != null) {
			Log.i("PlayerWrapperDefault","##onCompletion next");		
			status = PlayerStatus.PlayerStatus_Playing;		
			mediaTimer.start();
			changePlayer();
			for(IPlayerWrapperListener listener : listeners)
				listener.onStartStreaming();
		}
		else if(nextCastItem != null) {
			Log.i("PlayerWrapperDefault","##onCompletion next");		
			mediaTimer.stop();
			mp.stop();
			mp.reset();
			curCastItem = nextCastItem;
			nextCastItem = null;
			try {
				for(IPlayerWrapperListener listener : listeners)
					listener.onPreparing();
				
				// Blocks the calling thread for 500 ms before reopening.
				Thread.sleep(500);
				notiPrepare = true;
				mp.setDataSource(context, Uri.parse(curCastItem.movieUrl));
				mp.prepareAsync();
			}
			catch (IOException | InterruptedException e) {
				e.printStackTrace();
				for(IPlayerWrapperListener listener : listeners)
					listener.onError(ErrorType.ErrorType_FailToOpen);
			}
		}
		else {
			// With nothing queued, playback ends: listeners hear onCompleted, then stop releases
			// both players.
			Log.i("PlayerWrapperDefault","##onCompletion!!!!!!!!!");
			for(IPlayerWrapperListener listener : listeners)
				listener.onCompleted(CompleteType.CompleteCode_Unknown);
			stop();
		}
	}

	/**
	 * Returning false makes MediaPlayer also call onCompletion for the same failure. After stop()
	 * here, onCompletion finds no player or next item, so it reports completion and stops again.
	 * Once the next player or item has been switched to, true is returned, so that onCompletion
	 * does not stop it.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {	
		Log.i("PlayerWrapperDefault",String.format("##onError : %d, %d", what, extra));
		if(nextMediaPlayer != null) {
			Log.i("PlayerWrapperDefault","##onError next");	
			// Without a surface the next player is not adopted, and returning false passes the
			// failure on to onCompletion.
			if(surfaceCreated) {
				status = PlayerStatus.PlayerStatus_Playing;		
				mediaTimer.start();
				changePlayer();
				for(IPlayerWrapperListener listener : listeners)
					listener.onStartStreaming();
				return true;
			}
		}
		else if(nextCastItem != null) {
			Log.i("PlayerWrapperDefault","##onError next");		
			mediaTimer.stop();
			mp.stop();
			mp.reset();
			curCastItem = nextCastItem;
			nextCastItem = null;

			try {
				Thread.sleep(500);
				// Without a surface the player is stopped instead of reopened.
				if(surfaceCreated) {
					notiPrepare = true;
					mp.setDataSource(context, Uri.parse(curCastItem.movieUrl));
					mp.prepareAsync();
					return true;
				}
				else {
					stop();
				}
			}
			catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}
		else {
			Log.i("PlayerWrapperDefault","##onError!!!!!!!!!");
			stop();
			ErrorType error = ErrorType.ErrorType_Unknown;
			// The listed codes map to FailToOpen; any other value of what stays Unknown.
			switch(what) {
				case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				case MediaPlayer.MEDIA_ERROR_MALFORMED:
				case MediaPlayer.MEDIA_ERROR_IO:
				case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
					error = ErrorType.ErrorType_FailToOpen;
					break;	
			}
			
			for(IPlayerWrapperListener listener : listeners)
				listener.onError(error);
		}
		
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i("PlayerWrapperDefault",String.format("#######onInfo : %d, %d", what, extra));
		
		// A lagging video track is paused for 200 ms and restarted, which blocks the calling
		// thread meanwhile.
		if(what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
			mp.pause();
			try {
				Thread.sleep(200);
			} 
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			mp.start();
		}
		else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			for(IPlayerWrapperListener listener : listeners)
				listener.onBuffering(0);
		}
		else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			for(IPlayerWrapperListener listener : listeners)
				listener.onBuffering(100);
		}
		
		return false;
	}
	
	/**
	 * Releases the finished player. Only while a surface exists are the next player and item
	 * promoted, given the display and all listeners; otherwise mediaPlayer stays null and most
	 * calls return early.
	 */
	private void changePlayer() {
		mediaPlayer.setDisplay(null);
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;
		
		if(isSurfaceAvailable()) {
			mediaPlayer = nextMediaPlayer;
			curCastItem = nextCastItem;
			
			nextMediaPlayer.setDisplay(sh);
			nextMediaPlayer.setOnPreparedListener(this);
			nextMediaPlayer.setOnBufferingUpdateListener(this);
			nextMediaPlayer.setOnCompletionListener(this);
			nextMediaPlayer.setOnErrorListener(this);
			nextMediaPlayer.setOnInfoListener(this);
			
			nextMediaPlayer = null;
			nextCastItem = null;
		}
	}
}
