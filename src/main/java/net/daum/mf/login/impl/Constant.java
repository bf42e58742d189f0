package net.daum.mf.login.impl;

public final class Constant
{
    /**
     * Status codes for the account service; 0 to 4 run in sequence and the invalid code jumps to
     * 9, so any code that maps or ranges over these values must not assume they are contiguous.
     */
    public static final int LOGIN_ACCOUNT_SERVICE_ENABLED = 0;
    public static final int LOGIN_ACCOUNT_SERVICE_MISSING = 1;
    public static final int LOGIN_ACCOUNT_SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int LOGIN_ACCOUNT_SERVICE_DISABLED = 3;
    public static final int LOGIN_ACCOUNT_SERVICE_NEED_TO_RUN = 4;
    public static final int LOGIN_ACCOUNT_SERVICE_INVALID = 9;
    
    public static final int REQUEST_REDIRECT_URL = 2000;
    
    /**
     * Prefix string that marks an id as a phone-number id.
     */
    public static final String PREFIX_PHONE_NUMBER_ID = "#";
    
    /**
     * 카카오링크 Extra Action key.
     */
    public static final String FLAG_KAKAO_ACCOUNT_LINK_WITH_LOGGEDIN_USER = "KAKAO ACCOUNT LINK WITH LOGGED IN USER";
    /**
     * Keys for extras passed in launch intents; the strings are the lookup keys, so changing one
     * breaks any sender or receiver still using the old value.
     */
    public static final String EXTRA_KEY_NO_UI = "extra.key.no.ui";
    
    public static final String EXTRA_KEY_KAKAO_LOGIN = "extra.key.kakao.login";
    
    public static final String EXTRA_KEY_REDIRECT_URL = "extra.key.redirect.url";
    
    /**
     * The NOSSL variants use plain http and the others https; the login form is served from both
     * login.daum.net and logins.daum.net, while logout only uses logins.daum.net.
     */
    public static final String WEB_LOGINVIEW_NEW_NOSSL_URL = "http://login.daum.net/accounts/loginform.do";
    public static final String WEB_LOGINVIEW_OLD_URL = "https://login.daum.net/accounts/loginform.do";
    public static final String WEB_LOGINVIEW_NEW_URL = "https://logins.daum.net/accounts/loginform.do";
    public static final String WEB_LOGOUT_NEW_NOSSL_URL = "http://logins.daum.net/accounts/logout.do";
    public static final String WEB_LOGOUT_NEW_URL = "https://logins.daum.net/accounts/logout.do";
    
    public static final int MIN_VERSION_CODE_SIMPLE_LOGIN_SUPPORT = 120;
    /**
     * The class name starts with the package name given next, so the two describe one component
     * and must be changed together.
     */
    public static final String AUTHENTICATOR_CLASS_NAME = "net.daum.android.daum.accountmanage.LoginAccountService";
    public static final String AUTHENTICATOR_PACKAGE_NAME = "net.daum.android.daum";
    
    // 로그인 글루
    public static final String LOGIN_GLUE = "daumloginglue://";
    /**
     * Each glue URL is LOGIN_GLUE plus a path; because these are compile-time constant
     * expressions, changing LOGIN_GLUE changes all of them.
     */
    public static final String LOGIN_GLUE_ERROR = LOGIN_GLUE + "error";
    public static final String LOGIN_GLUE_KAKAO_LOGIN = LOGIN_GLUE + "login?action=kakaologin";
    public static final String LOGIN_GLUE_KAKAO_AUTHTOKEN = LOGIN_GLUE + "login?action=kakaoauthtoken";
    public static final String LOGIN_GLUE_KAKAO_ACCOUNT_UNLINK =  LOGIN_GLUE + "login?action=kakaoaccountunlink";
    public static final String LOGIN_GLUE_OPEN_MEMBER_HOME =  LOGIN_GLUE + "login?action=openmemberhome";
    public static final String LOGIN_GLUE_KEEP_WEBVIEW_LOGIN =  LOGIN_GLUE + "login?action=keepwebviewlogin";
    public static final String LOGIN_GLUE_WITHDRAW_MEMBER =  LOGIN_GLUE + "login?action=withdrawmember";
    public static final String LOGIN_GLUE_WEBVIEW_LOGIN = LOGIN_GLUE + "login?action=webviewlogin";
    public static final String LOGIN_GLUE_POST_KAKAO_ACCOUNT_LINK = LOGIN_GLUE + "login?action=postkakaoaccountlink";


    public static final String LINK_RESULT_RECEIVER = "link.result.receiver";
    
    /**
     * The EXTRA_ prefix marks a key read from an intent, while RESULT_ keys name values placed in
     * a result bundle.
     */
    public static final String EXTRA_KEY_ERROR_MESSAGE = "extra.key.error.message";
    public static final String RESULT_KEY_ERROR_MESSAGE = "result.key.error.message";
    public static final String RESULT_KEY_ERROR_CODE = "result.key.error.code";

    public static final String EXTRA_KEY_ACCOUNT_TYPE_FOR_COOKIELOGIN = "extra.key.account.type";
    
    public static final String RESULT_KEY_LOGIN_LINK_TOKEN = "result.key.login.link.token";
    public static final String RESULT_KEY_LOGIN_ACCOUNT = "result.key.login.account";
    public static final String RESULT_KEY_LOGIN_ID = "result.key.login.id";
    /**
     * LoginAccountLinkApi stores its LoginResultReceiver under this key in single-callback mode,
     * so the link activity can report back to that one listener.
     */
    public static final String EXTRA_SINGLE_CALLBACK_RESULT_RECEIVER = "extra.single.callback.result.receiver";
    
    public static final String JOIN_URL = "https://member.daum.net/m/join/join.do";
    public static final String FIND_ID_URL = "https://member.daum.net/m/find/id.do";
    public static final String FIND_PASSWORD_URL = "https://member.daum.net/m/find/password.do";
    /**
     * Expands to FIND_PASSWORD_URL with "?action=loginid-check" appended.
     */
    public static final String FIND_PASSWORD_URL_FOR_PHONE = FIND_PASSWORD_URL + "?action=loginid-check";
    /**
     * These two customer-service pages use plain http, unlike the member pages around them.
     */
    public static final String PHONE_FAQ_URL = "http://cs.daum.net/m/faq/faqlist/29547";
    public static final String CUSTOMER_SERVICE_URL = "http://cs.daum.net/m/faq/site/297";
    public static final String MY_INFO_URL = "https://member.daum.net/m/home.daum";

    /** 카카오 링크 사용자 플로우 예외처리를 위한 TAG 정의 */
    public static final String TAG_KAKAOLINK = "KAKAO ACCOUNT LINK";

    /** 다음계정에 카카오 링크 하기 위한 URL*/
    public static final String WEB_KAKAO_ACCOUNT_LINK_FORM_URL = "https://member.daum.net/m/kakaoaccount/linkform.daum";
    /**
     * The logged-out link URL ends in .do and the logged-in one in .daum; the two differ only in
     * that extension.
     */
    public static final String WEB_KAKAO_ACCOUNT_LINK_URL_OPEN_MEMBER_HOME = "https://member.daum.net/m/kakaoaccount/openhome.do";
    public static final String WEB_KAKAO_ACCOUNT_LINK_URL_WITH_LOGGEDOUT_USER = "https://member.daum.net/m/kakaoaccount/link.do";
    public static final String WEB_KAKAO_ACCOUNT_LINK_URL_WITH_LOGGEDIN_USER = "https://member.daum.net/m/kakaoaccount/link.daum";
}
