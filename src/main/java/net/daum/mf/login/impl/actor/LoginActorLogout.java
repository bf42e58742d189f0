/*
 * Posts a logout request carrying platform and version parameters plus the caller's cookie string,
 * and reports the outcome as a LoginClientResult with action type 1. Like login, it forces the
 * global http.keepAlive property off for the call and restores it afterwards. If the first post
 * returns false, it retries once with keep-alive enabled on the client. Status 200 or 302 counts
 * as success and passes along any Set-Cookie headers; anything else becomes an error result.
 */
package net.daum.mf.login.impl.actor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.SSLException;

import net.daum.mf.common.net.HttpProtocolUtils;
import net.daum.mf.common.net.WebClient;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.impl.core.LoginClientResult;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActorLogout extends LoginActor {
	private static final String LOGOUT_URL =  "https://logins.daum.net/accounts/logout.do";
	
	@Override
	public int getLoginActionType() {
		return 1;
	}

	public LoginClientResult doLogout(Context context, String serviceIdentifier, String daumCookies) {
		LoginClientResult loginClientResult = null;
		boolean netErrFlag = false;
		String msg = "다시 시도해 주시기 바랍니다.";
		int errorType = 2;

		String oldKeepAlive = System.getProperty("http.keepAlive");
		System.setProperty("http.keepAlive", "false");

		_webClient = new WebClient();
		setKeepAliveIfNeeded(_webClient, false);

		_webClient.setUserAgent(HttpProtocolUtils.getUserAgent(context, serviceIdentifier));
		if (getConnectionTimeout() > 0) {
			_webClient.setConnectionTimeout(getConnectionTimeout());
		}
		if (getSocketTimeout() > 0) {
			_webClient.setSocketTimeout(getSocketTimeout());
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("platform", "android"));
		params.add(new BasicNameValuePair("version", MobileLoginLibrary.getInstance().getVersion()));
		try {
			if (!_webClient.requestPost(LOGOUT_URL, params, daumCookies)) {
				setKeepAliveIfNeeded(_webClient, true);
				// The retry passes null instead of the parameter list, so the second post carries
				// only the cookies.
				if (!_webClient.requestPost(LOGOUT_URL, null, daumCookies)) {
					msg = "네트워크 연결이 불안정합니다. 잠시 후 다시 시도해 주세요.";
					errorType = 5;
					netErrFlag = true;
				}
			}
		} catch (SSLException e) {
			errorType = 6;
			msg = "잘못된 요청입니다. 시스템 시간을 확인하세요.";
			netErrFlag = true;
		}

		if (netErrFlag) {
			restoreHttpKeepAlive(oldKeepAlive);
			loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorType, msg, null);
		} else {

			restoreHttpKeepAlive(oldKeepAlive);

			// A redirect (302) counts as success just like 200. Any other status keeps the initial
			// generic message and error type 2.
			if (_webClient.getStatusCode() == 200 || _webClient.getStatusCode() == 302) {
				loginClientResult = new LoginClientResult();

				ArrayList<Header> cookies = new ArrayList<Header>();
				Header[] headerArray = _webClient.getHeaders("Set-Cookie");

				// Cookies are set only when the reply had Set-Cookie headers; otherwise the
				// result's cookie list is left unset.
				if (headerArray != null && headerArray.length > 0) {
					Collections.addAll(cookies, headerArray);
					loginClientResult.setLoginCookies(cookies);
				}

				loginClientResult.setLoginAction(getLoginActionType());
			} else {
				loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorType, msg, null);
			}
		}

		return loginClientResult;
	}

}
