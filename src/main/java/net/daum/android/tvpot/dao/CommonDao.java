/*
 * Fetches a response as the player package's CommonResult, not model.CommonResult.
 */
package net.daum.android.tvpot.dao;

import net.daum.android.tvpot.player.model.api.tvpot.CommonResult;

public interface CommonDao {
    public CommonResult getResponse(final String encUrl) throws Exception;
}
