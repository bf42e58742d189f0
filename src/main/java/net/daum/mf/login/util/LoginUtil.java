package net.daum.mf.login.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import net.daum.mf.ex.login.AutoLoginListener;
import net.daum.mf.ex.login.LoginExListener;
import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginAccountLinkListener;
import net.daum.mf.login.LoginAccountLinkStatus;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.SimpleLoginListener;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.LoginApi;
import net.daum.mf.login.impl.LoginApiInternal;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.tasks.TaskManager;

@TargetApi(8)
public class LoginUtil {

	private static final byte[][] VALID_PUBLIC_SIGNATURES = {
		Base64.decode("MIICiTCCAfKgAwIBAgIES5n/gDANBgkqhkiG9w0BAQUFADCBhzELMAkGA1UEBhMCODIxJDAiBgNVBAgTGzcxNCBIYW5uYW0tZG9uZyBZb3VuZ3Nhbi1ndTEOMAwGA1UEBxMFU2VvdWwxGDAWBgNVBAoTD01vYmlsZSBTdHJhdGVneTESMBAGA1UECxMJTW9iaWxlIFNVMRQwEgYDVQQDEwtKYWV3b29rIEtpbTAgFw0xMDAzMTIwODQ2NTZaGA8zMDA5MDcxMzA4NDY1NlowgYcxCzAJBgNVBAYTAjgyMSQwIgYDVQQIExs3MTQgSGFubmFtLWRvbmcgWW91bmdzYW4tZ3UxDjAMBgNVBAcTBVNlb3VsMRgwFgYDVQQKEw9Nb2JpbGUgU3RyYXRlZ3kxEjAQBgNVBAsTCU1vYmlsZSBTVTEUMBIGA1UEAxMLSmFld29vayBLaW0wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMGzA0geR2Zm5P6f7xzK2peq6ToRoDy8M9/Dx81eG6nWQjbwHhclVJ04JWLleAw8uR/u1uDHwnjizXzjW/DP6ORT+25OCnO/jb404Cvw0FWPdKPUI1+S0n9IErzzX5IA2mgECcszTzvO6SJTE0YFcS/ZctiNBAMjkG5jc0+ccWAZAgMBAAEwDQYJKoZIhvcNAQEFBQADgYEAHmK4KU90591lP9g8e7HWTJhIkFIv1LxuJR6+qlgvB2EmM9RXRCld1fZ3AuRRgBfX2MYi9gHRxOlU9p/yVAk5+A3zCLVj9aqzKb6uHihxMkOL6PwMaLjA5VfF1Bbne0x3ajZj0vKG07qLHjNNnNp4+qjVSbC2dBjOQ8M+/3vDo4U=", Base64.DEFAULT),
		Base64.decode("MIIB5TCCAU6gAwIBAgIETroN1zANBgkqhkiG9w0BAQUFADA3MQswCQYDVQQGEwJVUzEQMA4GA1UEChMHQW5kcm9pZDEWMBQGA1UEAxMNQW5kcm9pZCBEZWJ1ZzAeFw0xMTExMDkwNTIxMjdaFw00MTExMDEwNTIxMjdaMDcxCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCJh4aI2mEGfxuNJ6Oj3jVq5eL+3qv8+THIX3OxT1aWh1XAEJkEtGG1JqPoPe27I8WkWMWpCLuQ0g1u2rE7KrkAzlZQrmcly9AJlS0qGBieCAoaGUeYMa2IP2CuoOIQCuR3eB6ed1gJo126826pk+pTyiMI5JM/NyY99TtBPRT/AQIDAQABMA0GCSqGSIb3DQEBBQUAA4GBABI4fnEU/OO7FIBwSbqehPFUMql/6k4dPHoRYxNuIjmsAzHc9ufRc4ZqJfYdBXImqVe3HRD5N9XddUCxkZaF4RXEWUUwTNCvSP7JNaZQ/WZfb/M9S67WpB5bBTfJD4uo38g4CZRQt4GKkGweMfaOhx/PsENLj5RigYY4Bq9kNmLw", Base64.DEFAULT),
	};

	public static boolean isLoginIdByPhone(String loginId) {

		if (loginId != null && loginId.length() > 1 && loginId.substring(0, 1).equals("#"))
			return true;

		return false;
	}

