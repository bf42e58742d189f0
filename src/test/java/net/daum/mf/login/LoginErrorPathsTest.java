/*
 * Checks how MobileLoginLibrary reports login failures to a LoginListener and how LoginUtil judges
 * the maker's main app. One LoginServer, shared by all tests, holds a plain account and two
 * blocked ones, each blocked with a status line, a title and a message. The listener records the
 * last failure code and message and whether any login succeeded. Each test grants permissions and
 * initializes the singleton library, and tearDown uninitializes it and clears TaskManager's
 * logged-in flag so no session carries over. Waiting pumps the main looper until a condition holds
 * and fails after twenty seconds.
 */
package net.daum.mf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import java.util.List;

import net.daum.android.tvpot.StartApp;
import net.daum.mf.login.impl.tasks.TaskManager;
import net.daum.mf.login.server.LoginServer;
import net.daum.mf.login.util.LoginUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * How the library answers the login server's refusals, and the signature check in front of the
 * accounts kept by the maker's main app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginErrorPathsTest {

    /**
     * Created in the first setUp and kept for the class; the null check makes later setUp calls
     * reuse it with its accounts.
     */
    private static LoginServer server;
    private MobileLoginLibrary library;
    /**
     * Zero means no failure yet. failedLogin clears it before each attempt and waits until it is
     * non-zero.
     */
    private int failCode;
    private String failMessage;
    /**
     * Never cleared within a test, so a success in one attempt would trip failedLogin's
     * assertFalse for the rest of that test. JUnit gives each test a fresh instance, which starts
     * it false.
     */
    private boolean succeeded;

    /**
     * Overrides only success and fail; every other callback keeps SimpleLoginListener's behaviour.
     */
    private final LoginListener listener = new SimpleLoginListener() {
        @Override
        public void onLoginSuccess(LoginStatus loginStatus) {
            succeeded = true;
        }

        @Override
        public void onLoginFail(int errorCode, String errorMessage) {
            failCode = errorCode;
            failMessage = errorMessage;
        }
    };

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new LoginServer();
            server.start();
            server.addAccount("user", "secret");
            server.addAccount("locked", "secret");
            // The last argument is the text the listener later receives as failMessage, as the
            // asserts in the first test show.
            server.block("locked", "407 Blocked", "보호 조치", "보호 조치된 계정입니다.");
            server.addAccount("restricted", "secret");
            server.block("restricted", "410 Restricted", "이용 제한", "이용이 제한된 계정입니다.");
        }
        // Granted before initialize, together with the install-time permissions, in every setUp.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        library = MobileLoginLibrary.getInstance();
        StartApp.grantInstallTimePermissions(RuntimeEnvironment.getApplication());
        library.initialize(RuntimeEnvironment.getApplication(), "tvpot");
    }

    @After
    public void tearDown() {
        // Undoes setUp so that the singleton library starts each test signed out.
        library.uninitialize();
        TaskManager.getInstance().setLoggedIn(false);
    }

    @Test
    public void serverRefusalsMapToTheListenersCodes() throws Exception {
        // An unknown id and a wrong password both give 3. The two blocked accounts give 4 and 7
        // and pass the server's message through as failMessage.
        assertEquals(3, failedLogin("nobody", "secret"));
        assertEquals(3, failedLogin("user", "wrong"));
        assertEquals(4, failedLogin("locked", "secret"));
        assertEquals("보호 조치된 계정입니다.", failMessage);
        assertEquals(7, failedLogin("restricted", "secret"));
        assertEquals("이용이 제한된 계정입니다.", failMessage);
    }

    @Test
    public void renewalWithAnExpiredTokenFailsAndDropsTheToken() throws Exception {
        // Signs in with the password first so that a token is stored, then makes the server reject
        // it.
        library.startAutoLogin(listener, "user", "secret");
        await(() -> succeeded);
        server.expireTokens("user");

        // The overload without credentials renews with the stored token.
        library.startAutoLogin(listener);

        await(() -> failCode != 0);
        assertEquals(3, failCode);
        // After the refusal the stored token is empty rather than the expired value, so a later
        // auto-login has nothing stale to reuse.
        assertEquals("", library.getTokenFromAccount(library.getLastLoginAccount()).toString());
    }

    @Test
    public void accountsOfTheMainAppNeedItsSignature() {
        // With no main app installed the check yields 1. Installing it with a signature not in the
        // accepted table turns the result into 9 and hides its accounts.
        assertEquals(1, LoginUtil.isSimpleLoginAvailable(RuntimeEnvironment.getApplication()));

        PackageInfo mainApp = new PackageInfo();
        mainApp.packageName = "net.daum.android.daum";
        mainApp.versionCode = 200;
        mainApp.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mainApp);

        assertEquals(9, LoginUtil.isSimpleLoginAvailable(RuntimeEnvironment.getApplication()));
        assertTrue(library.getSimpleLoginAccounts().isEmpty());
    }

    @Test
    public void simpleAccountsAreEmptyWhenTheMainAppsServiceCannotBeBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the second entry of LoginUtil's accepted-signature table so that the installed
        // main app passes the check.
        Signature signature = new Signature(((byte[][]) ReflectionHelpers.getStaticField(LoginUtil.class, "VALID_PUBLIC_SIGNATURES"))[1]);
        PackageInfo mainApp = new PackageInfo();
        mainApp.packageName = "net.daum.android.daum";
        mainApp.versionCode = 200;
        mainApp.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).installPackage(mainApp);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {signature};
        // Binding the main app's account service is made to fail while availability still reads 0.
        // The check passes, yet the account lookup cannot reach the service.
        shadowOf(app).declareComponentUnbindable(new ComponentName("net.daum.android.daum", "net.daum.android.daum.accountmanage.LoginAccountService"));
        assertEquals(0, LoginUtil.isSimpleLoginAvailable(app));

        List<?>[] accounts = new List<?>[1];
        // Runs on its own daemon thread with a 20-second join in case the lookup blocks on the
        // bind. If it hangs, accounts[0] stays null and the assert fails, and the daemon thread
        // does not keep the JVM alive.
        Thread lookup = new Thread(() -> accounts[0] = library.getSimpleLoginAccounts());
        lookup.setDaemon(true);
        lookup.start();
        lookup.join(20000);
        assertTrue(accounts[0] != null && accounts[0].isEmpty());
    }

    /**
     * Clears failCode so the await sees this attempt's code, not the previous one's. failMessage
     * is simply overwritten by the new failure.
     */
    private int failedLogin(String id, String password) throws Exception {
        failCode = 0;
        library.startAutoLogin(listener, id, password);
        await(() -> failCode != 0);
        assertFalse(succeeded);
        return failCode;
    }

    private void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Deadline on the wall clock. Each round runs queued main-thread work, then sleeps 20 ms
        // so background tasks can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
