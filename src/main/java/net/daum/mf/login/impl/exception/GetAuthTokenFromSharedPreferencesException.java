/*
 * A memberless GetAuthTokenException subtype, so catch blocks can tell it apart.
 */
package net.daum.mf.login.impl.exception;

public class GetAuthTokenFromSharedPreferencesException extends GetAuthTokenException {
}
