package net.daum.android.tvpot;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.android.tvpot.common.EventBus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.LoginApi;
import net.daum.mf.login.impl.LoginSessionExtender;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as each test sees it: Robolectric makes a new Application for every test in one process,
 * while the app and the login library keep the first one they are given (and the app's event bus
 * the screens of earlier tests), so each test starts from its own. Its install-time permissions are
 * granted, as on a phone.
 */
public class TestTvpotApplication extends TvpotApplication {

    @Override
    public void onCreate() {
        instance = null;
        ReflectionHelpers.setField(MobileLoginLibrary.getInstance(), "initialized", new AtomicBoolean(false));
        ReflectionHelpers.setField(LoginAccountManager.getInstance(), "_initialized", false);
        ReflectionHelpers.setField(LoginSessionExtender.getInstance(), "_receiver", null);
        ReflectionHelpers.setStaticField(LoginApi.class, "sLastLoginUiShowTimeInMillis", 0L);
        ((Map<?, ?>) ReflectionHelpers.getField(EventBus.getInstance(), "handlersByType")).clear();
        StartApp.grantInstallTimePermissions(this);
        super.onCreate();
    }
}
