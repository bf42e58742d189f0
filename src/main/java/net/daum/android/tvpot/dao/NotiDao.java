/*
 * Declares notification calls: adding and deleting entries keyed by notiId and liveId,
 * registering, changing or deleting a token, and fetching popup notifications.
 */
package net.daum.android.tvpot.dao;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.api.tvpot.apps.Noti_v1_0_get_popup_noti;

public interface NotiDao {
	public CommonResult addNotiList(String notiId, String liveId) throws Exception;
	public CommonResult addTokenUesr(String tokenId) throws Exception;
	/**
	 * Unlike addTokenUesr, this call also passes an osType alongside the token.
	 */
	public CommonResult changeTokenUesr(String tokenId, String osType) throws Exception;
	public CommonResult deleteNotiList(String notiId, String liveId) throws Exception;
	public CommonResult deleteTokenUser(String tokenId)throws Exception;
	public Noti_v1_0_get_popup_noti getPopupNoti() throws Exception;
}
