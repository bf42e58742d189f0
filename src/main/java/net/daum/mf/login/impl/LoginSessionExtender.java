/*
 * Keeps the login session fresh by re-running login for the last account on an AlarmManager
 * schedule. Starting the extender registers a broadcast receiver and arms the first alarm. Each
 * alarm triggers a login task whose result comes back to this singleton. A success re-arms the
 * alarm after the regular interval; a failure re-arms it after a backoff that doubles on each
 * consecutive failure. Stopping cancels the pending alarm and unregisters the receiver.
 */
package net.daum.mf.login.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.impl.core.LoginClient;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientManager;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.tasks.LoginAsyncTask;

final public class LoginSessionExtender implements LoginClientListener {
    /**
     * The receiver accepts a broadcast only when its sender extra equals the receiving context's
     * package name, so alarms from other packages using the same action are ignored.
     */
    private static final String ACTION_LOGIN_ALARM = "net.daum.mf.ex.intent.action.LOGIN_ALARM";
    private static final String EXTRA_LOGIN_ALARM_SENDER = "extra.login.alarm.sender";

    private final static LoginSessionExtender _instance = new LoginSessionExtender();
    private long _interval;
    private Context _context;
    private LoginAlarmReceiver _receiver;

    // Back off for failed login attempts.
    private long backoffTimeMs = 300000L;

    private LoginSessionExtender() {

    }

    public static LoginSessionExtender getInstance() {
        return _instance;
    }

    /**
     * The context is kept for all later scheduling and for unregistering. nextRemainInMS is the
     * delay before the first refresh, and interval is the delay after each successful one.
     */
    public void startLoginSessionExtender(Context context, long nextRemainInMS, long interval) {
        _context = context;
        _interval = interval;

        _receiver = new LoginAlarmReceiver(this);
        IntentFilter filter = new IntentFilter(ACTION_LOGIN_ALARM);
        context.registerReceiver(_receiver, filter);

        setLoginAlaramAfter(context, nextRemainInMS);
    }

    private void setLoginAlaramAfter(Context context, long nextRemainInMS) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Deadline example: with elapsedRealtime at 1,000,000 and a delay of 60,000 ms, the alarm
        // is due at 1,060,000. ELAPSED_REALTIME does not wake the device, so an alarm that falls
        // due during sleep fires on the next wake.
        long nextAttempt = SystemClock.elapsedRealtime() + nextRemainInMS;
        PendingIntent pi = getAlarmIntent(_context);
        // Cancelling first keeps at most one refresh alarm pending at a time.
        alarmMgr.cancel(pi);
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME, nextAttempt, pi);
    }

    public void stopLoginSessionExtender() {
        if (_context != null) {
            AlarmManager alarmMgr = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(getAlarmIntent(_context));

            if (_receiver != null) {
                _context.unregisterReceiver(_receiver);
                _receiver = null;
            }
        }
    }

    private static PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(ACTION_LOGIN_ALARM);
        intent.putExtra(EXTRA_LOGIN_ALARM_SENDER, context.getPackageName());
        // Request code 0 and matching action give the same PendingIntent on every call, because
        // intent matching ignores extras; that is how stopLoginSessionExtender can cancel the
        // alarm set here.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        return pendingIntent;
    }
    
    
    @Override
    public void onSucceeded(LoginClientResult result) {
        // Success resets the backoff to 300000 ms (five minutes). Rescheduling is skipped once
        // stop has cleared the receiver, so a result arriving after stop does not restart the
        // cycle.
        backoffTimeMs = 300000L;
        if (_receiver != null && _context != null) {
            setLoginAlaramAfter(_context, _interval);
        }
    }

    @Override
    public void onFailed(LoginClientResult result) {
        if (_receiver != null && _context != null) {
            // Failed to refresh session Try again with a backoff.
            setLoginAlaramAfter(_context, backoffTimeMs);
            // Doubling happens after scheduling, so consecutive failures wait 300000, 600000,
            // 1200000 ms and so on until a success resets the value.
            backoffTimeMs *= 2;
        }
    }

    final static class LoginAlarmReceiver extends BroadcastReceiver {
        private static final int THIRTY_SECONDS = 30000;
        private final LoginClientListener _listener;

        public LoginAlarmReceiver(LoginClientListener listener) {
            _listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_LOGIN_ALARM.equals(intent.getAction()) && context != null && !TextUtils.isEmpty(context.getPackageName()) && context.getPackageName().equals(intent.getStringExtra(EXTRA_LOGIN_ALARM_SENDER))) {
                LoginAccountManager lam = LoginAccountManager.getInstance();
                LoginAccount lastLoginAccount = lam.getLastLoginAccount();

                // Thirty-second connect and read timeouts are set on the shared client manager
                // before the client is created, so this client uses them.
                LoginClientManager.getInstance().setNetworkTimeout(THIRTY_SECONDS, THIRTY_SECONDS);
                LoginClient loginClient = LoginClientManager.getInstance().newLoginClient();

                // Passing the extender as listener routes the task's result back to onSucceeded or
                // onFailed, which closes the refresh loop.
                LoginAsyncTask loginTask = LoginAsyncTask.newLoginAsyncTaskWithLoginAccount(loginClient, _listener, lastLoginAccount, true);
                loginTask.execute(new String[0]);
            }
        }
    }
}
