package net.daum.android.tvpot.player.utils;

/** The player's screen helpers: the app's UIUtils under the player's name. */
public class UIUtils extends net.daum.android.tvpot.utils.UIUtils {
}
