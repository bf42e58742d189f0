/*
 * Exchanges login credentials for a token tied to a service. It posts id, password, auth token,
 * simple-login flag, platform and version to an exchange URL that has the service name formatted
 * into it, and retries once if the post returns false. The parsed reply is then mapped to a
 * LoginClientResult. On success the result carries the reply's cookies, associated id, token and
 * redirect URL. On failure, the reply's button and redirect URL go into the error result.
 */
package net.daum.mf.login.impl.actor;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

public class LoginActorGetLinkToken extends LoginActor {

    private static final String TAG = "LoginActorGetLinkToken";
    /**
     * The %s is filled with the service parameter by String.format on each post, so a null service
     * becomes the text "null".
     */
    private static final String AUTH_URI = BASE_URL_PRODUCTION + "/accounts/exchangeauthtoken.do?url=http://(*)%s";

    public LoginClientResult doGetLinkToken(Context context, Map<String, String> loginParameterMap) {
        int failedCode = 2;

        String title = null;
        String message = "다시 시도해 주시기 바랍니다.";

        String id = loginParameterMap.get(LoginActor.LOGIN_PARAM_LOGIN_ID);
        String password = loginParameterMap.get(LoginActor.LOGIN_PARAM_PASSWORD);
        String authToken = loginParameterMap.get(LoginActor.LOGIN_PARAM_AUTH_TOKEN);
        String service = loginParameterMap.get(LoginActor.LOGIN_PARAM_SERVICE_NAME);
        String simple = loginParameterMap.get(LoginActor.LOGIN_PARAM_SIMPLE_LOGIN);

        LoginClientResult ret;
        boolean hasNetworkError = false;
        // A request is sent only when an id is given and at least one of password and authToken is
        // empty. With no id, or with both password and token present, the code 3 error is returned
        // without any request.
        if (!TextUtils.isEmpty(id) && (TextUtils.isEmpty(password) || TextUtils.isEmpty(authToken))) {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair(LoginActor.LOGIN_PARAM_LOGIN_ID, id));
            postParams.add(new BasicNameValuePair(LoginActor.LOGIN_PARAM_PASSWORD, password));
            postParams.add(new BasicNameValuePair(LoginActor.LOGIN_PARAM_AUTH_TOKEN, authToken));
            postParams.add(new BasicNameValuePair(LoginActor.LOGIN_PARAM_SIMPLE_LOGIN, simple));
            postParams.add(new BasicNameValuePair(LoginActor.LOGIN_PARAM_PLATFORM, "android"));
            postParams.add(new BasicNameValuePair(LoginActor.LOGIN_PARAM_VERSION, MobileLoginLibrary.getInstance().getVersion()));

            // The global value is saved so it can be put back once the request fails or the reply
            // is read. Until then it applies to every connection in the process.
            String savedKeepAlive = System.getProperty("http.keepAlive");
            // Forced off while this request runs. savedKeepAlive is restored on both the
            // network-error path and the reply path.
            System.setProperty("http.keepAlive", "false");

            _webClient = new WebClient();
            setKeepAliveIfNeeded(_webClient, false);
            String userAgent = HttpProtocolUtils.getUserAgent(context, service);

            _webClient.setUserAgent(userAgent);

            try {
                // The URL is formatted again for each attempt. After a false return, keep-alive is
                // enabled on the client and the post is retried exactly once.
                boolean requested = _webClient.requestPost(String.format(AUTH_URI, service), postParams, LoginCookieUtils.getLoginCookies());

                if (!requested) {
                    setKeepAliveIfNeeded(_webClient, true);

                    if (!_webClient.requestPost(String.format(AUTH_URI, service), postParams, LoginCookieUtils.getLoginCookies())) {
                        // 재시도한 요청도 실패한 경우
                        failedCode = 5;
                        message = "네트워크 연결이 불안정합니다. 잠시 후 다시 시도해 주세요.";

                        hasNetworkError = true;
                    }
                }
            } catch (SSLException ex) {
                // An SSL failure on either attempt ends the request here with code 6, and no
                // further retry is made.
                failedCode = 6;
                message = "잘못된 요청입니다. 시스템 시간을 확인하세요.";

                hasNetworkError = true;
            }

            if (hasNetworkError) {
                restoreHttpKeepAlive(savedKeepAlive);
                ret = LoginClientResult.getErrorResult(getLoginActionType(), failedCode, message, null);
            } else {
                String contentString = _webClient.getContentString(DEFAULT_ENCODING);

                // The earlier value is restored, or the property is cleared if it was unset.
                restoreHttpKeepAlive(savedKeepAlive);

                // The status, title and message used below come from this parsed object, which
                // also supplies the token, associated id, button and redirect URL for the result.
                LoginActorResult loginActorResult = LoginActorResult.parseFromJsonString(contentString);
                
                String statusCode = loginActorResult.getResult();
                String tempTitle = loginActorResult.getTitle();
                String tempMessage = loginActorResult.getMessage();

                // Success is tested first, then 400, 405 and 404 map to code 3. Because contains
                // matches substrings, a status such as "405 mismatch" takes the code 3 branch.
                if (statusCode.contains(LOGIN_STATUS_SUCCESS)) {
                    failedCode = 0;
                } else if (statusCode.contains(LOGIN_STATUS_BAD_REQUEST) || statusCode.contains(LOGIN_STATUS_PWD_MISMATCH)
                        || statusCode.contains(LOGIN_STATUS_SERVER_NOT_FOUND)) {
                    failedCode = 3;
                    message = "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.";
                } else {
                    // 그 밖의 오류: 서버가 제목과 메시지를 준 경우에만 그대로 사용
                    if (TextUtils.isEmpty(tempTitle) || TextUtils.isEmpty(tempMessage)) {
                        failedCode = 2;
                        message = "다시 시도해 주시기 바랍니다.";
                    } else {
                        // 기타 에러들
                        title = tempTitle;
                        message = tempMessage;

                        // For example, a status of "420" with a title and message becomes code 4
                        // and shows the server's own title and message.
                        if (statusCode.contains(LoginActor.LOGIN_STATUS_CAPTCHA)
                                || statusCode.contains(LoginActor.LOGIN_STATUS_NEWLY_BLOCKED)
                                || statusCode.contains(LoginActor.LOGIN_STATUS_TEMPORARILY_BLOCKED)
                                || statusCode.contains(LoginActor.LOGIN_STATUS_ABUSING_IP_BLOCKED)) {
                            failedCode = 4;
                        } else if (statusCode.contains(LOGIN_STATUS_LOGIN_RESTRICT)) {
                            failedCode = 7;
                        } else {
                            // Unrecognised statuses drop the server's title and message and use
                            // the generic retry text.
                            failedCode = 2;
                            title = null;
                            message = "다시 시도해 주시기 바랍니다.";
                        }
                    }
                }

                if (failedCode == 0) {
                    // 로그인에 성공한 경우 각각의 정보를 담는 부분입니다.
                    ret = new LoginClientResult();
                    ret.setLoginAction(getLoginActionType());

                    // 쿠키 정보를 담는 부분입니다.
                    ArrayList<Header> listLoginCookies = new ArrayList<Header>();
                    // Cookie headers are attached only when the reply carries at least one
                    // Set-Cookie header.
                    Header[] headers = _webClient.getHeaders(HTTP_HEADER_NAME_COOKIES);
                    if (headers != null && headers.length > 0) {
                        Collections.addAll(listLoginCookies, headers);
                        ret.setLoginCookies(listLoginCookies);
                    }

                    // The associated id, token and redirect URL come from the parsed reply, while
                    // the login id is the one the caller passed in.
                    ret.setAssociatedDaumId(loginActorResult.getDaumid());
                    ret.setLoginId(id);
                    ret.setToken(loginActorResult.getAuthToken());
                    ret.setRedirectUrl(loginActorResult.getRedirectUrl());

                    _webClient.cancel();
                } else {
                    _webClient.cancel();
                    // Unlike the network-error path, this error result also carries the reply's
                    // button and redirect URL.
                    ret  = LoginClientResult.getErrorResult(getLoginActionType(), failedCode, title, message, loginActorResult.getButton()/*button*/, loginActorResult.getRedirectUrl()/*url*/);
                }
            }
        } else {
            ret = LoginClientResult.getErrorResult(getLoginActionType(), 3, "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.", null);
        }

        return ret;
    }

    /**
     * @see net.daum.mf.login.impl.actor.LoginActor#getLoginActionType()
     */
    @Override
    public int getLoginActionType() {
        // Type 4 is written into every success and error result built above.
        return 4;
    }
}
