package net.daum.PotPlayer;

public interface IActivityListener {
	/**
	 * Activity나 Fragment에서 onResume 체크할 부분
	 */
	public void onResume();

	public void onStop();

	/**
	 * Rotation is reported apart from resume and stop, as one boolean flag.
	 */
	public void onRotated(boolean isLandPort);
}
