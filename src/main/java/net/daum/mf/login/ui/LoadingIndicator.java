package net.daum.mf.login.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The one progress dialog shown while a login request runs.
 */
public class LoadingIndicator {

    private static final LoadingIndicator sInstance = new LoadingIndicator();

    private ProgressDialog mDialog;
    private Activity mActivity;

    private LoadingIndicator() {
    }

    public static LoadingIndicator getInstance() {
        return sInstance;
    }

    public synchronized void startLoadingIndicator(Activity activity, String title, String message, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        stopLoadingIndicator(null);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = ProgressDialog.show(activity, title, message, true, cancelable, cancelListener);
        mActivity = activity;
    }

    /**
     * Dismisses the dialog. Given an activity, only a dialog shown on that activity is dismissed.
     */
    public synchronized void stopLoadingIndicator(Activity activity) {
        if (mDialog == null || (activity != null && activity != mActivity)) {
            return;
        }
        try {
            mDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window is already gone
        }
        mDialog = null;
        mActivity = null;
    }
}
