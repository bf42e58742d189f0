package net.daum.mf.login.util;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.daum.mf.common.net.impl.Cookie;

import org.apache.http.Header;

/**
 * 로그인 쿠키 유틸리티
 */
public class LoginCookieUtils {

	// 5시간 30분
	private static final long LOGIN_TIMEOUT_IN_MSEC = 19800000L;

	// 직전 로그인 시간을 저장하는 변수
	private static long lastLoginTimestamp = 0;

	// used in getLoginCookies().
	private static final String DEFAULT_COOKIE_DOMAIN = "https://logins.daum.net";
	/**
	 * Replaced by the longest cookie domain after a successful login; getLoginCookies reads from
	 * it.
	 */
	private static String cookieDomain = DEFAULT_COOKIE_DOMAIN;

	// HM_CU : The session cookie name for login
	// ALCT : The session cookie name for auto login
	private static final String SESSION_COOKIE_NAME_FOR_LOGIN = "HM_CU";
	private static final String SESSION_COOKIE_NAME_FOR_AUTO = "ALCT";

	protected LoginCookieUtils() {
	}

	/**
	 * 직전 로그인 시간을 반환.
	 * @return 직전 로그인 시간
	 */
	public static long getLastLoginTimestamp() {
		return lastLoginTimestamp;
	}

	public static void updateLastLoginTimestamp() {
		lastLoginTimestamp = System.currentTimeMillis();
	}

