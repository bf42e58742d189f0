/*
 * Keeps three settings of one player view with getters only, so a built configuration never
 * changes. The Builder gathers the values, and build copies whatever was set at that moment.
 */
package net.daum.android.tvpot.player;

import net.daum.android.tvpot.player.listener.PlayerListener;

/**
 * How one player view behaves: whether the fullscreen button shows in portrait, whether it starts
 * fullscreen, and who hears its events.
 */
public class PlayerViewConfiguration {
	private boolean usePortraitFullscreenBtn;
	private boolean fullscreen;
	private PlayerListener playerListener;

	/**
	 * Private, so the Builder is the only way to create one. Because the values are copied here,
	 * later Builder calls leave an already built configuration unchanged.
	 */
	private PlayerViewConfiguration(Builder builder) {
		this.usePortraitFullscreenBtn = builder.usePortraitFullscreenBtn;
		this.fullscreen = builder.fullscreen;
		this.playerListener = builder.playerListener;
	}

	public boolean isUsePortraitFullscreenBtn() {
		return usePortraitFullscreenBtn;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public PlayerListener getPlayerListener() {
		return playerListener;
	}

	public static class Builder {
		/**
		 * If the setters are never called, both flags stay false and playerListener stays null.
		 */
		private boolean usePortraitFullscreenBtn;
		private boolean fullscreen;
		private PlayerListener playerListener;

		public Builder setUsePortraitFullscreenBtn(boolean usePortraitFullscreenBtn) {
			this.usePortraitFullscreenBtn = usePortraitFullscreenBtn;
			return this;
		}

		public Builder setFullscreen(boolean fullscreen) {
			this.fullscreen = fullscreen;
			return this;
		}

		public Builder setPlayerListener(PlayerListener playerListener) {
			this.playerListener = playerListener;
			return this;
		}

		/**
		 * Each call makes a new configuration from the current values, so one Builder can produce
		 * several differing ones.
		 */
		public PlayerViewConfiguration build() {
			return new PlayerViewConfiguration(this);
		}
	}
}
