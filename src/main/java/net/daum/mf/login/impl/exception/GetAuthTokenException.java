/*
 * Unchecked exception for a failed auth-token lookup, with default or custom message.
 */
package net.daum.mf.login.impl.exception;

public class GetAuthTokenException extends RuntimeException {

    public GetAuthTokenException() {
        super("get auth token fail");
    }

    public GetAuthTokenException(String msg) {
        super(msg);
    }
}
