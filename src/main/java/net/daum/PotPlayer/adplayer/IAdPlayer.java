/*
 * Declares an ad player that shows a preroll or midroll ad for a cast item in its own view, with
 * playback control, skip and click-through queries. Listeners added with addCallbackListener
 * receive init, prepare, pause, resume, completion and progress events.
 */
package net.daum.PotPlayer.adplayer;

import android.view.View;

import net.daum.PotPlayer.CastList.CastItem;

public interface IAdPlayer {
	public enum AdType {
		Preroll, Midroll
	}

	public interface IAdPlayerCallback {
		public void onInitAd(boolean bResult);

		public void onPreparedAd();

		public void onPausedAd();

		public void onResumeAd();

		public void onCompleteAd();

		/**
		 * Reports the current and maximum play time of the ad; the unit is left to each
		 * implementation.
		 */
		public void onChangedPlayTimeAd(int nCur, int nMax);
	}

	public View getView();

	public void addCallbackListener(IAdPlayerCallback p);

	public boolean init(CastItem c, AdType a, boolean asyncMode);

	public void prepareAd();

	public void setVisibility(int visibility);

	public void seekTo(int msec);

	public int getCurrentPosition();

	public int getDuration();

	public void pause();

	public void resume();

	public void stopPlayback();

	public void stopPlayback(boolean bClear);
	
	public void skipPlayback();

	public void clickDetailLink();

	public boolean isShown();

	public void start();

	public boolean isPlaying();

	public boolean hasAd();

	public boolean skippable();

	public int getSkipableSec();

	public String getClickUrl();

	public void setSurfaceSize(int width, int height);

	public void clear();
}
