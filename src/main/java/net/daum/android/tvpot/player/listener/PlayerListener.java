package net.daum.android.tvpot.player.listener;

import net.daum.android.tvpot.player.ui.PlayerView;

/**
 * Events of a player view. The boolean ones return true when the screen handled the event, and the
 * player then skips its own handling.
 */
public interface PlayerListener {
	void onPrepared(PlayerView playerView);

	boolean onPlayCompletion(PlayerView playerView);

	void onPlayCancel(PlayerView playerView);

	void onPlayerFinish();

	boolean onPlayerReload();

	void onChangedRotationLock(boolean isRotationLock);

	void onChangedFullscreen(boolean isFullscreen, boolean isButtonTouch);

	void onRiseup();

	void onClickCheckAdult(PlayerView playerView);
}
