package net.daum.android.tvpot.player.model.api.tvpot;

/**
 * The player's name for the API reply envelope (status, result_msg); it is the app's
 * model.CommonResult.
 */
public class CommonResult extends net.daum.android.tvpot.model.CommonResult {
}
