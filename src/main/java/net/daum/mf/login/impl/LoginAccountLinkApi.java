/*
 * Starts the account-link screen and the token-based account link, and delivers the results.
 * Results go one of two ways: an instance built with a listener (single-callback mode) calls that
 * listener directly, on the main thread, through a ResultReceiver sent with the intent. An
 * instance built with no arguments instead routes results through LoginListenerManager. A static
 * timestamp throttles launches of the link screen across all instances, so a second launch within
 * one second is dropped.
 */
package net.daum.mf.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginAccountLinkListener;
import net.daum.mf.login.LoginAccountLinkStatus;
import net.daum.mf.login.impl.core.LoginClientListener;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.tasks.TaskManager;
import net.daum.mf.login.ui.LoginAccountLinkActivity;

public class LoginAccountLinkApi
{
    /**
     * Minimum gap between two launches of the link UI.
     */
    private static final int LOGIN_UI_THROTTLE_IN_MILLIS = 1000;
    
    /**
     * Created only in the listener constructor and bound to the main looper, so receiver callbacks
     * run on the UI thread; it stays null for the no-argument constructor, which never builds a
     * receiver.
     */
    private Handler mHandler;
    private LoginAccountLinkListener mLoginAccountLinkListener;
    
    /** 싱글 콜백모드 여부. 리스너를 받는 생성자로 만들었을 때 true **/
    private boolean isSingleCallbackMode = false;
    
    /**
     * Static, so the throttle is shared by every instance in the process.
     */
    private static long sLastLoginUiShowTimeInMillis;
    
    /**
     * Leaves single-callback mode off, so results go through LoginListenerManager.
     */
    public LoginAccountLinkApi() {}
    
    public LoginAccountLinkApi(LoginAccountLinkListener loginAccountLinkListener)
    {
        mHandler = new Handler(Looper.getMainLooper());
        mLoginAccountLinkListener= loginAccountLinkListener;
        
        isSingleCallbackMode = true;
    }
    
    /**
     * Passed to the link activity as a Parcelable extra; results it gets are forwarded to this
     * instance's listener.
     */
    private final class LoginResultReceiver extends ResultReceiver
    {
        private LoginResultReceiver(Handler handler)
        {
            super(handler);
        }

        /**
         * Any other result code is ignored.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            // 4: 계정 링크 성공
            if (mLoginAccountLinkListener != null && resultCode == 4)
            {
                LoginAccountLinkStatus linkStatus = (LoginAccountLinkStatus) resultData.getParcelable("extra.login.account.link.status");
                mLoginAccountLinkListener.onLinkSuccess(linkStatus);
            }
        }
    }

    /**
     * Within the throttle window the call does nothing and gives no feedback; 9029 is the request
     * code the caller will see in onActivityResult.
     */
    public void startLoginAccountLinkActivity(Activity activity, List<String> linkedIdList, boolean finishAfterSelection)
    {
        if(!isInLoginUiThrottleTime())
        {
            Intent intent = getLoginAccountLinkIntent(activity, linkedIdList, finishAfterSelection);
            activity.startActivityForResult(intent, 9029);
            updateUiShowTime();
        }
    }
        
    public void startLoginAccountLinkActivity(Fragment fragment, List<String> linkedIdList, boolean finishAfterSelection)
    {
        if(!isInLoginUiThrottleTime())
        {
            Intent intent = getLoginAccountLinkIntent(fragment.getActivity(), linkedIdList, finishAfterSelection);
            fragment.startActivityForResult(intent, 9029);
            updateUiShowTime();
        }
    }
    
    /**
     * The list is copied into an ArrayList, as Bundle requires; a null linkedIdList makes addAll
     * throw a NullPointerException.
     */
    private Intent getLoginAccountLinkIntent(Context useContext, List<String> linkedIdList, boolean finishAfterSelection)
    {
        Bundle args = new Bundle();
        args.putBoolean("extra.finish_after_login", finishAfterSelection);
        
        final ArrayList<String> linkedIdArrayList = new ArrayList<String>();
        linkedIdArrayList.addAll(linkedIdList);
        args.putStringArrayList("argument.key.linked.id.list", linkedIdArrayList);
        
        if (isSingleCallbackMode)
        {
            LoginResultReceiver linkResultReceiver = new LoginResultReceiver(mHandler);
            args.putParcelable(Constant.EXTRA_SINGLE_CALLBACK_RESULT_RECEIVER, linkResultReceiver);
        }
        
        Intent intent = new Intent(useContext, LoginAccountLinkActivity.class);
        // SINGLE_TOP reuses the activity if it is already on top, and REORDER_TO_FRONT brings an
        // existing instance forward rather than stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(args);
        return intent;
    }

    public void startLoginLinkActivity(Activity activity, String loginId) 
    {
        if(!isInLoginUiThrottleTime())
        {
            Intent intent = getLoginLinkActivity(activity, loginId);
            activity.startActivityForResult(intent, 9029);
            updateUiShowTime();
        }
    }
    
