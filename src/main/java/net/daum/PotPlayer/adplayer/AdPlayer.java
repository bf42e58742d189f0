package net.daum.PotPlayer.adplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.ArrayList;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.IActivityListener;
import net.daum.PotPlayer.adplayer.xylophone.XylophoneManager;
import net.daum.PotPlayer.util.BasicTimer;

/**
 * Plays the parser's ads one after another in a single VideoView and reports each stage to every
 * registered callback.
 */
public class AdPlayer implements IAdPlayer, BasicTimer.ITimerBaseListener, IActivityListener {
	private VideoView videoView = null;
	private ArrayList<IAdPlayerCallback> listeners = new ArrayList<IAdPlayerCallback>();
	private int pauseTime = 0;
	private BasicTimer meidaTimer = new BasicTimer();
	private Context context = null;
	private XylophoneManager xylophoneParser = new XylophoneManager();
	private AdType type = AdType.Midroll;
	private AdInitTask adTask = null;

	public AdPlayer(Context c) {
		context = c;

		videoView = new VideoView(c);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		videoView.setLayoutParams(params);
		videoView.requestLayout();

		meidaTimer.setListener(this);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.i("AdPlayer", "##onPrepared");
				
				mp.start();
				
				for(int i = 0; i < listeners.size();i++){
					IAdPlayerCallback p = listeners.get(i);
					if(p!=null)
						p.onPreparedAd();
				}
				
				// Keeps the ad surface drawn above the content surface; it is cleared again on
				// completion and when the surface is destroyed.
				videoView.setZOrderMediaOverlay(true);
				meidaTimer.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				onComplete(mediaPlayer);
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				Log.i("AdPlayer", String.format("##onError : %d, %d", what, extra));
				xylophoneParser.onError();
				// Reset before the next ad is prepared. Returning true marks the error as handled,
				// so the completion listener is not also called.
				mediaPlayer.reset();

				// An error on the last ad hides the view with INVISIBLE, while normal completion
				// uses GONE.
				if (hasAd() == false) {
					meidaTimer.stop();
					setVisibility(View.INVISIBLE);
					for(int i = 0; i < listeners.size();i++){
						IAdPlayerCallback p = listeners.get(i);
						if(p!=null)
							p.onCompleteAd();
					}
				} else
					prepareAd(); // next Ad
				return true;
			}
		});

		videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder surfaceHolder) {
				Log.i("AdPlayer", "##surfaceCreated");
				videoView.setZOrderMediaOverlay(true);
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {
				Log.i("AdPlayer", "##surfaceChanged");
				videoView.setZOrderMediaOverlay(true);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
				Log.i("AdPlayer", "##surfaceDestroyed");
				videoView.setZOrderMediaOverlay(false);
			}
		});
	}

	/**
	 * mediaPlayer is null when this is reached from the timer overrun path, so reset is skipped
	 * then.
	 */
	private void onComplete(MediaPlayer mediaPlayer) {
		Log.i("AdPlayer", "##onCompletion");
		xylophoneParser.onComplete(false);
		videoView.setZOrderMediaOverlay(false);
		if (mediaPlayer != null)
			mediaPlayer.reset();
		if (hasAd() == false) {  // Is it the last AD?
			meidaTimer.stop();
			setVisibility(View.GONE);
			for(int i = 0; i < listeners.size();i++){
				IAdPlayerCallback p = listeners.get(i);
				if(p!=null)
					p.onCompleteAd();
			}
		} else
			prepareAd(); // next Ad
	}

	@Override
	public View getView() {
		return videoView;
	}

	@Override
	public boolean init(CastItem c, AdType a, boolean asyncMode) {
		// In async mode, callers only learn the result through onInitAd, so a false result is
		// still delivered.
		if (videoView == null || c == null) {
			if (asyncMode) {
				for (IAdPlayerCallback listener : listeners)
					listener.onInitAd(false);
			}
			return false;
		}

		stopPlayback();
		type = a;
		boolean bRet = false;
		// Async init always returns false here; the real result arrives later through onInitAd.
		if (asyncMode) {
			adTask = new AdInitTask();
			// From Honeycomb on, execute() runs tasks one at a time, so the thread pool keeps this
			// init from waiting behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, c);
			}else{
				adTask.execute(c);
			}
		} else {
			long init_start = System.currentTimeMillis();
			bRet = xylophoneParser.init(context, c, a);
			long init_end = System.currentTimeMillis();
			Log.i("AdPlayer", String.format("##init : %d(ms)", (init_end-init_start)));
		}
		// The next start() begins at 0 rather than at a position left over from a previous ad.
		pauseTime = 0;
		return bRet;
	}

	@Override
	public void prepareAd() {
		// With nothing left to play, listeners are told the ads are done without any playback.
		if (!xylophoneParser.hasAd()) {
			for(IAdPlayerCallback listener : listeners)
				listener.onCompleteAd();
		} else {
			long prepare_start = System.currentTimeMillis();
			stopPlayback();
			if (isShown() == false)
				setVisibility(View.VISIBLE);
			// Playback begins in onPrepared, not here.
			videoView.setVideoURI(Uri.parse(xylophoneParser.getAdUrl()));
			videoView.requestLayout();
			videoView.invalidate();
			
			long prepare_end = System.currentTimeMillis();
			Log.i("AdPlayer", String.format("##prepareAd : %d(ms)", (prepare_end - prepare_start)));
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (videoView != null) {
			videoView.setVisibility(visibility);
		}
	}
 
	@Override
	public void seekTo(int msec) {
		if (videoView != null)
			videoView.seekTo(msec);
	}

	@Override
	public int getCurrentPosition() {
		return videoView == null ? 0 : videoView.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		if (videoView == null)
			return 0;
		int nDuration = videoView.getDuration();
		// A positive declared duration is in seconds and overrides the player's value, so 15
		// becomes 15000 ms.
		if (xylophoneParser != null
				&& xylophoneParser.hasAd()
				&& xylophoneParser.getDuration() > 0) {
			nDuration = xylophoneParser.getDuration() * 1000;
		}
		return nDuration;
	}

	@Override
	public void pause() {
		if (videoView != null) {
			meidaTimer.stop();
			videoView.pause();
			// Read after pausing so that start() can seek back to this point.
			pauseTime = getCurrentPosition();
			for (IAdPlayerCallback listener : listeners)
				listener.onPausedAd();
		}
	}

	@Override
	public void resume() {
		if (videoView != null) {
			start();
			for (IAdPlayerCallback listener : listeners)
				listener.onResumeAd();
		}
	}

	@Override
	public void stopPlayback() {
		stopPlayback(false);
	}

	@Override
	public void stopPlayback(boolean bClear) {
		// bClear also resets the ad list
		if (bClear == true && xylophoneParser != null)
			xylophoneParser.reset();
		if (videoView != null) {
			try {
				meidaTimer.stop();
				videoView.stopPlayback();
				if (hasAd() == false && isPlaying()) {
					for (IAdPlayerCallback listener : listeners)
						listener.onCompleteAd();
				}
				setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void skipPlayback() {
		// Marks the current ad finished with the skip flag before stopping and moving to the next
		// ad.
		xylophoneParser.onComplete(true);
		stopPlayback();
		if (hasAd() == true)
			prepareAd(); // next Ad
	}

	@Override
	public void clickDetailLink() {
		xylophoneParser.onClickAd();
	}

	@Override
	public boolean isShown() {
		return videoView == null ? false : videoView.isShown();
	}

	@Override
	public void start() {
		if (videoView != null) {
			videoView.setVisibility(View.VISIBLE);
			// pauseTime is 0 after init and the pause point after pause().
			videoView.seekTo(pauseTime);
			videoView.requestFocus();
			videoView.start();
			meidaTimer.start();
		}
	}

	@Override
	public boolean isPlaying() {
		return videoView == null ? false : videoView.isPlaying();
	}

	@Override
	public boolean hasAd() {
		return xylophoneParser.hasAd();
	}

	@Override
	public boolean skippable() {
		return xylophoneParser.hasAd() == false ? false : xylophoneParser.skippable();
	}

	@Override
	public int getSkipableSec() {
		// Returns -1 when there is no ad or it cannot be skipped.
		return xylophoneParser.hasAd() == false || xylophoneParser.skippable() == false ? -1 : xylophoneParser.getSkipableSec();
	}

	@Override
	public String getClickUrl() {
		return xylophoneParser.getClickUrl();
	}

	@Override
	public void addCallbackListener(IAdPlayerCallback p) {
		listeners.add(p);
	}

	@Override
	public void onTimer(int i) {
		// ITimerBaseListener
		int nCur = Math.max(pauseTime, videoView.getCurrentPosition());
		nCur /= 1000;
		int nDuration = xylophoneParser.getDuration();
		// A declared duration of 0 or less falls back to the player's own length, in seconds.
		if (nDuration <= 0)
			nDuration = videoView.getDuration() / 1000;
		else if (videoView.getCurrentPosition() / 1000 > nDuration) {
			// played past the ad's declared length
			stopPlayback();
			onComplete(null);
			return;
		}
		for (IAdPlayerCallback listener : listeners)
			listener.onChangedPlayTimeAd(nCur, nDuration);
		xylophoneParser.onMediaTime(nCur, nDuration);
	}

	@Override
	public void clear() {
		stopPlayback();
		// Methods that check videoView for null do nothing after this.
		videoView = null;
	}

	@Override
	public void setSurfaceSize(int width, int height) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onRotated(boolean bLand) {
	}

	@Override
	public void onStop() {
		stopPlayback();
	}

	/**
	 * Runs the parser init off the UI thread. onPostExecute delivers the result on the UI thread.
	 */
	private class AdInitTask extends AsyncTask<CastItem, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(CastItem... params) {
			boolean bRet = false;
			if (params.length > 0)
				bRet = xylophoneParser.init(context, params[0], type);
			return bRet;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			for (IAdPlayerCallback listener : listeners)
				listener.onInitAd(result);
		}
	}
}
