/*
 * Registers, replaces and removes this device's notification token on the tvpot host and sets
 * notification types for it, and also reads one popup notice. Each write builds a list of
 * name/value pairs and sends it with requestPostForJson, inherited from DaoSupport; each method
 * returns the helper's result unchanged. addTokenUesr also reads the app and OS versions from the
 * application instance and sends them only when they are present.
 */
package net.daum.android.tvpot.dao.impl;

import java.util.ArrayList;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.dao.NotiDao;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.api.tvpot.apps.Noti_v1_0_get_popup_noti;
import net.daum.mf.report.MobileReportLibrary;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotiDaoImpl extends DaoSupport implements NotiDao{

	
	/**
	 * Noti 서버에 토큰을 추가 
	 * @see /api/apps/noti/v1_0/add_token_user.json
	 */
	@Override
	public CommonResult addTokenUesr(String token) throws Exception{
		
		// Token registration is a POST, and the token pair is always added to the list, even when
		// the token is null or empty.
		String uri = String.format("http://%s/api/apps/noti/v1_0/add_token_user.json",getTvpotHost());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		// Both versions start as empty strings, so a failure while reading them leaves them blank
		// and they are left out below.
		String appversion = "";
		String osversion = "";
		// Any exception from the application lookups is reported through MobileReportLibrary and
		// then swallowed, so registration still goes ahead without the version fields.
		try {
			appversion = TvpotApplication.getInstance().getAppVersionName();
			// The %s format converts whatever getOsVersion returns into its text form.
			osversion = String.format("%s",TvpotApplication.getInstance().getOsVersion());
		} catch (Exception e) {
			MobileReportLibrary.getInstance().sendCrashReport(e);
		}
		// isNotBlank skips empty values, so the request carries one, two or three fields depending
		// on what was read.
		if(StringUtils.isNotBlank(appversion))
			params.add(new BasicNameValuePair("appversion",appversion));
		if(StringUtils.isNotBlank(osversion))
			params.add(new BasicNameValuePair("osversion",osversion));
		return requestPostForJson(uri,params,CommonResult.class);
	}

	
	/**
	 * Noti 서버에서 토큰 삭제
	 * @see /api/apps/noti/v1_0/delete_token_user.json
	 */
	@Override
	public CommonResult deleteTokenUser(String token)throws Exception{
		
		// Removing a token needs only the token itself.
		String uri = String.format("http://%s/api/apps/noti/v1_0/delete_token_user.json",getTvpotHost());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		return requestPostForJson(uri, params, CommonResult.class);
	}

	/**
	 * Noti 토큰 변경
	 * @see /api/apps/noti/v1_0/change_token_user.json
	 */
	@Override
	public CommonResult changeTokenUesr(String oldToken,String newToken)throws Exception{
		
		String uri = String.format("http://%s/api/apps/noti/v1_0/change_token_user.json", getTvpotHost());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Both tokens are sent in a single request, newtoken first and then oldtoken.
		params.add(new BasicNameValuePair("newtoken",newToken));
		params.add(new BasicNameValuePair("oldtoken",oldToken));
	
		return requestPostForJson(uri, params, CommonResult.class);
	}
	
	/**
	 * Noti 옵션 일괄 설정
	 * @see /api/apps/noti/v1_0/add_noti_list.json
	 */
	@Override
	public CommonResult addNotiList(String token, String notitype)
			throws Exception {
		String uri = String.format("http://%s/api/apps/noti/v1_0/add_noti_list.json", getTvpotHost());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// notitype is sent as given, in one field, with no splitting or checking here.
		params.add(new BasicNameValuePair("token",token));
		params.add(new BasicNameValuePair("notitype",notitype));
	
		return requestPostForJson(uri, params, CommonResult.class);
	}
	
	/**
	 * Noti 옵션 일괄 설정 삭제
	 * @see /api/apps/noti/v1_0/delete_noti_list.json
	 */
	@Override
	public CommonResult deleteNotiList(String token, String notitype)
			throws Exception {
		String uri = String.format("http://%s/api/apps/noti/v1_0/delete_noti_list.json",getTvpotHost());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends the same two fields as addNotiList, on the delete endpoint.
		params.add(new BasicNameValuePair("token",token));
		params.add(new BasicNameValuePair("notitype",notitype));
		return requestPostForJson(uri, params, CommonResult.class);
	}
	
	@Override
	public Noti_v1_0_get_popup_noti getPopupNoti() throws Exception{
		// The only GET in this class; it takes no parameters and uses the two-argument form of
		// requestGetForJson.
		return requestGetForJson(String.format("http://%s/api/apps/noti/v1_0/get_popup_noti.json",getTvpotHost()), Noti_v1_0_get_popup_noti.class);
		
	}

}
