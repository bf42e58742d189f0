package net.daum.android.tvpot.player.listener;

/** Asked before a video is streamed: true when the network lets it play now. */
public interface CheckNetworkListener {
	boolean checkNetwork();
}
