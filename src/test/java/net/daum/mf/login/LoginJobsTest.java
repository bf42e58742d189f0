/*
 * Runs MobileLoginLibrary's user-facing jobs against a LoginServer shared by the class: form
 * login, auto-login and its renewal alarm, cookie login, logout, account removal, account link and
 * link-token login. setUp reinitializes the singleton library, resets the form's last-shown time
 * and builds a plain host Activity. The intents the library starts from that host are read back
 * and built with Robolectric to drive the forms. The Recorder keeps the last success, logout and
 * failure text, and await pumps the main looper until a condition holds, reporting the last
 * failure on timeout. Most tests check both the library's local state and the server's view of
 * tokens and sessions.
 */
package net.daum.mf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.EditText;

import java.util.concurrent.Callable;

import net.daum.android.tvpot.StartApp;
import net.daum.mf.login.impl.LoginApi;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;
import net.daum.mf.login.impl.tasks.TaskManager;
import net.daum.mf.login.server.LoginServer;
import net.daum.mf.login.util.LoginUtil;
import net.daum.mf.login.ui.LoginAccountLinkActivity;
import net.daum.mf.login.ui.SimpleLoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The login library's jobs as the app starts them (MobileLoginLibrary), against the stand-in login
 * server: the login form, auto-login with the stored token, cookie login, logout and account
 * removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginJobsTest {

    /**
     * Created once and reused. leaver and remover serve only the logout and removal tests, so
     * ending their sessions leaves tester's alone.
     */
    private static LoginServer server;
    /**
     * A new instance for each test, so its fields start null.
     */
    private final Recorder recorder = new Recorder();
    private MobileLoginLibrary library;
    /**
     * The library's screens are started from this activity; its started-activity queue is how each
     * form's intent is obtained.
     */
    private Activity host;

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new LoginServer();
            server.start();
            server.addAccount("tester", "secret");
            server.addAccount("leaver", "secret");
            server.addAccount("remover", "secret");
        }
        // the manifest asks for INTERNET; the host grants it as an installed app has it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        library = MobileLoginLibrary.getInstance();
        // the login form's one-second guard against showing twice runs on the real clock and spans tests
        ReflectionHelpers.setStaticField(LoginApi.class, "sLastLoginUiShowTimeInMillis", 0L);
        StartApp.grantInstallTimePermissions(RuntimeEnvironment.getApplication());
        library.initialize(RuntimeEnvironment.getApplication(), "tvpot");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Undoes initialize and clears the logged-in flag so the singleton starts the next test
        // signed out.
        library.uninitialize();
        TaskManager.getInstance().setLoggedIn(false);
    }

    @Test
    public void loginFormSignsInWithIdAndPassword() throws Exception {
        SimpleLoginActivity form = openLoginForm();
        // Fills both fields and clicks the login button; the request then runs until the recorder
        // gets a success.
        submit(form, "tester", "secret");

        await(() -> recorder.success != null);
        assertEquals("tester", recorder.success.getLoginId());
        assertTrue(library.isCookieLogIn());
        // On success the form finishes with RESULT_OK.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void loginFormShowsTheServersRefusalOfAWrongPassword() throws Exception {
        SimpleLoginActivity form = openLoginForm();
        submit(form, "tester", "wrong");

        await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("비밀번호를 잘못"));
        // After a refusal the form stays open and no cookie login exists.
        assertFalse(form.isFinishing());
        assertFalse(library.isCookieLogIn());
        assertNull(recorder.success);
    }

    @Test
    public void loginFormRefusesAnEmptyPasswordWithoutAsking() throws Exception {
        SimpleLoginActivity form = openLoginForm();
        // A password of only spaces is refused by the form itself. The dialog is there right after
        // the click, with no waiting, and shows the string resource's text.
        submit(form, "tester", "  ");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.mf_mlex_account_edit_text_empty_field_for_password),
                shadowOf(dialog).getMessage().toString());
        // Runs any work the click queued before checking that no login took place.
        idle();
        assertFalse(library.isCookieLogIn());
    }

    @Test
    public void autoLoginRenewsTheStoredToken() throws Exception {
        signIn("tester");
        String oldToken = library.getTokenFromAccount(library.getLastLoginAccount()).toString();
        // Cleared so that the await below sees the renewal's own callback and not signIn's.
        recorder.success = null;

        library.startAutoLogin(recorder);

        await(() -> recorder.success != null);
        String newToken = library.getTokenFromAccount(library.getLastLoginAccount()).toString();
        // Renewal swaps tokens: the old one becomes invalid at the server and the new one is
        // valid.
        assertFalse(server.isTokenValid(oldToken));
        assertTrue(server.isTokenValid(newToken));
        assertTrue(library.isCookieLogIn());
    }

    @Test
    public void sessionExtenderRenewsOnItsOwnAlarmOnly() throws Exception {
        signIn("tester");
        recorder.success = null;
        library.startAutoLogin(recorder);
        await(() -> recorder.success != null);
        final String token = currentToken();
        Application app = RuntimeEnvironment.getApplication();

        // A login-alarm broadcast naming another sender must not renew. After 25 rounds of idle
        // and a 20 ms sleep, about half a second, the token is unchanged.
        app.sendBroadcast(new Intent("net.daum.mf.ex.intent.action.LOGIN_ALARM").putExtra("extra.login.alarm.sender", "other.app"));
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(token, currentToken());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the PendingIntent of the next scheduled alarm, which is expected to renew the
        // token.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();

        await(() -> !token.equals(currentToken()));
        assertFalse(server.isTokenValid(token));
        assertTrue(server.isTokenValid(currentToken()));
    }

    /**
     * The token stored for the last-login account, read fresh on each call.
     */
    private String currentToken() {
        return library.getTokenFromAccount(library.getLastLoginAccount()).toString();
    }

    @Test
    public void cookieLoginTakesOverAWebLogin() throws Exception {
        // Each cookie from the server's web login is set under both the login host and the bare
        // domain before the library reads them.
        for (String cookie : server.webLogin("tester")) {
            CookieManager.getInstance().setCookie("https://logins.daum.net", cookie);
            CookieManager.getInstance().setCookie("daum.net", cookie);
        }

        // Cookie sync turns the web session into an app login: the id matches, auto-login is on
        // and the stored token is valid at the server.
        library.syncLoginStatusWithCookies(recorder);

        await(() -> recorder.success != null);
        assertEquals("tester", library.getLoginId());
        assertTrue(library.isAutoLogin());
        assertTrue(server.isTokenValid(library.getTokenFromAccount(library.getLastLoginAccount()).toString()));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        signIn("leaver");

        // Logout must clear all three: the cookie login, the server session and the stored login
        // info.
        library.startLogout(host, recorder, false);

        await(() -> recorder.logout != null);
        assertFalse(library.isCookieLogIn());
        assertFalse(server.hasSession("leaver"));
        assertFalse(library.hasLoginInfo());
    }

    @Test
    public void logoutAndRemoveAccountSignsOut() throws Exception {
        signIn("remover");
        final LoginClientResult[] result = new LoginClientResult[1];
        // This listener fails the test on any UI error, and getLoginActivity hands the host to the
        // helper.
        LoginUiHelper helper = library.newLoginUiHelper(new LoginUiHelper.LoginUiHelperListener() {
            @Override
            public void onSuccessLoginUi(LoginClientResult r) {
                result[0] = r;
            }

            @Override
            public void onFailureLoginUi(LoginErrorResult r) {
                fail(r.errorMessage);
            }

            @Override
            public Activity getLoginActivity() {
                return host;
            }
        });

        helper.startLogoutAndRemoveSimpleAccount("remover");

        await(() -> result[0] != null);
        assertEquals(LoginClientResult.LOGIN_ACTION_LOGOUT, result[0].getLoginAction());
        assertFalse(library.isCookieLogIn());
        assertFalse(server.hasSession("remover"));
    }

    @Test
    public void accountLinkGivesALinkTokenThatSignsIn() throws Exception {
        // Two slots: the first success fills index 0 and the second fills index 1, keeping the
        // link result apart from the later link-token login.
        final LoginAccountLinkStatus[] linked = new LoginAccountLinkStatus[2];
        LoginAccountLinkListener linkListener = new LoginAccountLinkListener() {
            @Override
            public void onLinkSuccess(LoginAccountLinkStatus status) {
                linked[linked[0] == null ? 0 : 1] = status;
            }

            @Override
            public void onLinkFail(int errorCode, String errorMessage, String loginId) {
                recorder.failure = errorCode + " " + errorMessage;
            }
        };
        library.startLoginLinkActivity(host, linkListener, "tester");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Builds the link form from the intent the library started and types only the password,
        // since the id was already passed in.
        Activity form = Robolectric.buildActivity(LoginAccountLinkActivity.class, intent).setup().get();
        idle();
        ((EditText) form.findViewById(R.id.mf_mlex_login_password)).setText("secret");
        form.findViewById(R.id.mf_mlex_login_btn).performClick();

        await(() -> linked[0] != null);
        assertEquals("tester", linked[0].getLoginId());
        assertTrue(server.isTokenValid(linked[0].getToken()));

        // Signing in with the link token uses it up. It is invalid afterwards, and the second
        // success carries a new valid token.
        library.startLoginWithLinkToken(linkListener, "tester", linked[0].getToken());

        await(() -> linked[1] != null);
        assertFalse(server.isTokenValid(linked[0].getToken()));
        assertTrue(server.isTokenValid(linked[1].getToken()));
    }

    @Test
    public void accountGlueUrlsAreHandledWithNoStoredAccount() {
        // No account is stored, and both glue URLs must still be reported as handled (true).
        assertNull(library.getLastLoginAccount());

        assertTrue(LoginUtil.shouldOverrideUrlLoading(host, null, "daumloginglue://login?action=kakaoaccountunlink"));
        assertTrue(LoginUtil.shouldOverrideUrlLoading(host, null, "daumloginglue://login?action=withdrawmember"));
    }

    @Test
    public void linkTokenLoginWithAnEmptyIdFailsToTheCallersListener() {
        final String[] failure = new String[1];
        // With an empty id the failure arrives during the call itself. It is checked right after
        // the call, with no await, and its code is 3.
        library.startLoginWithLinkToken(new LoginAccountLinkListener() {
            @Override
            public void onLinkSuccess(LoginAccountLinkStatus status) {
                fail("linked " + status.getLoginId());
            }

            @Override
            public void onLinkFail(int errorCode, String errorMessage, String loginId) {
                failure[0] = errorCode + " " + errorMessage;
            }
        }, "", "token");

        assertNotNull(failure[0]);
        assertTrue(failure[0].startsWith("3 "));
    }

    /** Signs in with id and password, keeping the account signed in. */
    private void signIn(String id) throws Exception {
        // Signs in through auto-login with credentials, which stores a token for the account.
        library.startAutoLogin(recorder, id, "secret");
        await(() -> recorder.success != null);
        assertTrue(library.isCookieLogIn());
    }

    private SimpleLoginActivity openLoginForm() {
        // The form is the host's next started activity, built through setup; the extra idle runs
        // work the form queues on creation.
        library.startSimpleLoginActivity(host, recorder, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        ActivityController<SimpleLoginActivity> controller = Robolectric.buildActivity(SimpleLoginActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private void submit(Activity form, String id, String password) {
        ((EditText) form.findViewById(R.id.mf_mlex_login_id)).setText(id);
        ((EditText) form.findViewById(R.id.mf_mlex_login_password)).setText(password);
        form.findViewById(R.id.mf_mlex_login_btn).performClick();
    }

    /**
     * Runs every task queued on the main looper at this moment.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await(Callable<Boolean> done) throws Exception {
        // Twenty-second deadline; on timeout the message includes the recorder's last failure
        // text, so a server refusal is visible rather than a bare timeout.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; failure: " + recorder.failure);
            }
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Keeps only the latest value of each callback. Both fail callbacks write the same field as
     * the code, a space and the message.
     */
    private static class Recorder extends SimpleLoginListener {
        LoginStatus success;
        LoginStatus logout;
        String failure;

        @Override
        public void onLoginSuccess(LoginStatus loginStatus) {
            success = loginStatus;
        }

        @Override
        public void onLoginFail(int errorCode, String errorMessage) {
            failure = errorCode + " " + errorMessage;
        }

        @Override
        public void onLogoutSuccess(LoginStatus loginStatus) {
            logout = loginStatus;
        }

        @Override
        public void onLogoutFail(int errorCode, String errorMessage) {
            failure = errorCode + " " + errorMessage;
        }
    }
}
