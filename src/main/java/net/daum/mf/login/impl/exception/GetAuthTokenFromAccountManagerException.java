/*
 * A GetAuthTokenException subtype without members, caught apart from the others.
 */
package net.daum.mf.login.impl.exception;

public class GetAuthTokenFromAccountManagerException extends GetAuthTokenException {
}
