package net.daum.mf.login.impl.core;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import net.daum.mf.common.PermissionUtils;

/**
 * Process-wide holder of the context, service name and timeouts that each new LoginClient starts
 * from.
 */
public final class LoginClientManager {

    /**
     * 6 * 60 * 60 = 21600 seconds, which is six hours.
     */
    public static final int LOGIN_TIMEOUT_IN_SEC = 6 * 60 * 60;

    private static final LoginClientManager _instance = new LoginClientManager();

    private Context _context;
    private String _serviceName;

    private int _connectionTimeout;
    private int _socketTimeout;

    private LoginClientManager() {
    }

    public static LoginClientManager getInstance() {
        return _instance;
    }

    public String getServcieName() {
        return _serviceName;
    }

    /**
     * 로그인 라이브러리를 사용하기 전, 사용자 인증, 쿠키 관리를 위해 초기화를 해야 한다.
     *
     * @param context 일반적으로 Android::Context 객체를 지칭한다. Activity 혹은 Application
     *            객체의 래퍼 역할이다.
     * @param serviceName 요청의 서비스 파라미터 값을 지정한다.
     * @throws IllegalArgumentException
     */
    public void initialize(Context context, String serviceName) throws IllegalArgumentException {
        PermissionUtils.checkMandatoryPermission(context, "android.permission.INTERNET");

        if (context == null || TextUtils.isEmpty(serviceName)) {
            throw new IllegalArgumentException("Null or empty parameter is not allowed.");
        }

        // The application context is kept because this singleton lives as long as the process.
        // Holding an Activity here would keep it alive after it closes.
        _context = context.getApplicationContext();
        _serviceName = serviceName;

        createCookieSyncManagerIfNeeded(_context);
    }

    /**
     * CookieSyncManager.getInstance throws IllegalStateException until createInstance has been
     * called, so the instance is created only on the first initialize.
     */
    private void createCookieSyncManagerIfNeeded(Context context) {
        try {
            CookieSyncManager.getInstance();
        } catch (IllegalStateException ex) {
            CookieSyncManager.createInstance(context);
        }
    }

    public void setNetworkTimeout(int connectionTimeout, int socketTimeout) {
        _connectionTimeout = connectionTimeout;
        _socketTimeout = socketTimeout;
    }

    /**
     * 로그인 라이브러리를 사용완료한 후 제거 처리를 한다.
     */
    public void uninitialize() {
        // Timeouts are kept. Clients created earlier hold their own copies of the context and
        // service name, so they are not affected.
        _context = null;
        _serviceName = null;
    }

    /**
     * 새로운 로그인 클라이언트를 생성한다.
     *
     * @return 클라이언트 객체
     * @throws IllegalArgumentException
     */
    public LoginClient newLoginClient() throws IllegalArgumentException {
        // The client copies the current values. Later calls to setNetworkTimeout or uninitialize
        // do not reach clients already made.
        LoginClient loginClient = new LoginClient(_context, _serviceName);
        loginClient.setNetworkTimeout(_connectionTimeout, _socketTimeout);
        return loginClient;
    }

}
