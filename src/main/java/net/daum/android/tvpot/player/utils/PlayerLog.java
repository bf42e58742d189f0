package net.daum.android.tvpot.player.utils;

import net.daum.android.tvpot.utils.TvpotLog;

/** The player's log: the app's log under the player's name. */
public class PlayerLog extends TvpotLog {
}
