/*
 * GetAuthTokenException subtype with no members, for catching this case separately.
 */
package net.daum.mf.login.impl.exception;

public class GetAuthTokenLoginServiceConnectException extends GetAuthTokenException {
}
