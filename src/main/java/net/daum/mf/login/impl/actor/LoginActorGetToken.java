/*
 * Exchanges an id and password for an auth token. It posts them, with the stored login cookies, to
 * the account server's token endpoint for the named service and turns the JSON reply into a
 * LoginClientResult. doGetToken checks the input, posts up to twice, reads the body, maps the
 * result text to an error code and copies any Set-Cookie headers into the result. The inherited
 * _webClient field is replaced on each call that passes the input check. The http.keepAlive system
 * property is switched off for the length of the request.
 */
package net.daum.mf.login.impl.actor;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SSLException;

import net.daum.mf.common.net.HttpProtocolUtils;
import net.daum.mf.common.net.WebClient;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.util.LoginCookieUtils;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActorGetToken extends LoginActor {
	private static final String TAG = LoginActorGetToken.class.getSimpleName();
	private static final String AUTH_URI = "https://logins.daum.net/accounts/createauthtoken.do?url=http://(*)%s";
	
	public LoginClientResult doGetToken(Context context, Map<String, String> loginParameterMap) {
		LoginClientResult loginClientResult = null;
		
		// These defaults, code 2 with the generic retry message and no title, are what the result
		// keeps when the reply's result matches no known code or lacks a title or message.
		int errorCode = 2;
		String errorTitle = null;
		String errorMessage = "다시 시도해 주시기 바랍니다.";
		
		String id = loginParameterMap.get("id");
		String password = loginParameterMap.get("pw");
		String serviceName = loginParameterMap.get("service");
		String simpleLoginType = loginParameterMap.get("simplelogin");
		// A null or empty id or password fails at once with code 3. No request is made and
		// _webClient is left untouched.
		if(TextUtils.isEmpty(id) || TextUtils.isEmpty(password)) {
			errorCode = 3;
			errorMessage = "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.";
			
			loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorCode, errorMessage, null);
		} else {
			ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
			httpParams.add(new BasicNameValuePair("id", id));
			httpParams.add(new BasicNameValuePair("pw", password));
			httpParams.add(new BasicNameValuePair("simplelogin", simpleLoginType));
			httpParams.add(new BasicNameValuePair("platform", "android"));
			httpParams.add(new BasicNameValuePair("version", MobileLoginLibrary.getInstance().getVersion()));
			
			String encodingOfAuthResult = DEFAULT_ENCODING;
			
			// The previous keep-alive setting is saved here and put back once the request fails or
			// its response body is read; an unset one is cleared again.
			String prevHttpKeepAlive = System.getProperty("http.keepAlive");
			// Keep-alive is off for the first attempt, and the retry below calls
			// setKeepAliveIfNeeded with true instead.
			System.setProperty("http.keepAlive", "false");
			_webClient = new WebClient();
			setKeepAliveIfNeeded(_webClient, false);
			_webClient.setUserAgent(HttpProtocolUtils.getUserAgent(context, serviceName));
			
			boolean isNetworkError = false;
			try {
				// A false return from requestPost counts as a failed attempt, and the same post is
				// sent once more, so at most two are made. Two failures give code 5. An
				// SSLException from either attempt gives code 6 and ends the attempts.
				if(!_webClient.requestPost(String.format(AUTH_URI, serviceName), httpParams, LoginCookieUtils.getLoginCookies())) {
					// retry once more
					setKeepAliveIfNeeded(_webClient, true);
					if(!_webClient.requestPost(String.format(AUTH_URI, serviceName), httpParams, LoginCookieUtils.getLoginCookies())) {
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
			
			// No body is read on this path, but the keep-alive property is still restored before
			// the error result is built.
			if(isNetworkError) {
				restoreHttpKeepAlive(prevHttpKeepAlive);
				loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorCode, errorMessage, null);
			} else {
				String authResult = _webClient.getContentString(encodingOfAuthResult);
				
				restoreHttpKeepAlive(prevHttpKeepAlive);
				
				LoginActorResult attr = LoginActorResult.parseFromJsonString(authResult);
				
				String result = attr.getResult();
				// The result text is matched by substring, in this order. "200 OK" gives code 0.
				// 400, 404 or 405 give code 3 with the fixed wrong id or password message.
				// Otherwise the server's title and message are used only when both are non-empty,
				// with 406, 407, 408 or 420 giving 4 and 410 giving 7. For example, "410 Gone"
				// with a title and message gives code 7 and the server's text, while "500" falls
				// back to code 2 and the generic message.
				if(result.contains("200 OK")) {
					errorCode = 0;
					errorMessage = null;
				} else {
					if(result.contains("400") || result.contains("405") || result.contains("404")) {
						errorCode = 3;
						errorMessage = "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.";
					} else {
						if(!TextUtils.isEmpty(attr.getTitle()) && !TextUtils.isEmpty(attr.getMessage())) {
							errorTitle = attr.getTitle();
							errorMessage = attr.getMessage();
							if(result.contains("406") || result.contains("407") || result.contains("408") || result.contains("420")) {
								errorCode = 4;
							} else if(result.contains("410")) {
								errorCode = 7;
							} else {
								errorCode = 2;
								errorTitle = null;
								errorMessage = "다시 시도해 주시기 바랍니다.";
							}
						} else {
							errorCode = 2;
							errorTitle = null;
							errorMessage = "다시 시도해 주시기 바랍니다.";
						}
					}
				}
				
				// Set-Cookie headers from the response are copied into a list. A null or empty
				// header array leaves the list empty, and an empty list is never attached to the
				// result.
				ArrayList<Header> loginCookies = new ArrayList<Header>();
				Header[] setCookieHeaderArray = _webClient.getHeaders("Set-Cookie"); 
				if(setCookieHeaderArray != null && setCookieHeaderArray.length > 0) {
					Collections.addAll(loginCookies, setCookieHeaderArray);
				}
				
				// Success fills the result from the parsed reply but keeps the id the caller sent
				// as the login id. On both outcomes _webClient is cancelled only after its body
				// and headers have been read.
				if(errorCode == 0) {
					loginClientResult = new LoginClientResult();
					loginClientResult.setLoginAction(getLoginActionType());
					
					if(!loginCookies.isEmpty()) {
						loginClientResult.setLoginCookies(loginCookies);
					}

					loginClientResult.setAssociatedDaumId(attr.getDaumid());
					loginClientResult.setLoginId(id);
					loginClientResult.setToken(attr.getAuthToken());
					loginClientResult.setRedirectUrl(attr.getRedirectUrl());
					loginClientResult.setKakaoAccountLinked(attr.isKakaoAccountLinked());
					_webClient.cancel();
				} else {
					// Error results still carry the server's button and redirect URL, plus any
					// response cookies.
					loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorCode, errorTitle, errorMessage, attr.getButton(), attr.getRedirectUrl());
					if(!loginCookies.isEmpty()) {
						loginClientResult.setLoginCookies(loginCookies);
					}
					_webClient.cancel();
				}
			}
		}
		
		return loginClientResult;
	}
	
	/**
	 * Returns the fixed action type 2, which is passed into every result this actor builds.
	 */
	@Override
	public int getLoginActionType() {
		return 2;
	}

}
