package net.daum.android.tvpot.player.utils;

/** The player's network check: the app's NetworkUtil (and its NETWORK_STATUS) under the player's name. */
public class NetworkUtil extends net.daum.android.tvpot.utils.NetworkUtil {
}