	public static String getLoginIdForUi(LoginAccount loginAccount) {

		if (loginAccount == null)
			return "";

		//카카오 계정 연동시 카카오 계정을 화면에 표시함.
		if (loginAccount.isKakaoAccount() && loginAccount.isKakaoAccountLinked() && !TextUtils.isEmpty(loginAccount.getKakaoEmailId()))
			return loginAccount.getKakaoEmailId();

		return getLoginIdForUi(loginAccount.getLoginId());
	}
	
	protected LoginUtil(){};

	/***
	 * '#' <- 이 기호를 제거해 준다.
	 */
	public static String getLoginIdForUi(String loginId) {
		if (loginId != null && loginId.length() > 1 && loginId.substring(0, 1).equals("#"))
			return loginId.substring(1, loginId.length());

		return loginId;
	}

	/**
	 * 간편로그인 사용가능 여부를 확인한다.
	 * 
	 * @param context 어플리케이션 Context
	 * 
	 * @return 가능: 0, 다음App 미설치: 1, 특정버전 미만: 2, 사용중지: 3, 기타: 9
	 */
	public static int isSimpleLoginAvailable(Context context) {

		PackageManager pm = context.getPackageManager();
		
		int result = 1;
		
		try {
			PackageInfo pi = pm.getPackageInfo("net.daum.android.daum", PackageManager.GET_SIGNATURES);

			// 패키지 메니저에서 직접 앱의 서명을 받아옴
			PackageInfo myPackage = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

			byte[] cert1 = verifySignature(pi, VALID_PUBLIC_SIGNATURES);
			byte[] cert2 = verifySignature(myPackage, VALID_PUBLIC_SIGNATURES);

			if (cert1 == null || cert1.length == 0 || !Arrays.equals(cert1, cert2)) {
				//서명이 다르면 사용가능이 아니다. 
				return 9;
			}

			//다음App의 버전체크 
			if (pi.versionCode < 120)
				return 2;

			if (pm.getApplicationInfo("net.daum.android.daum", 0).enabled == false) {
				return 3;
			}

			result = 0;

		} catch (PackageManager.NameNotFoundException e) {
			// Not installed
		}

		return result;
	}

	/**
	 * 정의한 public key 를 가지고 있는 App인지 체크한다.
	 * 
	 * @param packageInfo
	 * @param validPublicSignatures
	 */
	private static byte[] verifySignature(PackageInfo packageInfo, byte[][] validPublicSignatures) {

		byte[] EMPTY_ARRAY = new byte[0];

		try {

			CertificateFactory cf = CertificateFactory.getInstance("X509");

			if (packageInfo.signatures.length != 1) {
				return null;
			}

			// App Cert
			X509Certificate appCert;
			appCert = (X509Certificate)(cf.generateCertificate(new ByteArrayInputStream(packageInfo.signatures[0].toByteArray())));

			// Check valid or time to live
			appCert.checkValidity();

			byte[] packageSignature = packageInfo.signatures[0].toByteArray();

			//허용한 키값 비교. 
			for (int i = 0; i < validPublicSignatures.length; i++) {
				byte[] validPublicSignature = validPublicSignatures[i];
				if (Arrays.equals(validPublicSignature, packageSignature)) {
					return validPublicSignature;
				}
			}

			return EMPTY_ARRAY;
		} catch (CertificateExpiredException e) {
			Log.e("LoginUtil", "CertificateExpiredException", e);
		} catch (CertificateNotYetValidException e) {
			Log.e("LoginUtil", "CertificateNotYetValidException", e);
		} catch (CertificateException e) {
			Log.e("LoginUtil", "CertificateException", e);
		} catch (NullPointerException e) {
			Log.e("LoginUtil", "NPE", e);
		}

		return EMPTY_ARRAY;
	}

