/*
 * Empty subtype of GetAuthTokenException, letting handlers single out this case.
 */
package net.daum.mf.login.impl.exception;

public class GetAuthTokenFromSharedPreferencesDecodingException extends GetAuthTokenException {
}
