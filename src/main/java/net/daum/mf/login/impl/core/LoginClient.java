package net.daum.mf.login.impl.core;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.daum.mf.login.impl.actor.LoginActorDeleteToken;
import net.daum.mf.login.impl.actor.LoginActorGetLinkToken;
import net.daum.mf.login.impl.actor.LoginActorGetToken;
import net.daum.mf.login.impl.actor.LoginActorGetTokenFromCookie;
import net.daum.mf.login.impl.actor.LoginActorKakaoAuthToken;
import net.daum.mf.login.impl.actor.LoginActorLogin;
import net.daum.mf.login.impl.actor.LoginActorLogout;
import net.daum.mf.login.impl.actor.LoginActorManager;

/**
 * 로그인 관련 기능을 제공하는 클라이언트. 일반 로그인에서부터 카카오 로그인까지 이 객체를 통해 인증을 요청한다.
 *
 */
public class LoginClient {

    /**
     * Both timeouts stay 0 until setNetworkTimeout is called. Each request reads them only when it
     * builds its actor, so a change affects later requests only.
     */
    Context _context;
    private int _connectionTimeout;
    private int _socketTimeout;
    String _serviceName;

    /**
     * 현재 진행중인 로그인 작업을 취소한다.
     */
    public void cancel() {
        // LoginActorManager is reached through getInstance, so this cancels whichever actor is
        // registered there, possibly one started by another LoginClient. Between requests the
        // registered actor is null.
        LoginActorManager.getInstance().cancelCurrentActor();
    }

    /**
     * LoginClient 객체를 생성한다.
     */
    public LoginClient(Context context, String serviceName) {
        _context = context;
        _serviceName = serviceName;
    }

    /**
     * 사용자의 ID, 비밀번호를 이용하여 로그인에 필요한 인증 토큰을 요청한다.
     *
     * @param loginId 로그인 ID
     * @param password 비밀번호
     * @param simplelogin 호출자에서 자동로그인을 원하는 지의 여부
     * @return LoginClientResult 객체로 인증 요청 결과와 각종 데이터를 반환한다.
     * @throws IOException 네트워크 통신 에러의 경우 예외가 발생한다.
     */
    public LoginClientResult requestToken(String loginId, String password, boolean simplelogin) throws IOException {
        // Every request follows the same steps: build a fresh actor, give it the timeouts,
        // register it as current so cancel() can reach it, run the call, then clear the
        // registration. Registration comes first because the call returns only when the request
        // has finished.
        LoginActorGetToken loginActor = new LoginActorGetToken();
        loginActor.setNetworkTimeout(_connectionTimeout, _socketTimeout);
        LoginActorManager loginActorManager = LoginActorManager.getInstance();
        loginActorManager.setCurrentActor(loginActor);

        Map<String, String> loginParameterMap = new HashMap<String, String>();
        loginParameterMap.put("id", loginId);
        loginParameterMap.put("pw", password);
        loginParameterMap.put("service", _serviceName);
        // The flag is sent as the literal text "true" or "false".
        loginParameterMap.put("simplelogin", simplelogin ? "true" : "false");

        LoginClientResult loginResult = loginActor.doGetToken(_context, loginParameterMap);

        loginActorManager.setCurrentActor(null);

        return loginResult;
    }

    /**
     * WebView 쿠키를 이용하여 로그인에 필요한 인증 토큰을 요청한다.
     *
     * @return LoginClientResult 객체로 인증 요청 결과와 각종 데이터를 반환한다.
     * @throws IOException
     */
    public LoginClientResult requestTokenFromCookie() throws IOException {
        LoginActorGetTokenFromCookie loginActorGetTokenFromCookie = new LoginActorGetTokenFromCookie();
        loginActorGetTokenFromCookie.setNetworkTimeout(_connectionTimeout, _socketTimeout);
        LoginActorManager loginActorManager = LoginActorManager.getInstance();
        loginActorManager.setCurrentActor(loginActorGetTokenFromCookie);

        Map<String, String> loginParameterMap = new HashMap<String, String>();
        loginParameterMap.put("service", _serviceName);

        LoginClientResult loginResult = loginActorGetTokenFromCookie.doGetToken(_context, loginParameterMap);

        loginActorManager.setCurrentActor(null);

        return loginResult;
    }

