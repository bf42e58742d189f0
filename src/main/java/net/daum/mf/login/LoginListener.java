/*
 * Defines the callbacks a login client receives for login, status checks and logout, along with
 * shared constants: an extra key string, numeric error codes, Korean user-facing messages and two
 * result values. Success and status callbacks hand over a LoginStatus, while the failure callbacks
 * pass one of the LOGIN_ERROR_CODE values together with a message string.
 */
package net.daum.mf.login;

public interface LoginListener {
	/**
	 * Key under which a login status is stored as an extra; whatever writes and reads it must use
	 * this same string.
	 */
	public static final String EXTRA_LOGIN_STATUS = "extra.login.status";

	/**
	 * 로그인 진행 요청의 결과
	 */
	public static final int LOGIN_ERROR_CODE_OK = 0;
	/**
	 * Error codes run from 0 (OK) through 17 without gaps, so each value names one case;
	 * onLoginFail and onLogoutFail report them as errorCode.
	 */
	public static final int LOGIN_ERROR_CODE_IN_PROGRESS = 1;
	public static final int LOGIN_ERROR_CODE_FAILED = 2;
	public static final int LOGIN_ERROR_CODE_INCORRECT_ACCOUNT = 3;
	public static final int LOGIN_ERROR_CODE_BLOCKED = 4;
	public static final int LOGIN_ERROR_CODE_NETWORK_ERROR = 5;
	public static final int LOGIN_ERROR_CODE_SSL_ERROR = 6;
	public static final int LOGIN_ERROR_CODE_LOGIN_RESTRICT = 7;
	public static final int LOGIN_ERROR_CODE_SERVER_ERROR = 8;
	public static final int LOGIN_ERROR_CODE_EMPTY_DAUMID = 9;
	public static final int LOGIN_ERROR_CODE_EMPTY_TOKEN = 10;
	public static final int LOGIN_ERROR_CODE_EMPTY_TOKEN_FROM_SHARED_PREFS = 11;
	public static final int LOGIN_ERROR_CODE_EMPTY_TOKEN_FROM_ACCOUNT_MANAGER = 12;
	public static final int LOGIN_ERROR_CODE_EMPTY_TOKEN_BY_UNKNOWN_ACCOUNT = 13;
	public static final int LOGIN_ERROR_CODE_DECODE_TOKEN_FROM_SHARED_PREFS = 14;
	public static final int LOGIN_ERROR_CODE_DECODE_TOKEN_FROM_ACCOUNT_MANAGER = 15;
	public static final int LOGIN_ERROR_CODE_LOGIN_SERVICE_CONNECTION = 16;	
	public static final int LOGIN_ERROR_CODE_KAKAO_ACCOUNT_MISSING = 17;
	
	/**
	 * The two in-progress messages split the single IN_PROGRESS code into login and logout cases.
	 * The NETWORK_ERROR and SERVER_ERROR messages hold identical text, and TEMPORARY_ERROR has no
	 * code of the same name.
	 */
	public static final String LOGIN_ERROR_MSG_IN_PROGRESS_LOGIN = "이미 로그인 시도 중입니다.";
	public static final String LOGIN_ERROR_MSG_IN_PROGRESS_LOGOUT = "이미 로그아웃 시도 중입니다.";
	public static final String LOGIN_ERROR_MSG_INCORRECT_ACCOUNT = "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.";
	public static final String LOGIN_ERROR_MSG_BLOCKED = "로그인이 여러번 실패하여, 로그인을 임시 차단합니다.";
	public static final String LOGIN_ERROR_MSG_FAILED = "다시 시도해 주시기 바랍니다.";
	public static final String LOGIN_ERROR_MSG_NETWORK_ERROR = "네트워크 연결이 불안정합니다. 잠시 후 다시 시도해 주세요.";
	public static final String LOGIN_ERROR_MSG_SERVER_ERROR = "네트워크 연결이 불안정합니다. 잠시 후 다시 시도해 주세요.";
	public static final String LOGIN_ERROR_MSG_TEMPORARY_ERROR = "일시적인 오류입니다. 잠시 후 다시 시도해 주세요.";
	public static final String LOGIN_ERROR_MSG_SSL_ERROR = "잘못된 요청입니다. 시스템 시간을 확인하세요.";
	public static final String LOGIN_ERROR_MSG_LOGIN_RESTRICT = "아이디가 보안조치 되었습니다. 웹에서 로그인 해주세요.";

	
	/**
	 * 로그인 결과 
	 */	
	public static final int LOGIN_RESULT = 9029;	
	
	/**
	 * A separate value one above LOGIN_RESULT, so the two results can be told apart.
	 */
	public static final int KAKAO_ACCOUNT_LINK_RESULT = 9030;	
	
    /**
     * 로그인/자동로그인 성공
     * @param loginStatus 로그인 상태 정보
     */
    public void onLoginSuccess(LoginStatus loginStatus);
    
    /**
     * 로그인 상태 확인
     * @param loginStatus 로그인 상태
     */
    public void onLoginStatus(LoginStatus loginStatus);

    /**
     * 로그인/자동로그인 실패
     * @param errorCode 오류 코드
     * @param errorMessage 오류 메시지
     */
    public void onLoginFail(int errorCode, String errorMessage);
    
    /**
     * 로그아웃 시작
     * @param loginStatus 로그인 상태 정보
     */
    @Deprecated
    public void onLogoutStart(LoginStatus loginStatus);
    
    /**
     * 로그아웃 성공
     * @param loginStatus 로그인 상태 정보
     */
    public void onLogoutSuccess(LoginStatus loginStatus);
    
    /**
     * 로그아웃 실패
     * @param errorCode 오류 코드
     * @param errorMessage 오류 메시지
     */
    public void onLogoutFail(int errorCode, String errorMessage);

}
