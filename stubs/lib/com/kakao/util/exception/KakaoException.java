/**
 * Stand-in for the messenger sign-in SDK class com.kakao.util.exception.KakaoException, which can't
 * be had: why a session did not open.
 */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

	public enum ErrorType {
		CANCELED_OPERATION,
		AUTHORIZATION_FAILED
	}

	private final ErrorType errorType;

	public KakaoException(ErrorType errorType, String message) {
		super(message);
		this.errorType = errorType;
	}

	public boolean isCancledOperation() {
		return errorType == ErrorType.CANCELED_OPERATION;
	}

	public ErrorType getErrorType() {
		return errorType;
	}
}
