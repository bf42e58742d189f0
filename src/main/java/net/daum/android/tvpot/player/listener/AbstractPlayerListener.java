/*
 * Implements every PlayerListener event as a no-op. The boolean events return false, so the player
 * keeps its own handling. PlayerActivity, for one, overrides only cancel and finish.
 */
package net.daum.android.tvpot.player.listener;

import net.daum.android.tvpot.player.ui.PlayerView;

/** A listener that leaves every event to the player; screens override what they need. */
public abstract class AbstractPlayerListener implements PlayerListener {
	@Override
	public void onPrepared(PlayerView playerView) {
	}

	@Override
	public boolean onPlayCompletion(PlayerView playerView) {
		// false leaves completion to the player itself.
		return false;
	}

	@Override
	public void onPlayCancel(PlayerView playerView) {
	}

	@Override
	public void onPlayerFinish() {
	}

	@Override
	public boolean onPlayerReload() {
		return false;
	}

	@Override
	public void onChangedRotationLock(boolean isRotationLock) {
	}

	@Override
	public void onChangedFullscreen(boolean isFullscreen, boolean isButtonTouch) {
	}

	@Override
	public void onRiseup() {
	}

	@Override
	public void onClickCheckAdult(PlayerView playerView) {
	}
}
