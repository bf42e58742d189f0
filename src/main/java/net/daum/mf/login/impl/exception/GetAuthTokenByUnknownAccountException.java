/*
 * An empty GetAuthTokenException subtype, so this case can be caught separately.
 */
package net.daum.mf.login.impl.exception;

public class GetAuthTokenByUnknownAccountException extends GetAuthTokenException {
}
