package net.daum.mf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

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

/**
 * How the library answers the login server's refusals, and the signature check in front of the
 * accounts kept by the maker's main app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginErrorPathsTest {

    private static LoginServer server;
    private MobileLoginLibrary library;
    private int failCode;
    private String failMessage;
    private boolean succeeded;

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
            server.block("locked", "407 Blocked", "보호 조치", "보호 조치된 계정입니다.");
            server.addAccount("restricted", "secret");
            server.block("restricted", "410 Restricted", "이용 제한", "이용이 제한된 계정입니다.");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        library = MobileLoginLibrary.getInstance();
        StartApp.grantInstallTimePermissions(RuntimeEnvironment.getApplication());
        library.initialize(RuntimeEnvironment.getApplication(), "tvpot");
    }

    @After
    public void tearDown() {
        library.uninitialize();
        TaskManager.getInstance().setLoggedIn(false);
    }

    @Test
    public void serverRefusalsMapToTheListenersCodes() throws Exception {
        assertEquals(3, failedLogin("nobody", "secret"));
        assertEquals(3, failedLogin("user", "wrong"));
        assertEquals(4, failedLogin("locked", "secret"));
        assertEquals("보호 조치된 계정입니다.", failMessage);
        assertEquals(7, failedLogin("restricted", "secret"));
        assertEquals("이용이 제한된 계정입니다.", failMessage);
    }

    @Test
    public void renewalWithAnExpiredTokenFailsAndDropsTheToken() throws Exception {
        library.startAutoLogin(listener, "user", "secret");
        await(() -> succeeded);
        server.expireTokens("user");

        library.startAutoLogin(listener);

        await(() -> failCode != 0);
        assertEquals(3, failCode);
        assertEquals("", library.getTokenFromAccount(library.getLastLoginAccount()).toString());
    }

    @Test
    public void accountsOfTheMainAppNeedItsSignature() {
        assertEquals(1, LoginUtil.isSimpleLoginAvailable(RuntimeEnvironment.getApplication()));

        PackageInfo mainApp = new PackageInfo();
        mainApp.packageName = "net.daum.android.daum";
        mainApp.versionCode = 200;
        mainApp.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mainApp);

        assertEquals(9, LoginUtil.isSimpleLoginAvailable(RuntimeEnvironment.getApplication()));
        assertTrue(library.getSimpleLoginAccounts().isEmpty());
    }

    private int failedLogin(String id, String password) throws Exception {
        failCode = 0;
        library.startAutoLogin(listener, id, password);
        await(() -> failCode != 0);
        assertFalse(succeeded);
        return failCode;
    }

    private void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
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
