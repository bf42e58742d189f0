/*
 * Implements every LoginListener callback as an empty body, so a subclass overrides only the
 * events it needs, as the deprecated startAutoLogin overloads do for success and failure.
 */
package net.daum.mf.login;

/**
 * Simple implementation of {@link LoginListener} that does nothing.
 */
public class SimpleLoginListener implements LoginListener {
	@Override
	public void onLoginSuccess(LoginStatus loginStatus) { }

	@Override
	public void onLoginFail(int errorType, String errorMessage) { }

	/**
	 * Logout and status events passed to such a subclass are ignored.
	 */
	@Override
	public void onLogoutStart(LoginStatus loginStatus) { }

	@Override
	public void onLogoutSuccess(LoginStatus loginStatus) { }

	@Override
	public void onLogoutFail(int errorType, String errorMessage) { }

	@Override
	public void onLoginStatus(LoginStatus loginStatus) { }
}
