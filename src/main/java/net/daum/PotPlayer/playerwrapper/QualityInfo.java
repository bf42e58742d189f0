/*
 * Plain data for one quality choice: size, video and audio bitrates, selection flag.
 */
package net.daum.PotPlayer.playerwrapper;

public class QualityInfo {
	public int mWidth = 0;
	public int mHeight = 0;
	public int mVideoBps = 0;
	public int mAudioBps = 0;
	public boolean mSelected = false;
	public int mIndexUsedInCorePlayer = 0;//for core Player
}
