/*
 * Memberless GetAuthTokenException subtype; callers can catch this case on its own.
 */
package net.daum.mf.login.impl.exception;

public class GetAuthTokenFromAccountManagerDecodingException extends GetAuthTokenException {
}
