/*
 * Shared base for the login request actors. It holds the JSON reply keys, status strings and POST
 * parameter names that subclasses use, the WebClient a subclass creates for each request, and
 * network timeout values. A subclass builds its client and calls setKeepAliveIfNeeded before
 * posting. Once the request has failed or its reply has been read, it calls restoreHttpKeepAlive
 * with the value it saved, and cancel stops whichever client was stored last.
 */
package net.daum.mf.login.impl.actor;

import android.os.Build;

import net.daum.mf.common.net.WebClient;

public abstract class LoginActor {

    public static String KEY_AUTH_TOKEN = "authToken";
    public static String KEY_DAUM_ID = "daumid";
    public static String KEY_LOGIN_ID = "loginid";

    public static String KEY_RESULT_CODE = "result";
    public static String KEY_TITLE = "title";
    public static String KEY_MESSAGE = "message";
    public static String KEY_BUTTON = "button";
    public static String KEY_REDIRECT_URL = "redirectUrl";
    public static String KEY_KAKAO_EMAIL_ID = "kakaoEmailId";
    public static String KEY_KAKAO_ACCOUNT_LINKED = "isKakaoAccountLinked";

    /**
     * Holds the same key, "result", as KEY_RESULT_CODE, so both read the same reply field.
     */
    public static String KEY_STATUS_CODE = "result";

    public static String DEFAULT_ENCODING = "utf-8";

    /**
     * Subclasses match these with contains, which is substring matching. Success and the logged-in
     * states are full phrases, while the others are bare numbers that match any status text
     * containing them.
     */
    public static final String LOGIN_STATUS_SUCCESS = "200 OK";
    public static final String LOGIN_STATUS_BAD_REQUEST = "400";
    public static final String LOGIN_STATUS_PWD_MISMATCH = "405";
    public static final String LOGIN_STATUS_SERVER_NOT_FOUND = "404";
    public static final String LOGIN_STATUS_TEMPORARILY_BLOCKED = "408";
    public static final String LOGIN_STATUS_NEWLY_BLOCKED = "407";
    public static final String LOGIN_STATUS_LOGGED_IN = "201 Logged In";
    public static final String LOGIN_STATUS_LOGGED_OUT = "202 Not Logged In";
    public static final String LOGIN_STATUS_CAPTCHA = "406";
    public static final String LOGIN_STATUS_ABUSING_IP_BLOCKED = "420";
    public static final String LOGIN_STATUS_LOGIN_RESTRICT = "410";
    public static final String LOGIN_STATUS_NOT_LINKED_KAKAOACCOUNT = "440";
    /**
     * Replaced by a subclass at the start of each request, so cancel acts on the latest client. It
     * is null until a request has started.
     */
    protected WebClient _webClient = null;

    /**
     * 로그인에 필요한 파라미터명
     */
    public static final String LOGIN_PARAM_LOGIN_ID = "id";
    public static final String LOGIN_PARAM_PASSWORD = "pw";
    public static final String LOGIN_PARAM_ACCESS_TOKEN = "access_token";
    public static final String LOGIN_PARAM_AUTH_TOKEN = "authtoken";
    public static final String LOGIN_PARAM_SERVICE_NAME = "service";
    public static final String LOGIN_PARAM_URL = "url";
    public static final String LOGIN_PARAM_VERSION = "version";
    public static final String LOGIN_PARAM_SIMPLE_LOGIN = "simplelogin";
    public static final String LOGIN_PARAM_PLATFORM = "platform";

    /**
     * 프로덕션 로그인 서버 기본 URL
     */
    protected static final String BASE_URL_PRODUCTION = "https://logins.portal.example";
    protected static final String BASE_MEMBER_URL_PRODUCTION = "https://member.portal.example";

    /**
     * HTTP Header의 Cookies에 대한 헤더명
     */
    protected static final String HTTP_HEADER_NAME_COOKIES = "Set-Cookie";

    /**
     * abstract methods
     */
    abstract public int getLoginActionType();

    /**
     * Both stay 0 until setNetworkTimeout is called. This class only stores and returns them.
     */
    private int _connectionTimeout;
    private int _socketTimeout;

    /**
     * Does nothing if no request has created a client yet.
     */
    public void cancel() {
        if (_webClient != null)
            _webClient.cancel();

    }

    public void setNetworkTimeout(int connectionTimeout, int socketTimeout) {
        _connectionTimeout = connectionTimeout;
        _socketTimeout = socketTimeout;
    }

    public int getConnectionTimeout() {
        return _connectionTimeout;
    }

    public int getSocketTimeout() {
        return _socketTimeout;
    }

    // IM-A830S 에서만 Keep-Alive 연결 시 SSL 핸드셰이크 중
    // NullPointerException 이 발생하는 문제가 있어 예외처리함.

    public void setKeepAliveIfNeeded(WebClient webClient, boolean enable){
        // On the one model named here, the client's keep-alive setting is left as it is, for the
        // reason given above. Every other model gets enable passed straight through.
        if(!Build.MODEL.equalsIgnoreCase("IM-A830S")){
            webClient.setKeepAlive(enable);
        }

    }

    /** Puts back the http.keepAlive value saved before a request, or clears it if it was unset. */
    protected static void restoreHttpKeepAlive(String prevHttpKeepAlive) {
        // The clear branch is needed because System.setProperty throws on a null value, so an
        // unset property can only be put back by clearing it.
        if (prevHttpKeepAlive != null) {
            System.setProperty("http.keepAlive", prevHttpKeepAlive);
        } else {
            System.clearProperty("http.keepAlive");
        }
    }

}