	/**
	 * Refreshes the timestamp when any header is named HM_CU. The header value is not inspected.
	 */
	public static synchronized void updateLastLoginTimStamp(ArrayList<Header> cookies) {
		if(cookies == null) return;
		for (Header header : cookies) {
			if(header.getName().equals(LoginCookieUtils.SESSION_COOKIE_NAME_FOR_LOGIN))
			{
				lastLoginTimestamp = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 로그인 정보에 담겨 있는 쿠키 값을 설정.
	 * @param cookies
	 */
	public static synchronized void setLoginCookies(final List<Header> cookies) {
		if (cookies == null) return;
		boolean loginCookieFound = false;

		Set<String> domainSet = new HashSet<String>();
		CookieManager cookieManager = CookieManager.getInstance();
		for (Header header : cookies) {
			String cookieValue = header.getValue();
			Cookie cookie = Cookie.parseCookie(cookieValue);
			if (cookie == null) continue;

			// cookie 를 주입할 domain 준비해서 주입
			String domain = cookie.getDomain();
			if (domain != null && domain.length() > 0) {
				if (domain.startsWith(".")) {
					// 앞의 '.' 을 제거한다.
					domain = domain.substring(1);
				}
				if (cookie.isSecure()) {
					domain = "https://" + domain;
				}

				domainSet.add(domain); // 쿠키가 설정된 domain 들을 모아둔다.
				if (cookie.getName().equals(SESSION_COOKIE_NAME_FOR_LOGIN)) {
					// An HM_CU with no expiry starts the 5.5 h window. One with an expiry resets
					// the time to 0, which makes isLoggedIn false and leaves cookieDomain
					// unchanged.
					if (cookie.getExpires() <= 0) { // 만료 시간이 없는 로그인 쿠키인 경우
						lastLoginTimestamp = System.currentTimeMillis();
						loginCookieFound = true;
					} else {
						lastLoginTimestamp = 0;
					}
				}
				cookieManager.setCookie(domain, cookieValue); // 쿠키 설정에는 최대한 원본을 살려서 설정한다.
			}
		}

		if (loginCookieFound && lastLoginTimestamp > 0) { // 정상 로그인된 경우 제일 긴 domain 값을 저장
			String longestMatchingDomain = "";
			for (String domain : domainSet) {
				if (domain.length() > longestMatchingDomain.length()) {
					longestMatchingDomain = domain;
				}
			}
			cookieDomain = longestMatchingDomain;
		}
	}

	/**
	 * Same domain handling as setLoginCookies, but every stored cookie sets the caller's
	 * timestamp, whatever its name.
	 */
	public static synchronized void setLoginLocalCookies(final List<String> cookies, long timestamp) {
		if(cookies == null ) return;

		Set<String> domainSet = new HashSet<String>();
		CookieManager cookieManager = CookieManager.getInstance();
		for (String cookieValue: cookies) {
			Cookie cookie = Cookie.parseCookie(cookieValue);
			if(cookie == null ) continue;
			// cookie 를 주입할 domain 준비해서 주입
			String domain = cookie.getDomain();
			if (domain != null && domain.length() > 0) {
				if (domain.startsWith(".")) {
					// 앞의 '.' 을 제거한다.
					domain = domain.substring(1);
				}
				if (cookie.isSecure()) {
					domain = "https://" + domain;
				}

				domainSet.add(domain); // 쿠키가 설정된 domain 들을 모아둔다.
				lastLoginTimestamp = timestamp;
				cookieManager.setCookie(domain, cookieValue); // 쿠키 설정에는 최대한 원본을 살려서 설정한다.
			}
		}

		if (lastLoginTimestamp > 0) { // 정상 로그인된 경우 제일 긴 domain 값을 저장
			String longestMatchingDomain = "";
			for (String domain : domainSet) {
				if (domain.length() > longestMatchingDomain.length()) {
					longestMatchingDomain = domain;
				}
			}
			cookieDomain = longestMatchingDomain;
		}
	}

	/**
	 * 로그인 정보에 담겨 있는 지 여부
	 * @return 로그인 여부
	 */
	public static boolean isLoggedIn()
	{
		String cookies = getLoginCookies();
		// This is a substring test on the whole cookie string of cookieDomain, not a parsed name
		// match.
		if((cookies != null) && (cookies.contains(SESSION_COOKIE_NAME_FOR_LOGIN)))
		{
			long currentTime = System.currentTimeMillis();

			// 19,800,000 ms is 330 minutes. A login at time t counts until t + 19,799,999 ms.
			if(currentTime - lastLoginTimestamp < LOGIN_TIMEOUT_IN_MSEC) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 로그인 정보에서 쿠키 값을 가져옴
	 * @return (HM_CU 쿠키 존재 확인용) 불러온 쿠키 값
	 */
	public static synchronized String getLoginCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		// Null when no cookie is stored for cookieDomain; the callers treat that as logged out.
		return cookieManager.getCookie(cookieDomain); // 설정된 모든 쿠키 값 가져오기.
	}

	/**
	 * 로그인 쿠키에 HM_CU 쿠키가 설정 되어 있는지 확인 <br>
	 * 설정 되어 있지 않다면 로그인 된 상태가 아니다. <br>
	 * @return 존재 유무
	 */
	public static boolean hasLoginCookies() {
		String cookies = getLoginCookies();
		return ((cookies != null) && (cookies.contains(SESSION_COOKIE_NAME_FOR_LOGIN)));
	}

	/**
	 * 자동 로그인 쿠키가 있는지 체크 리턴
	 * @return 존재 여부
	 */
	public static boolean hasAutoLoginCookies() {
		String cookies = getLoginCookies();
		// Auto login needs both HM_CU and ALCT to be present.
		return ((cookies != null) && (cookies.contains(SESSION_COOKIE_NAME_FOR_LOGIN)) && (cookies.contains(SESSION_COOKIE_NAME_FOR_AUTO)));
	}

	// 인증 쿠키들을 만료된 값으로 덮어써서 삭제한다.
	public static void removeAuthCookie() {
		CookieManager cookieManager = CookieManager.getInstance();

		// remove single-domain cookie
		String cookieTemplate = "%s=\"\"; Domain=.daum.net; Expires=Thu, 01-Jan-1970 00:00:10 GMT; Path=/";
		for (String name : new String[] { "HIP", "HM_CU", "HTS", "NSID", "PMPROF", "PROF", "TS", "ADCK" }) {
			String value = String.format(cookieTemplate, name);
			cookieManager.setCookie("daum.net", value);
		}

		// 직전 로그인 시간을 저장하는 변수도 초기화
		lastLoginTimestamp = 0;
	}
}