	/**
	 * <strong>[DEPRECATED]</strong> LoginLibrary Api를 통해서 로그인 처리로 변경 예정.<br/>
	 * 자동로그인(다음App로그인, 내장된 계정)과 간편로그인(다음App로그인) 처리를 위한 Helper함수 WebView에서 로그인, 로그아웃이
	 * 필요한 시점에 항상 이 함수를 그대로 호출해서 처리한다. <br/>
	 * 
	 * <br/>
	 * <br/>
	 * 이 함수 호출되기 전에 웹뷰에서 url 가로채기가 있어야 한다 LoginLaunchActivity 샘플 참조<br/>
	 * 
	 * @param activity
	 *            '-' 로그인 연결이후 페이지로 바로 이동 시키기 위해서 activity 가 필요하다
	 * @param autoLoginListener
	 *            '-' 자동로그인 처리 callback
	 * @param loginListener
	 *            '-' 간편로그인 처리 calblack
	 * @param url
	 *            '-' 웹뷰가 전달한 url
	 * @param webView
	 *            '-' 로그인 연결이후 페이지로 바로 이동 시키기 위해서 webView 가 필요하다
	 */
	@Deprecated
	public static boolean handleLoginUrl(final Activity activity, AutoLoginListener autoLoginListener,
		LoginExListener loginListener, String url, WebView webView) {

		boolean retValue = true;

		if (isLoginUrl(url)) {

			// "url" 에 대한 값 추출
			String temp = getUrlParamFromQuery(url);
			if (TextUtils.isEmpty(temp)) {
				temp = "http://m.daum.net";
			}

			final String redirectUrl = temp;
			
			// 로그인이 필요한 순간
			LoginAccountManager accountManager = LoginAccountManager.getInstance();
			LoginAccount defaultLoginAccount = accountManager.getLastLoginAccount();

			// 이전에 로그인 했던 계정이 있다면 account manager가 알아서 last logged in account를 채워주므로 무조건 지워줌.
			LoginCookieUtils.removeAuthCookie();

			// 계정관리 리스트에 자동로그인 기능을 수행하고자 하는 계정이 있다면 자동 로그인으로 진행
			if (defaultLoginAccount != null && defaultLoginAccount.isAutoLogin()) {

				MobileLoginLibrary.getInstance().startAutoLogin(new SimpleLoginListener() {
					@Override
					public void onLoginSuccess(LoginStatus loginStatus) {
						loginStatus.setRedirectUrl(redirectUrl);
						autoLoginListener.onAutoLoginSuccess(new net.daum.mf.ex.login.LoginStatus(loginStatus));
					}

					@Override
					public void onLoginFail(int resultCode, String errorMessage) {

						// 예외처리
						LoginApi loginApi = new LoginApi(new SimpleLoginListener() {
							@Override
							public void onLoginSuccess(LoginStatus loginStatus) {
								loginStatus.setRedirectUrl(redirectUrl);
								loginListener.onLoginSuccess(new net.daum.mf.ex.login.LoginStatus(loginStatus));
							}

							@Override
							public void onLoginFail(int resultCode, String errorMessage) {
								loginListener.onLoginFail(resultCode, errorMessage);
							};
						});

						loginApi.startSimpleLoginActivity(activity, true);
					}
				});

			} else {
				MobileLoginLibrary.getInstance().startSimpleLoginActivity(activity, new SimpleLoginListener() {

					@Override
					public void onLoginSuccess(LoginStatus loginStatus) {
						loginStatus.setRedirectUrl(redirectUrl);
						loginListener.onLoginSuccess(new net.daum.mf.ex.login.LoginStatus(loginStatus));
					}

					@Override
					public void onLoginFail(int resultCode, String errorMessage) {
						loginListener.onLoginFail(resultCode, errorMessage);
					}

				});

			}

		}
		else if (url.startsWith("https://logins.daum.net/accounts/logout.do") || url.startsWith("http://logins.daum.net/accounts/logout.do")) {

			// 로그아웃 요청이 들어왔을 때
			MobileLoginLibrary.getInstance().startLogout(activity, new SimpleLoginListener() {

				@Override
				public void onLogoutSuccess(LoginStatus loginStatus) {
					loginListener.onLogoutSuccess(new net.daum.mf.ex.login.LoginStatus(loginStatus));
				}

				@Override
				public void onLoginFail(int resultCode, String errorMessage) {
					loginListener.onLogoutFail(resultCode, errorMessage);
				}

			});

		} else {
			// 처리할 URI 가 아닌 경우
			retValue = false;
		}

		return retValue;
	}

