package net.daum.mf.login;

/**
 * Status handed to LoginKakaoAccountLinkListener when a Kakao account link ends.
 */
public class LoginKakaoAccountLinkStatus {
}