    /**
     * 다음 아이디와 인증 토큰으로 연동 토큰을 요청한다. 이 메소드는 클라이언트와 서버간에 통신하므로 네트워크
     * 상태를 반드시 확인한 후 사용하여야 한다.
     *
     * @param loginId 로그인에 사용할 다음 아이디
     * @param token 인증 토큰
     * @return LoginClientResult 객체로 인증 요청 결과와 각종 데이터를 반환한다.
     */
    public LoginClientResult requestLinkToken(String loginId, String token) {
        LoginActorGetLinkToken loginActor = new LoginActorGetLinkToken();
        loginActor.setNetworkTimeout(_connectionTimeout, _socketTimeout);
        LoginActorManager loginActorManager = LoginActorManager.getInstance();
        loginActorManager.setCurrentActor(loginActor);

        Map<String, String> loginParameterMap = new HashMap<String, String>();
        loginParameterMap.put("id", loginId);
        loginParameterMap.put("authtoken", token);
        loginParameterMap.put("service", _serviceName);
        // A link token request never asks for automatic login, whatever the caller wants.
        loginParameterMap.put("simplelogin", "false");
        LoginClientResult result = loginActor.doGetLinkToken(_context, loginParameterMap);

        loginActorManager.setCurrentActor(null);

        return result;
    }

    /**
     * 로그아웃할 때 인증 토큰의 삭제를 요청한다.
     * 
     * @param loginId 로그인 ID
     * @param token 기존에 로그인을 요청할 때 사용한 인증 토큰
     * @return LoginClientResult 객체로 로그아웃 요청 결과와 각종 데이터를 반환한다.
     * @throws IOException
     */
    public LoginClientResult deleteToken(String loginId, String token) throws IOException {
        LoginActorDeleteToken logoutActor = new LoginActorDeleteToken();
        logoutActor.setNetworkTimeout(_connectionTimeout, _socketTimeout);
        LoginActorManager loginActorManager = LoginActorManager.getInstance();
        loginActorManager.setCurrentActor(logoutActor);

        Map<String, String> loginParameterMap = new HashMap<String, String>();
        loginParameterMap.put("service", _serviceName);
        loginParameterMap.put("id", loginId);
        loginParameterMap.put("authtoken", token);

        LoginClientResult loginResult = logoutActor.doDeleteToken(_context, loginParameterMap);

        loginActorManager.setCurrentActor(null);

        return loginResult;
    }

    /**
     * 인증 토큰으로 자동 로그인을 시도할 때 이 메소드를 호출해야 한다.
     * 
     * @param loginId 로그인 ID
     * @param token 기존에 로그인을 요청할 때 사용한 인증 토큰
     * @return LoginClientResult 객체로 로그인 요청 결과와 각종 데이터를 반환한다.
     * @throws IOException
     */
    public LoginClientResult login(String loginId, String token) throws IOException {
        LoginActorLogin loginActor = new LoginActorLogin();
        loginActor.setNetworkTimeout(_connectionTimeout, _socketTimeout);
        LoginActorManager loginActorManager = LoginActorManager.getInstance();
        loginActorManager.setCurrentActor(loginActor);

        Map<String, String> loginParameterMap = new HashMap<String, String>();
        loginParameterMap.put("service", _serviceName);
        loginParameterMap.put("id", loginId);
        loginParameterMap.put("authtoken", token);

        LoginClientResult loginResult = loginActor.doLogin(_context, loginParameterMap);

        loginActorManager.setCurrentActor(null);

        return loginResult;
    }

    /**
     * 서버에 로그아웃을 요청한다.
     * 
     * @param webviewCookieString 로그아웃 요청에 함께 보낼 쿠키 문자열.
     * @return LoginClientResult 객체로 로그아웃 요청 결과와 각종 데이터를 반환한다.
     * @throws IOException
     */
    public LoginClientResult logout(String webviewCookieString) throws IOException {
        LoginActorLogout logoutActor = new LoginActorLogout();
        logoutActor.setNetworkTimeout(_connectionTimeout, _socketTimeout);
        LoginActorManager loginActorManager = LoginActorManager.getInstance();
        loginActorManager.setCurrentActor(logoutActor);

        // Unlike the other requests, logout takes the service name and the cookie string as
        // separate arguments rather than a parameter map.
        LoginClientResult logoutResult = logoutActor.doLogout(_context, _serviceName, webviewCookieString);

        loginActorManager.setCurrentActor(null);

        return logoutResult;
    }

    /**
     * Sends the access token under the "access_token" key together with the service name, using
     * the same register, call and clear steps as the other requests.
     */
    public LoginClientResult requestKakaoLogin(String accessToken) {
        LoginActorKakaoAuthToken actor = new LoginActorKakaoAuthToken();
        actor.setNetworkTimeout(_connectionTimeout, _socketTimeout);

        LoginActorManager loginActorManager = LoginActorManager.getInstance();
        loginActorManager.setCurrentActor(actor);

        Map<String, String> loginParameterMap = new HashMap<String, String>();
        loginParameterMap.put("service", _serviceName);
        loginParameterMap.put("access_token", accessToken);

        LoginClientResult result = actor.doLogin(_context, loginParameterMap);

        loginActorManager.setCurrentActor(null);

        return result;
    }

    /**
     * Values are only stored here and handed to each actor at the start of a request. A request
     * already running keeps the values it started with.
     */
    public void setNetworkTimeout(int connectionTimeout, int socketTimeout) {
        _connectionTimeout = connectionTimeout;
        _socketTimeout = socketTimeout;
    }
}