	/**
	 * <strong>[DEPRECATED]</strong> LoginLibrary Api를 통해서 로그인 처리로 변경 예정.<br/>
	 * 자동로그인(다음App로그인, 내장된 계정)과 간편로그인(다음App로그인) 처리를 위한 Helper함수 WebView에서 로그인, 로그아웃이
	 * 필요한 시점에 항상 이 함수를 그대로 호출해서 처리한다. <br/>
	 * 
	 * <br/>
	 * <br/>
	 * 이 함수 호출되기 전에 웹뷰에서 url 가로채기가 있어야 한다 LoginLaunchActivity 샘플 참조<br/>
	 * 
	 * @param activity
	 *            '-' 로그인 연결이후 페이지로 바로 이동 시키기 위해서 activity 가 필요하다
	 * @param autoLoginListener
	 *            '-' 자동로그인 처리 callback
	 * @param loginListener
	 *            '-' 간편로그인 처리 calblack
	 * @param url
	 *            '-' 웹뷰가 전달한 url
	 */
	@Deprecated
	public static boolean handleLoginUrl(final Activity activity, net.daum.mf.login.AutoLoginListener autoLoginListener, LoginListener loginListener, String url, WebView view) {
		boolean retValue = true;

		if (isLoginUrl(url)) {
			String temp = getUrlParamFromQuery(url);

			if (TextUtils.isEmpty(temp)) {
				temp = "http://m.daum.net";
			}

			final String redirectUrl = temp;

			LoginAccountManager accountManager = LoginAccountManager.getInstance();
			// 저장된 계정이 있는가?
			LoginAccount lastLoginAccount = accountManager.getLastLoginAccount();

			// 로그인이 필요한 순간 무조건, 지워줌
			// 이전에 로그인 했던 계정이 있다면 account manager가 알아서 last logged in account를 채워주므로 무조건 지워줌.
			LoginCookieUtils.removeAuthCookie();

			// 계정관리 리스트에 자동로그인 기능을 수행하고자 하는 계정이 있다면 자동 로그인으로 진행
			if (lastLoginAccount != null && lastLoginAccount.isAutoLogin()) {
				MobileLoginLibrary.getInstance().startAutoLogin(new SimpleLoginListener() {
					@Override
					public void onLoginSuccess(LoginStatus loginStatus) {
						loginStatus.setRedirectUrl(redirectUrl);
						autoLoginListener.onAutoLoginSuccess(loginStatus);
					}

					@Override
					public void onLoginFail(int resultCode, String errorMessage) {
						// 자동로그인 처리가 실패했을 때 예외처리
						LoginApi loginApi = new LoginApi(new SimpleLoginListener() {

							@Override
							public void onLoginSuccess(LoginStatus loginStatus) {
								loginStatus.setRedirectUrl(redirectUrl);
								loginListener.onLoginSuccess(loginStatus);
							}

							@Override
							public void onLoginFail(int resultCode, String errorMessage) {
								loginListener.onLoginFail(resultCode, errorMessage);
							};
						});

						// 간편로그인 화면 표시
						loginApi.startSimpleLoginActivity(activity, true);
					}
				});
			} else {
				MobileLoginLibrary.getInstance().startSimpleLoginActivity(activity, new SimpleLoginListener() {

					@Override
					public void onLoginSuccess(LoginStatus loginStatus) {
						loginStatus.setRedirectUrl(redirectUrl);
						loginListener.onLoginSuccess(loginStatus);
					}

					@Override
					public void onLoginFail(int resultCode, String errorMessage) {
						loginListener.onLoginFail(resultCode, errorMessage);
					}
				});
			}
		} else if (url.startsWith("https://logins.daum.net/accounts/logout.do") || url.startsWith("http://logins.daum.net/accounts/logout.do")) {
			MobileLoginLibrary.getInstance().startLogout(activity, loginListener);
		} else {
			// 처리할 URI 가 아닌 경우
			retValue = false;
		}

		return retValue;
	}
	
	/**
	 * <strong>[DEPRECATED]</strong> LoginLibrary Api를 통해서 로그인 처리로 변경 예정.<br/>
	 * 자동로그인(다음App로그인, 내장된 계정)과 간편로그인(다음App로그인) 처리를 위한 Helper함수 WebView에서 로그인, 로그아웃이
	 * 필요한 시점에 항상 이 함수를 그대로 호출해서 처리한다. <br/>
	 * 
	 * <br/>
	 * <br/>
	 * 이 함수 호출되기 전에 웹뷰에서 url 가로채기가 있어야 한다 LoginLaunchActivity 샘플 참조<br/>
	 * 
	 * @param activity
	 *            '-' 로그인 연결이후 페이지로 바로 이동 시키기 위해서 activity 가 필요하다
	 * @param loginListener
	 *            '-' 간편로그인 처리 calblack
	 * @param url
	 *            '-' 웹뷰가 전달한 url
	 */
	@Deprecated
	public static boolean handleLoginUrl(final Activity activity, LoginListener loginListener, String url) {
		return shouldOverrideUrlLoading(activity, null, url, loginListener);
	}

