/*
 * Sends a login request to the account server with the id and auth token from the parameter map,
 * then turns the JSON reply into a LoginClientResult. The JVM-wide http.keepAlive property is
 * switched off for the request and restored on every path that follows the request. If the first
 * post returns false, it is retried once with keep-alive enabled on the client. SSL failures and a
 * second failed post become network error results, while other IO errors propagate. The reply's
 * result code is matched by substring to pick an error type, and any Set-Cookie headers are
 * attached to success and error results alike.
 */
package net.daum.mf.login.impl.actor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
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

public class LoginActorLogin extends LoginActor {
	private static final String TAG = "LoginActorLogin";
	
	/**
	 * The service identifier is substituted for %s each time the URL is built, so both attempts
	 * target the same address.
	 */
	private static final String AUTH_URI = "https://logins.daum.net/accounts/authtoken.do?url=http://(*)%s";
	
	@Override
	public int getLoginActionType() {
		return 0;
	}

	/**
	 * Never returns null: every path ends in either a success result or an error result, unless a
	 * non-SSL IOException is rethrown.
	 */
	public LoginClientResult doLogin(Context context, Map<String, String> loginParameterMap) throws IOException {
		LoginClientResult loginClientResult = null;
		String title = null;
		String msg = "다시 시도해 주시기 바랍니다.";
		int errorType = 2;
		String serviceIdentifier = null;

		serviceIdentifier = loginParameterMap.get("service");
		String loginInput = loginParameterMap.get("id");
		String authToken = loginParameterMap.get("authtoken");

		// A missing or empty id, or a missing or empty token, is rejected before the keep-alive
		// property is touched, with error type 9 or 10, so nothing needs restoring on these
		// returns.
		if (TextUtils.isEmpty(loginInput)) {
			msg = "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.";
			errorType = 9;
			return LoginClientResult.getErrorResult(getLoginActionType(), errorType, msg, null);
		} else if (TextUtils.isEmpty(authToken)) {
			msg = "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.";
			errorType = 10;
			return LoginClientResult.getErrorResult(getLoginActionType(), errorType, msg, null);
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("id", loginInput));

		params.add(new BasicNameValuePair("authtoken", authToken));
		params.add(new BasicNameValuePair("platform", "android"));
		params.add(new BasicNameValuePair("version", MobileLoginLibrary.getInstance().getVersion()));

		// The global keep-alive setting is saved and forced off for this request, so it can be put
		// back once a reply has been read or the request has failed.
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

		boolean networkErrorFlag = false;
		try {
			// If this post returns false, the client is switched to keep-alive and the same post
			// is sent once more, with cookies read again; only a second false counts as a network
			// error (type 5).
			if (!_webClient.requestPost(String.format(AUTH_URI, serviceIdentifier), params, LoginCookieUtils.getLoginCookies())) {
				setKeepAliveIfNeeded(_webClient, true);
				if (!_webClient.requestPost(String.format(AUTH_URI, serviceIdentifier), params, LoginCookieUtils.getLoginCookies())) {
					msg = "네트워크 연결이 불안정합니다. 잠시 후 다시 시도해 주세요.";
					errorType = 5;
					networkErrorFlag = true;
				}
			}
		} catch (SSLException e) {
			Log.e(TAG, "requestPost failed", e);
			errorType = 6;
			msg = "잘못된 요청입니다. 시스템 시간을 확인하세요.";
			networkErrorFlag = true;
		} catch (IOException e) {
			restoreHttpKeepAlive(oldKeepAlive);
			throw e;
		}

		if (networkErrorFlag) {
			restoreHttpKeepAlive(oldKeepAlive);
			loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorType, msg, null);
		} else {
			// The body is read while keep-alive is still forced off; the property is restored only
			// afterwards.
			String resultStr = _webClient.getContentString(DEFAULT_ENCODING);

			// The earlier value is put back, or the property is cleared if it was unset.
			restoreHttpKeepAlive(oldKeepAlive);

			// The parser turns a missing or unparsable reply into an empty result code, which
			// matches none of the checks below and ends as error type 2.
			LoginActorResult parsedResult = LoginActorResult.parseFromJsonString(resultStr);
			String tempResultCode = parsedResult.getResult();

			// Example: a code containing "406" with a non-empty title and message gives error type
			// 4 and keeps the server's title and message. The same code with an empty title falls
			// to the last branch: the generic message and type 2.
			if (tempResultCode.contains("200 OK")) {
				errorType = 0;
				msg = null;
			} else if (tempResultCode.contains("400") 
					|| tempResultCode.contains("405")
					|| tempResultCode.contains("404")) {
				msg = "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.";
				errorType = 3;
			} else if (!TextUtils.isEmpty(parsedResult.getTitle()) && !TextUtils.isEmpty(parsedResult.getMessage())) {
				title = parsedResult.getTitle();
				msg = parsedResult.getMessage();
				if (tempResultCode.contains("406")
						|| tempResultCode.contains("407")
						|| tempResultCode.contains("408")
						|| tempResultCode.contains("420")) {
					errorType = 4;
				} else if (tempResultCode.contains("410")) {
					errorType = 7;
				} else {
					title = null;
					msg = "다시 시도해 주시기 바랍니다.";
					errorType = 2;
				}
			} else {
				title = null;
				msg = "다시 시도해 주시기 바랍니다.";
				errorType = 2;
			}

			// Set-Cookie headers are gathered whether login succeeded or failed, and are attached
			// to the result only when at least one was present.
			ArrayList<Header> cookies = new ArrayList<Header>();
			Header[] headerArray = _webClient.getHeaders("Set-Cookie");

			if (headerArray != null && headerArray.length > 0) {
				Collections.addAll(cookies, headerArray);
			}

			if (errorType == 0) {
				loginClientResult = new LoginClientResult();
				loginClientResult.setLoginAction(getLoginActionType());
				loginClientResult.setLoginId(parsedResult.getLoginid());
				loginClientResult.setToken(parsedResult.getAuthToken());
				if (!cookies.isEmpty()) {
					loginClientResult.setLoginCookies(cookies);
				}
				loginClientResult.setAssociatedDaumId(parsedResult.getDaumid());
				loginClientResult.setRedirectUrl(parsedResult.getRedirectUrl());
				loginClientResult.setKakaoAccountLinked(parsedResult.isKakaoAccountLinked());

				// The client is cancelled only after the body and headers have been read from it.
				_webClient.cancel();
			} else {
				loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorType, title, msg, parsedResult.getButton(), parsedResult
						.getRedirectUrl());
				if (!cookies.isEmpty()) {
					loginClientResult.setLoginCookies(cookies);
				}

				_webClient.cancel();
			}
		}
		return loginClientResult;
	}
}
