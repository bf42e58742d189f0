/*
 * Logs in with a Kakao access token. The token is posted to the account server's Kakao token
 * endpoint for the named service, together with the stored login cookies, and the JSON reply
 * becomes a LoginClientResult. doLogin follows the same steps as the password login: input check,
 * up to two posts with http.keepAlive switched off, body read, result text mapped to an error
 * code, and Set-Cookie headers copied into the result. It also applies the inherited connection
 * and socket timeouts, logs SSL failures and maps a 440 result to code 17. The inherited
 * _webClient is replaced on each call that passes the input check.
 */
package net.daum.mf.login.impl.actor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

public class LoginActorKakaoAuthToken extends LoginActor {

    private static final String TAG = LoginActorKakaoAuthToken.class.getSimpleName();

    private static final String AUTH_URI = "https://logins.daum.net/accounts/kakaoauthtoken.do?url=http://(*)%s";

    public LoginClientResult doLogin(Context context, Map<String, String> loginParameterMap) {
        LoginClientResult loginClientResult = null;

        int errorCode = 2;
        String errorTitle = null;
        String errorMessage = "다시 시도해 주시기 바랍니다.";

        String serviceName = loginParameterMap.get("service");
        String token = loginParameterMap.get("access_token");

        // A null or empty access_token fails at once with code 3 and the same wrong id or password
        // message as the password login, without any request.
        if (TextUtils.isEmpty(token)) {
            errorCode = 3;
            errorMessage = "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.";

            loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorCode, errorMessage, null);
        } else {

            ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
            httpParams.add(new BasicNameValuePair("access_token", token));
            httpParams.add(new BasicNameValuePair("platform", "android"));
            httpParams.add(new BasicNameValuePair("version", MobileLoginLibrary.getInstance().getVersion()));

            String encodingOfAuthResult = DEFAULT_ENCODING;

            String prevHttpKeepAlive = System.getProperty("http.keepAlive");
            System.setProperty("http.keepAlive", "false");
            _webClient = new WebClient();
            setKeepAliveIfNeeded(_webClient, false);
            _webClient.setUserAgent(HttpProtocolUtils.getUserAgent(context, serviceName));

            // Timeouts are applied only when positive. Zero or a negative value leaves the
            // WebClient's own settings in place.
            if (getConnectionTimeout() > 0) {
                _webClient.setConnectionTimeout(getConnectionTimeout());
            }
            if (getSocketTimeout() > 0) {
                _webClient.setSocketTimeout(getSocketTimeout());
            }

            boolean isNetworkError = false;
            try {
                // A false return counts as a failed attempt, and the same post is sent once more.
                // Two failures give code 5.
                if (!_webClient.requestPost(String.format(AUTH_URI, serviceName), httpParams, LoginCookieUtils.getLoginCookies())) {
                    // retry once more
                    setKeepAliveIfNeeded(_webClient, true);
                    if (!_webClient.requestPost(String.format(AUTH_URI, serviceName), httpParams, LoginCookieUtils.getLoginCookies())) {
                        errorCode = 5;
                        errorMessage = "네트워크 연결이 불안정합니다. 잠시 후 다시 시도해 주세요.";
                        isNetworkError = true;
                    }
                }
            } catch (SSLException e) {
                // An SSLException from either attempt is logged with its stack trace and ends the
                // attempts with code 6.
                Log.e(TAG, "requestPost failed", e);

                errorCode = 6;
                errorMessage = "잘못된 요청입니다. 시스템 시간을 확인하세요.";
                isNetworkError = true;
            }

            // No body is read on this path, but the keep-alive property is still restored before
            // returning.
            if (isNetworkError) {
                restoreHttpKeepAlive(prevHttpKeepAlive);
                loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorCode, errorMessage, null);
            } else {
                String authResult = _webClient.getContentString(encodingOfAuthResult);

                // The saved keep-alive setting is put back, or cleared again if it was unset.
                restoreHttpKeepAlive(prevHttpKeepAlive);

                LoginActorResult attr = LoginActorResult.parseFromJsonString(authResult);

                String result = attr.getResult();
                // The result text is matched by substring, in this order. "200 OK" is success.
                // "440" gives code 17. 400 or 405 give code 3. Otherwise the server's title and
                // message are used only when both are non-empty, with 406, 407, 408 or 420 giving
                // 4, 410 giving 7, and anything else code 2 with the generic text. Unlike the
                // password login, 404 is not in the code 3 list, so "404" with a title and message
                // ends as code 2.
                if (result.contains("200 OK")) {
                    errorCode = 0;
                    errorMessage = null;
                } else {
                    if (result.contains("440")) {
                        errorCode = 17;
                        // Code 17 is returned with both title and message null.
                        errorMessage = null;
                    } else if (result.contains("400") || result.contains("405")) {
                        errorCode = 3;
                        errorMessage = "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.";
                    } else {
                        if (!TextUtils.isEmpty(attr.getTitle()) && !TextUtils.isEmpty(attr.getMessage())) {
                            errorTitle = attr.getTitle();
                            errorMessage = attr.getMessage();
                            if (result.contains("406") || result.contains("407") || result.contains("408") || result.contains("420")) {
                                errorCode = 4;
                            } else if (result.contains("410")) {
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

                // Set-Cookie headers from the response are gathered. If none are present, the list
                // stays empty and is not attached.
                ArrayList<Header> loginCookies = new ArrayList<Header>();
                Header[] setCookieHeaderArray = _webClient.getHeaders("Set-Cookie");
                if (setCookieHeaderArray != null && setCookieHeaderArray.length > 0) {
                    Collections.addAll(loginCookies, setCookieHeaderArray);
                }

                // Success takes the login id, Daum id, Kakao email id, token, link flag and
                // redirect URL all from the parsed reply.
                if (errorCode == 0) {
                    loginClientResult = new LoginClientResult();
                    loginClientResult.setLoginAction(getLoginActionType());
                    loginClientResult.setLoginId(attr.getLoginid());
                    loginClientResult.setAssociatedDaumId(attr.getDaumid());
                    loginClientResult.setKakaoEmailId(attr.getKakaoEmailId());
                    loginClientResult.setToken(attr.getAuthToken());
                    if (!loginCookies.isEmpty()) {
                        loginClientResult.setLoginCookies(loginCookies);
                    }
                    loginClientResult.setKakaoAccountLinked(attr.isKakaoAccountLinked());
                    loginClientResult.setRedirectUrl(attr.getRedirectUrl());
                    _webClient.cancel();
                } else {
                    // Error results keep the server's button and redirect URL, plus any response
                    // cookies.
                    loginClientResult = LoginClientResult.getErrorResult(getLoginActionType(), errorCode, errorTitle, errorMessage, attr.getButton(), attr.getRedirectUrl());
                    if (!loginCookies.isEmpty()) {
                        loginClientResult.setLoginCookies(loginCookies);
                    }
                    // _webClient is cancelled on both outcomes only after its headers have been
                    // read.
                    _webClient.cancel();
                }
            }
        }

        return loginClientResult;
    }

    /**
     * Fixed action type 7 is passed into every result from this actor.
     */
    @Override
    public int getLoginActionType() {
        return 7;
    }
}