	/**
	 * <strong>[DEPRECATED]</strong> LoginLibrary Api를 통해서 로그인 처리로 변경 예정.<br/>
	 * 자동로그인(다음App로그인, 내장된 계정)과 간편로그인(다음App로그인) 처리를 위한 Helper함수 WebView에서 로그인, 로그아웃이
	 * 필요한 시점에 항상 이 함수를 그대로 호출해서 처리한다. <br/>
	 * 
	 * <br/>
	 * <br/>
	 * 이 함수 호출되기 전에 웹뷰에서 url 가로채기가 있어야 한다 LoginLaunchActivity 샘플 참조<br/>
	 * 
	 * @param activity
	 *            '-' 로그인 연결이후 페이지로 바로 이동 시키기 위해서 activity 가 필요하다
	 * @param url
	 *            '-' 웹뷰가 전달한 url
	 */
	@Deprecated
	public static boolean handleLoginUrl(final Activity activity, String url) {
		return shouldOverrideUrlLoading(activity, (WebView)null, url);
	}

	/**
	 * url query param 값에서 파라미터명 "url" 에 지정된 값을 얻어온다
	 * 
	 * @param url
	 *            '-' url
	 */
	public static String getUrlParamFromQuery(String url) {

		Uri uri = Uri.parse(url);

		String redirectUrl = "";

		try {
			redirectUrl = uri.getQueryParameter("url");
		} catch (UnsupportedOperationException e) {
			Log.e("LoginUtil", "UnsupportedOperationException", e);
		} catch (Exception e) {
			Log.e("LoginUtil", "Exception", e);
		}

		return redirectUrl;
	}

	/**
	 * 로그인 페이지 URL
	 * Login Url 여부 판단.
	 * 
	 * @param url
	 */
	public static boolean isLoginUrl(String url) {
		if (url.startsWith("https://logins.daum.net/accounts/loginform.do") || url.startsWith("http://login.daum.net/accounts/loginform.do") || url.startsWith("https://login.daum.net/accounts/loginform.do")) {
			return true;
		}

		return false;
	}

	/**
	 * 로그아웃 페이지 URL
	 * 
	 * Logout Url 여부 판단.
	 * 
	 * @param url
	 */
	public static boolean isLogoutUrl(String url) {
		if ((url.startsWith("https://logins.daum.net/accounts/logout.do") || url.startsWith("http://logins.daum.net/accounts/logout.do"))) {
			return true;
		}

		return false;
	}

	public static boolean isKakaoAcountLinkUrlWithLoggedInUser(String url) {
		if ((url.startsWith("https://member.daum.net/m/kakaoaccount/linkform.daum"))) {
			return true;
		}

		return false;
	}

	public static boolean isDaumLoginGlue(String url) {
		if ((url.startsWith("daumloginglue://"))) {
			return true;
		}

		return false;
	}

	public static boolean isUrlForLoginLibrary(String url) {

		if (!TextUtils.isEmpty(url) && (isLoginUrl(url) || isLogoutUrl(url) || isKakaoAcountLinkUrlWithLoggedInUser(url) || isDaumLoginGlue(url))) {
			return true;
		}

		return false;
	}

