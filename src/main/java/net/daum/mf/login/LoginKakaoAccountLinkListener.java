/*
 * Callback pair reporting success or failure of an account-link request, each with its status.
 */
package net.daum.mf.login;

public interface LoginKakaoAccountLinkListener {
	public void onKakaoLinkSuccess(LoginKakaoAccountLinkStatus loginKakaoAccountLinkStatus);
	public void onKakaoLinkFail(LoginKakaoAccountLinkStatus loginKakaoAccountLinkStatus);

}
