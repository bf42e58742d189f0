/*
 * Sends a GET to the caller's full URI unchanged and parses the reply into the player package's
 * CommonResult.
 */
package net.daum.android.tvpot.dao.impl;

import net.daum.android.tvpot.dao.CommonDao;
import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.player.model.api.tvpot.CommonResult;

public class CommonDaoImpl extends DaoSupport implements CommonDao {
	@Override
	public CommonResult getResponse(String uri) throws Exception {
		return requestGetForJson(uri, CommonResult.class);
	}
}
