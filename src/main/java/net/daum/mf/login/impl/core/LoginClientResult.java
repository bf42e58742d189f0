/*
 * Holds the outcome of one login request: an action code, an error code with optional title and
 * message, the token, login and associated IDs, a redirect URL, an optional button list and cookie
 * headers, and two Kakao account flags. Instances come from the constructors or the getErrorResult
 * factories and are then filled through setters. LoginClientParcelableResult and LoginErrorResult
 * read it only through the getters.
 */
package net.daum.mf.login.impl.core;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.login.impl.actor.LoginActorResult;

import org.apache.http.Header;

/**
 * 사용자 인증 결과를 나타내는 객체
 */
public class LoginClientResult {

    /**
     * Action codes stored in mLoginAction to tell which request produced the result; they travel
     * as plain ints, including through LoginClientParcelableResult.
     */
    public static final int LOGIN_ACTION_LOGIN = 0;
    public static final int LOGIN_ACTION_LOGOUT = 1;
    public static final int LOGIN_ACTION_GET_TOKEN = 2;
    public static final int LOGIN_ACTION_DELETE_TOKEN = 3;
    public static final int LOGIN_ACTION_GET_LINK_TOKEN = 4;
    public static final int LOGIN_ACTION_GET_TOKEN_FROM_COOKIE = 5;
    public static final int LOGIN_ACTION_LOGIN_WITH_LINK_TOKEN = 6;
    public static final int LOGIN_ACTION_KAKAO_AUTHTOKEN = 7;
    public static final int LOGIN_ACTION_CHECK_LOGIN = 9;
    public static final int LOGIN_ACTION_REQUEST_JOIN = 10;
    public static final int LOGIN_ACTION_REQUEST_KAKAO_LINK = 11;

    /**
     * Has no setter; only the copy constructor and the six-argument getErrorResult assign it,
     * otherwise it stays null.
     */
    private List<LoginActorResult.Button> mButtons = null;
    
    private int    mLoginAction;
    private int    mErrorCode;
    private String mToken;
    private String mLoginId;
    private String mAssociatedDaumId;
    private String mKakaoEmailId;
    private String mErrorTitle;
    private String mErrorMessage;
    private String mRedirectUrl;
    private ArrayList<Header> mLoginCookies;
    private boolean mPrevKakaoAccount; // 이전에 카카오 계정으로 로그인했던 계정인가
    private boolean isKakaoAccountLinked; // 카카오 계정과 연동된 계정인가

    /**
     * Leaves every field at its default, so the action is 0, which equals LOGIN_ACTION_LOGIN, and
     * the error code is 0.
     */
    public LoginClientResult() {
    }

    /**
     * Kakao email, redirect URL, buttons and cookies stay null, and both Kakao flags stay false.
     */
    public LoginClientResult(int action, String id, String associatedDaumId, String token, int resultCode, String resultTitle, String resultMsg) {
        mLoginAction = action;
        mLoginId = id;
        mAssociatedDaumId = associatedDaumId;
        mToken = token;
        mErrorCode = resultCode;
        mErrorTitle = resultTitle;
        mErrorMessage = resultMsg;
    }

    /**
     * Copies another result under a new action code; the buttons list is shared by reference,
     * while login cookies and the two Kakao flags are not copied and stay null or false.
     * clientResult must not be null.
     */
    public LoginClientResult(int action, LoginClientResult clientResult) {
        mLoginAction = action;
        mLoginId = clientResult.getLoginId();
        mAssociatedDaumId = clientResult.getAssociatedDaumId();
        mKakaoEmailId = clientResult.getKakaoEmailId();
        mToken = clientResult.getToken();
        mErrorCode = clientResult.getErrorCode();
        mErrorTitle = clientResult.getErrorTitle();
        mErrorMessage = clientResult.getErrorMessage();
        mButtons = clientResult.getButtons();
        mRedirectUrl = clientResult.getRedirectUrl();
    }

    /**
     * Short form with no associated ID or error title, e.g. (LOGIN_ACTION_LOGOUT, id, token, 0,
     * msg) gives a result whose associated ID and title are null.
     */
    public LoginClientResult(int action, String id, String token, int resultCode, String resultMsg) {
        this(action, id, null, token, resultCode, null, resultMsg);
    }
    
    /**
     * Delegates with a null title and null buttons.
     */
    public static LoginClientResult getErrorResult(int loginAction, int errorCode, String errorMessage, String redirectUrl){
        return getErrorResult(loginAction, errorCode, null, errorMessage, null, redirectUrl);
    }

    /**
     * Sets only the action, error and redirect fields; token, IDs and cookies stay null.
     */
    public static LoginClientResult getErrorResult(int loginAction, int errorCode, String errorTitle, String errorMessage, List<LoginActorResult.Button> buttons, String redirectUrl){
        LoginClientResult impl = new LoginClientResult();
        impl.mLoginAction = loginAction;
        impl.mErrorCode = errorCode;
        impl.mErrorTitle = errorTitle;
        impl.mErrorMessage = errorMessage;
        impl.mButtons = buttons;
        impl.mRedirectUrl = redirectUrl;
        return impl;
    }
    
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorTitle(String errorTitle) {
        mErrorTitle = errorTitle;
    }

    public String getErrorTitle() {
        return mErrorTitle;
    }
    
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setLoginAction(int loginAction) {
        mLoginAction = loginAction;
    }
    
    public int getLoginAction() {
        return mLoginAction;
    }

    /**
     * Keeps the given list itself, so later changes to it show through getLoginCookies.
     */
    public void setLoginCookies(ArrayList<Header> loginCookies) {
        mLoginCookies = loginCookies;
    }

    public List<Header> getLoginCookies() {
        return mLoginCookies;
    }
    
    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
    
    public String getLoginId() {
        return mLoginId;
    }

    public String getAssociatedDaumId() {
        return mAssociatedDaumId;
    }

    /**
     * Returns the stored list itself, which may be null and may also be held by copies made
     * through the copy constructor or by LoginErrorResult.
     */
    public List<LoginActorResult.Button> getButtons(){
        return mButtons;
    }
    
    public void setLoginId(String loginId) {
        mLoginId = loginId;
    }

    public void setAssociatedDaumId(String associatedDaumId) {
        this.mAssociatedDaumId = associatedDaumId;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }

    public String getKakaoEmailId() {
        return mKakaoEmailId;
    }

    public void setKakaoEmailId(String kakaoEmailId) {
        this.mKakaoEmailId = kakaoEmailId;
    }

    public boolean isPrevKakaoAccount() {
        return mPrevKakaoAccount;
    }

    public void setPrevKakaoAccount(boolean prevKakaoAccount) {
        mPrevKakaoAccount = prevKakaoAccount;
    }

    public boolean isKakaoAccountLinked() {
        return isKakaoAccountLinked;
    }

    public void setKakaoAccountLinked(boolean isKakaoAccountLinked) {
        this.isKakaoAccountLinked = isKakaoAccountLinked;
    }
}
