/*
 * Requests a fresh auth token using only the login cookies already stored, with no id or password.
 * doGetToken splits the stored cookie string into name/value pairs and posts them as form
 * parameters, and it also sends the whole string as the request's cookies. Only a "200 OK" result
 * counts as success. On success, the same parsed pairs, wrapped in SimpleHeader, become the
 * result's cookies rather than the response's Set-Cookie headers. Like the other actors, it
 * replaces the inherited _webClient and switches http.keepAlive off for the request.
 */
package net.daum.mf.login.impl.actor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import net.daum.mf.common.net.HttpProtocolUtils;
import net.daum.mf.common.net.WebClient;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.util.LoginCookieUtils;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

public class LoginActorGetTokenFromCookie extends LoginActor {
	private static final String AUTH_URI = "https://logins.daum.net/accounts/cookieauthtoken.do?url=http://(*)%s";
	
	public LoginClientResult doGetToken(Context context, Map<String, String> loginParameterMap) {
		LoginClientResult loginClientResult = null;
		
		int errorCode = 2;
		String errorTitle = null;
		String errorMessage = "다시 시도해 주시기 바랍니다.";
		
		String serviceName = loginParameterMap.get("service");
		
		// each stored login cookie is sent both as a request parameter and kept as a header
		ArrayList<Header> loginCookies = new ArrayList<Header>();
		String cookies = LoginCookieUtils.getLoginCookies();
		// The cookie string is split on ';' and then on '='. For example, "A=1; B=2" becomes the
		// params A=1 and B=2. A piece without '=' is dropped. For "A=x=y", "x=y" is kept as the
		// value.
		String[] firstSplit = Pattern.compile("[;]").split(cookies);
		ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		for(String singleStr : firstSplit) {
			String[] secondSplit = Pattern.compile("[=]").split(singleStr, 2);
			
			if(secondSplit.length > 1) {
				httpParams.add(new BasicNameValuePair(secondSplit[0].trim(), secondSplit[1].trim()));
				loginCookies.add(new SimpleHeader(secondSplit[0].trim(), secondSplit[1].trim()));
			}
		}
		
		// Fixed platform and version params are added after the cookie pairs.
		httpParams.add(new BasicNameValuePair("platform", "android"));
		httpParams.add(new BasicNameValuePair("version", MobileLoginLibrary.getInstance().getVersion()));
		
		String encodingOfAuthResult = DEFAULT_ENCODING;
		
		String prevHttpKeepAlive = System.getProperty("http.keepAlive");
		System.setProperty("http.keepAlive", "false");
		_webClient = new WebClient();
		setKeepAliveIfNeeded(_webClient, false);
		_webClient.setUserAgent(HttpProtocolUtils.getUserAgent(context, serviceName));

		boolean isNetworkError = false;
		try {
			// This is the same two-attempt post as the password login: two false returns give code
			// 5, and an SSLException gives code 6.
			if(!_webClient.requestPost(String.format(AUTH_URI, serviceName), httpParams, cookies)) {
				// retry once more
				setKeepAliveIfNeeded(_webClient, true);
				if(!_webClient.requestPost(String.format(AUTH_URI, serviceName), httpParams, cookies)) {
					errorCode = 5;
					errorMessage = "네트워크 연결이 불안정합니다. 잠시 후 다시 시도해 주세요.";
					isNetworkError = true;
				}
			}
		} catch(SSLException e) {
			errorCode = 6;
			errorMessage = "잘못된 요청입니다. 시스템 시간을 확인하세요.";
			isNetworkError = true;
		}
		
		if(isNetworkError) {
			restoreHttpKeepAlive(prevHttpKeepAlive);
			loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorCode, errorMessage, null);
		} else {
			String authResult = _webClient.getContentString(encodingOfAuthResult);
			
			restoreHttpKeepAlive(prevHttpKeepAlive);
			
			LoginActorResult attr = LoginActorResult.parseFromJsonString(authResult);
			
			String result = attr.getResult();
			// Only "200 OK" is checked. Every other result keeps code 2 and the generic message,
			// and the server's title and message are not used.
			if(result.contains("200 OK")) {
				errorCode = 0;
				errorMessage = null;
			} 
			
			if(errorCode == 0) {
				loginClientResult = new LoginClientResult();
				loginClientResult.setLoginAction(getLoginActionType());
				
				if(!loginCookies.isEmpty()) {
					loginClientResult.setLoginCookies(loginCookies);
				}
				
				// The login id comes from the reply here, since the request carries no id.
				loginClientResult.setLoginId(attr.getLoginid());
				loginClientResult.setAssociatedDaumId(attr.getDaumid());
				loginClientResult.setKakaoEmailId(attr.getKakaoEmailId());
				loginClientResult.setToken(attr.getAuthToken());
				loginClientResult.setKakaoAccountLinked(attr.isKakaoAccountLinked());
				_webClient.cancel();
			} else {
				_webClient.cancel();
				// Error results carry no button, redirect URL or cookies.
				loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorCode, errorTitle, errorMessage, null, null);
			}
		}
		
		return loginClientResult;
	}
	
	/**
	 * Fixed action type 5 is passed into every result from this actor.
	 */
	@Override
	public int getLoginActionType() {
		return 5;
	}
	
	/**
	 * A minimal Header holding just a cookie name and value, used only to hand the parsed pairs to
	 * the result.
	 */
	private static class SimpleHeader implements Header {
		private String name;
		private String value;
		
		public SimpleHeader(String name, String value) {
			this.name = name;
			this.value = value;
		}
		
		@Override
		public String getName() {
			return name;
		}
		@Override
		public String getValue() {
			return value;
		}
		/**
		 * Returns an empty array, so the value is never split into elements.
		 */
		@Override
		public HeaderElement[] getElements() throws ParseException {
			return new HeaderElement[0];
		}
	}
}