    public void startLoginLinkActivity(Fragment fragment, String loginId)
    {
        if(!isInLoginUiThrottleTime())
        {
            Intent intent = getLoginLinkActivity(fragment.getActivity(), loginId);
            fragment.startActivityForResult(intent, 9029);
            updateUiShowTime();
        }
    }
    
    /**
     * Unlike the list variant, this one always finishes after login and asks for a direct link of
     * the given id.
     */
    private Intent getLoginLinkActivity(Context useContext, String loginId)
    {
        Bundle args = new Bundle();
        args.putBoolean("extra.finish_after_login", true);
        args.putBoolean("extra.direct_account_link", true);
        args.putBoolean("extra.account_link", true);
        args.putString("extra.login_id", loginId);
        
        if (isSingleCallbackMode)
        {
            LoginResultReceiver linkResultReceiver = new LoginResultReceiver(mHandler);
            args.putParcelable(Constant.EXTRA_SINGLE_CALLBACK_RESULT_RECEIVER, linkResultReceiver);
        }
        
        Intent intent = new Intent(useContext, LoginAccountLinkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(args);
        return intent;
    }
    
    public void startLoginWithLinkToken(String loginId, String token)
    {
        // An empty or null id fails immediately with code 3, delivered according to the callback
        // mode.
        if (TextUtils.isEmpty(loginId))
        {
            if (isSingleCallbackMode)
            {
                if (mLoginAccountLinkListener != null)
                {
                    mLoginAccountLinkListener.onLinkFail(
                            3, 
                            "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.",
                            loginId);
                }
                return;
            }
            LoginListenerManager.getInstance().deliverLoginAccountLinkFail(
                    3, 
                    "아이디 또는 비밀번호를 잘못 입력하셨습니다. 다시 입력해 주세요.",
                    loginId);
            return;
        }
        // A non-empty id starts an asynchronous link authentication; the result arrives through
        // loginClientListener.
        LoginAccount loginAccount = new LoginAccount(loginId);
        
        TaskManager taskManager = TaskManager.getInstance();
        // The listener is registered before the task starts, so an early result is not missed.
        taskManager.addListener(loginClientListener);
        taskManager.startLoginAccountLinkAuth(loginAccount, token);
    }
    
    /**
     * One-shot: each callback first removes this listener from TaskManager, so each start call
     * gets at most one delivery.
     */
    private LoginClientListener loginClientListener = new LoginClientListener()
    {
        @Override
        public void onSucceeded(LoginClientResult result)
        {
            TaskManager taskManager = TaskManager.getInstance();
            
            taskManager.removeListener(this);
            switch (result.getLoginAction())
            {
                // Action 6 first marks TaskManager as logged out, then falls through to the same
                // success delivery as action 4.
                case 6:
                    taskManager.setLoggedIn(false);
                case 4:
                    // Built from the result's login id, associated Daum id and token.
                    LoginAccountLinkStatus status = new LoginAccountLinkStatus(result.getLoginId(), result.getAssociatedDaumId(), result.getToken());
                    if (isSingleCallbackMode)
                    {
                        if (mLoginAccountLinkListener != null)
                        {
                            mLoginAccountLinkListener.onLinkSuccess(status);
                        }
                    }
                    else
                    {
                        LoginListenerManager.getInstance().deliverLoginAccountLinkSuccess(status);
                    }
                    break;
            }
        }

        @Override
        public void onFailed(LoginClientResult result)
        {
            TaskManager taskManager = TaskManager.getInstance();
            taskManager.removeListener(this);
            // Failures for any action other than 4 or 6 are dropped silently, although the
            // listener has already been removed.
            switch (result.getLoginAction())
            {
                case 4:
                case 6:
                    if (isSingleCallbackMode)
                    {
                        if (mLoginAccountLinkListener != null)
                        {
                            mLoginAccountLinkListener.onLinkFail(result.getErrorCode(), result.getErrorMessage(), result.getLoginId());
                        }
                    }
                    else
                    {
                        LoginListenerManager.getInstance().deliverLoginAccountLinkFail(result.getErrorCode(), result.getErrorMessage(), result.getLoginId());
                    }
                    break;
            }
        }
    };
    
    /**
     * Example: a launch at 10,000 ms blocks further launches until the clock passes 11,000 ms.
     */
    protected static boolean isInLoginUiThrottleTime()
    {
        return sLastLoginUiShowTimeInMillis + LOGIN_UI_THROTTLE_IN_MILLIS > System.currentTimeMillis();
    }
    
    /**
     * The write is synchronized but the check above is not, so check and update are not one atomic
     * step.
     */
    protected static synchronized void updateUiShowTime()
    {
        sLastLoginUiShowTimeInMillis = System.currentTimeMillis();
    }
}