	/**
	 * 자동로그인(다음App로그인, 내장된 계정)과 간편로그인(다음App로그인) 처리를 위한 Helper함수 WebView에서 로그인, 로그아웃이
	 * 필요한 시점에 항상 이 함수를 그대로 호출해서 처리한다. <br/>
	 * 
	 * <br/>
	 * <br/>
	 * 이 함수 호출되기 전에 웹뷰에서 url 가로채기가 있어야 한다 LoginLaunchActivity 샘플 참조<br/>
	 * 
	 * @param activity
	 *            '-' 로그인 연결이후 페이지로 바로 이동 시키기 위해서 activity 가 필요하다
	 * @param loginListener
	 *            '-' 간편로그인 처리 calblack
	 * @param url
	 *            '-' 웹뷰가 전달한 url
	 */
	public static boolean shouldOverrideUrlLoading(final Activity activity, final WebView webView, String url, final LoginListener loginListener) {
		boolean retValue = true;

		String temp = getUrlParamFromQuery(url);
		if (TextUtils.isEmpty(temp)) {
			temp = "http://m.daum.net";
		}

		final String redirectUrl = temp;

		if (isLoginUrl(url)) {
			LoginAccountManager accountManager = LoginAccountManager.getInstance();

			LoginAccount defaultLoginAccount = accountManager.getLastLoginAccount();

			// 이전에 로그인 했던 계정이 있다면 account manager가 알아서 last logged in account를 채워주므로 무조건 지워줌.
			LoginCookieUtils.removeAuthCookie();

			// 계정관리 리스트에 자동로그인 기능을 수행하고자 하는 계정이 있다면 자동 로그인으로 진행
			if (defaultLoginAccount != null && defaultLoginAccount.isAutoLogin()) {

				MobileLoginLibrary.getInstance().startAutoLogin(new SimpleLoginListener() {
					@Override
					public void onLoginSuccess(LoginStatus status) {
						status.setRedirectUrl(redirectUrl);
						loginListener.onLoginSuccess(status);
					}

					@Override
					public void onLoginFail(int resultCode, String errorMessage) {

						// 예외처리
						LoginApi loginApi = new LoginApi(new SimpleLoginListener() {
							@Override
							public void onLoginSuccess(LoginStatus status) {
								status.setRedirectUrl(redirectUrl);
								loginListener.onLoginSuccess(status);
							}

							@Override
							public void onLoginFail(int resultCode, String errorMessage) {
								loginListener.onLoginFail(resultCode, errorMessage);
							};
						});

						loginApi.startSimpleLoginActivity(activity, true);
					}
				});

			} else {
				MobileLoginLibrary.getInstance().startSimpleLoginActivity(activity, new SimpleLoginListener() {

					@Override
					public void onLoginSuccess(LoginStatus status) {
						status.setRedirectUrl(redirectUrl);
						loginListener.onLoginSuccess(status);
					}

					@Override
					public void onLoginFail(int resultCode, String errorMessage) {
						loginListener.onLoginFail(resultCode, errorMessage);
					}

				});

			}

		} else if (isLogoutUrl(url)) {
			MobileLoginLibrary.getInstance().startLogout(activity, new SimpleLoginListener() {
				@Override
				public void onLogoutSuccess(LoginStatus status) {
					status.setRedirectUrl(redirectUrl);
					loginListener.onLogoutSuccess(status);
				}
			});
		} else if (isKakaoAcountLinkUrlWithLoggedInUser(url)) {
			LoginListenerManager.getInstance().addLoginAccountLinkListener(new LoginAccountLinkListener() {

				@Override
				public void onLinkSuccess(LoginAccountLinkStatus status) {
					// 연결이 성공한 후 webview 를 reload 하여 변경된 내용을 적용한다 
					if (webView != null) {
						webView.reload();
					}
				}

				@Override
				public void onLinkFail(int resultCode, String errorMessage, String associatedDaumId) {
					// 사용자가 취소하거나 연결을 실패한 경우 .. 별도로 처리 없음 
				}
			});

			LoginApiInternal loginApiInternal = new LoginApiInternal(loginListener);
			loginApiInternal.startKakaoAccountLinkStartActivity(activity, redirectUrl);
		} else {
			retValue = handleLoginGlue(url);
		}

		return retValue;
	}

