package net.daum.android.tvpot.player;

/**
 * What the app hands the player once, at start-up: whether the screen follows the sensor, and
 * where downloaded videos are found for offline play.
 */
public class PlayerConfiguration {
	private boolean useAutoRotation;
	private LocalVideoLoader localVideoLoader;

	private PlayerConfiguration(Builder builder) {
		this.useAutoRotation = builder.useAutoRotation;
		this.localVideoLoader = builder.localVideoLoader;
	}

	public boolean isUseAutoRotation() {
		return useAutoRotation;
	}

	public LocalVideoLoader getLocalVideoLoader() {
		return localVideoLoader;
	}

	public static class Builder {
		private boolean useAutoRotation = true;
		private LocalVideoLoader localVideoLoader;

		public Builder setUseAutoRotation(boolean useAutoRotation) {
			this.useAutoRotation = useAutoRotation;
			return this;
		}

		public Builder setLocalVideoLoader(LocalVideoLoader localVideoLoader) {
			this.localVideoLoader = localVideoLoader;
			return this;
		}

		public PlayerConfiguration build() {
			return new PlayerConfiguration(this);
		}
	}

	/**
	 * Finds a downloaded copy of a video; null when there is none, and the player then streams it.
	 */
	public interface LocalVideoLoader {
		LocalVideoBean loadVideo(String vid, String profileType);
	}

	/** A downloaded video: its vid, the file path and the profile it was downloaded in. */
	public static class LocalVideoBean {
		private String vid;
		private String path;
		private String profile;

		public LocalVideoBean(String vid, String path, String profile) {
			this.vid = vid;
			this.path = path;
			this.profile = profile;
		}

		public String getVid() {
			return vid;
		}

		public String getPath() {
			return path;
		}

		public String getProfile() {
			return profile;
		}
	}
}
