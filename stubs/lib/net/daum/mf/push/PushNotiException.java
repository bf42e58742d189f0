/**
 * Stand-in for the maker's push library class net.daum.mf.push.PushNotiException, which can't be
 * had: a push registration call that could not be done.
 */
package net.daum.mf.push;

public class PushNotiException extends Exception {

	public PushNotiException(String message) {
		super(message);
	}
}
