package net.daum.android.tvpot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.daum.android.tvpot.login.LoginManager;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.server.LoginServer;

/** Signs a user in through the app's login library against the login stand-in, as the login form does. */
public final class TestLogin {

	private TestLogin() {
	}

	/** Starts the login stand-in with the user and signs in; the caller stops the returned server. */
	public static LoginServer signIn(String user) throws Exception {
		LoginServer login = new LoginServer();
		login.start();
		login.addAccount(user, "secret");
		MobileLoginLibrary.getInstance().startAutoLogin(user, "secret");
		for (int i = 0; i < 500 && !LoginManager.getInstance().isLoggedIn(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(LoginManager.getInstance().isLoggedIn());
		return login;
	}
}