	/**
	 * 자동로그인(다음App로그인, 내장된 계정)과 간편로그인(다음App로그인) 처리를 위한 Helper함수 WebView에서 로그인, 로그아웃이
	 * 필요한 시점에 항상 이 함수를 그대로 호출해서 처리한다. <br/>
	 * 
	 * <br/>
	 * <br/>
	 * 이 함수 호출되기 전에 웹뷰에서 url 가로채기가 있어야 한다 LoginLaunchActivity 샘플 참조<br/>
	 * 
	 * @param activity
	 *            '-' 로그인 연결이후 페이지로 바로 이동 시키기 위해서 activity 가 필요하다
	 * @param url
	 *            '-' 웹뷰가 전달한 url
	 */
	public static boolean shouldOverrideUrlLoading(final Activity activity, final WebView webView, String url) {
		boolean retValue = true;

		String temp = getUrlParamFromQuery(url);
		if (TextUtils.isEmpty(temp)) {
			temp = "http://m.daum.net";
		}

		final String redirectUrl = temp;

		if (isLoginUrl(url)) {
			LoginAccountManager accountManager = LoginAccountManager.getInstance();

			LoginAccount defaultLoginAccount = accountManager.getLastLoginAccount();

			// 이전에 로그인 했던 계정이 있다면 account manager가 알아서 last logged in account를 채워주므로 무조건 지워줌.
			LoginCookieUtils.removeAuthCookie();

			LoginApiInternal loginApiInternal = new LoginApiInternal();

			// 계정관리 리스트에 자동로그인 기능을 수행하고자 하는 계정이 있다면 자동 로그인으로 진행
			if (defaultLoginAccount != null && defaultLoginAccount.isAutoLogin()) {
				loginApiInternal.startAutoLoginWithRedirectUrl(activity, defaultLoginAccount.getLoginId(), redirectUrl);
			} else {
				loginApiInternal.startSimpleLoginActivityWithRedirectUrl(activity, redirectUrl);
			}

		} else if (url.startsWith("https://logins.daum.net/accounts/logout.do") || url.startsWith("http://logins.daum.net/accounts/logout.do")) {
			MobileLoginLibrary.getInstance().startLogout(activity, new SimpleLoginListener() {
				@Override
				public void onLogoutSuccess(LoginStatus status) {
					status.setRedirectUrl(redirectUrl);
					LoginListenerManager.getInstance().deliverLogoutSuccess(status);
				}
			});
		} else if (webView != null && isKakaoAcountLinkUrlWithLoggedInUser(url)) {
			LoginListenerManager.getInstance().addLoginAccountLinkListener(new LoginAccountLinkListener() {

				@Override
				public void onLinkSuccess(LoginAccountLinkStatus status) {
					// 연결이 성공한 후 webview 를 reload 하여 변경된 내용을 적용한다 
					webView.reload();
				}

				@Override
				public void onLinkFail(int resultCode, String errorMessage, String associatedDaumId) {
					// 사용자가 취소하거나 연결을 실패한 경우 .. 별도로 처리 없음 
				}
			});

			LoginApiInternal loginApiInternal = new LoginApiInternal();
			loginApiInternal.startKakaoAccountLinkStartActivity(activity, redirectUrl);
		} else {
			retValue = handleLoginGlue(url);
		}

		return retValue;
	}

	
	private static boolean handleLoginGlue(String url) {
		if (url.startsWith("daumloginglue://login?action=kakaoaccountunlink")) {
			LoginAccountManager loginAccountManager = LoginAccountManager.getInstance();

			LoginAccount lastLoginAccount = loginAccountManager.getLastLoginAccount();

			if (lastLoginAccount == null)
				return true;

			LoginAccount updateLoginAccount = new LoginAccount();

			updateLoginAccount.setLoginId(lastLoginAccount.getAssociatedDaumId());

			updateLoginAccount.setAssociatedDaumId(lastLoginAccount.getAssociatedDaumId());
			updateLoginAccount.setKakaoEmailId(null);

			// 연동해제 시 계정 타입 3 은 1 로 바꾸어 준다
			updateLoginAccount.setAccountType(lastLoginAccount.getAccountType() == LoginAccount.LOGIN_ACCOUNT_TYPE_KAKAO
				? LoginAccount.LOGIN_ACCOUNT_TYPE_AUTO
				: lastLoginAccount.getAccountType());
			updateLoginAccount.setKakaoAccountLinked(false);

			loginAccountManager.updateAccount(updateLoginAccount, true);

			return true;

		} else if (url.startsWith("daumloginglue://login?action=withdrawmember")) {

			// 로그인 계정 초기화
			
			// 1. 계정 체크.
			LoginAccountManager accountManager = LoginAccountManager.getInstance();

			LoginAccount defaultLoginAccount = accountManager.getLastLoginAccount();

			if (defaultLoginAccount != null && LoginAccountManager.getInstance().hasSimpleAccount(defaultLoginAccount.getLoginId())) {
				LoginUiHelper loginUiHelper = new LoginUiHelper(null);
				loginUiHelper.startRemoveSimpleAccount(defaultLoginAccount.getLoginId());
			}
			
			accountManager.clearLastLoginInfo();
			
			LoginCookieUtils.removeAuthCookie();
			
			CookieManager.getInstance().removeExpiredCookie();
			CookieSyncManager.getInstance().sync();
			
			TaskManager.getInstance().setLoggedIn(false);
			
			return true;

		} else {
			return false;
		}

	}
}
