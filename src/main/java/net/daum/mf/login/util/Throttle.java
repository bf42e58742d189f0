package net.daum.mf.login.util;

import android.os.Handler;

/**
 * Runs a task once on the handler after events stop coming for the timeout: every event pushes
 * the run back.
 */
public class Throttle {

    private static final long DEFAULT_TIMEOUT = 1000L;

    private final Handler mHandler;
    private final Runnable mTask;
    private final long mTimeout;

    public Throttle(Handler handler, Runnable task) {
        this(handler, task, DEFAULT_TIMEOUT);
    }

    public Throttle(Handler handler, Runnable task, long timeout) {
        mHandler = handler;
        mTask = task;
        mTimeout = timeout;
    }

    public void onEvent() {
        mHandler.removeCallbacks(mTask);
        mHandler.postDelayed(mTask, mTimeout);
    }

    public void cancel() {
        mHandler.removeCallbacks(mTask);
    }
}
