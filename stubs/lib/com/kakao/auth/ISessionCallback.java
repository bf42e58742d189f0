/**
 * Stand-in for the messenger sign-in SDK interface com.kakao.auth.ISessionCallback, which can't be
 * had: hears whether a session opened.
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {

	void onSessionOpened();

	void onSessionOpenFailed(KakaoException exception);
}
