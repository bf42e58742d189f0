/*
 * Forwards results and errors to an optional CommandCallback, doing nothing when none is set. run
 * calls the subclass's process and turns any exception it throws into an onError call, so run's
 * caller sees failures only through the callback.
 */
package net.daum.android.tvpot.command.base;

import android.content.Context;

import net.daum.android.tvpot.access.callbacks.AccessCallback;

public abstract class BaseCommand<T> extends AccessCallback<T> {

    protected Context context;
    protected net.daum.android.tvpot.command.callbacks.CommandCallback<T> callback;

    public BaseCommand(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the callback can be set in the same expression that builds the command.
     */
    public BaseCommand<T> setCallback(net.daum.android.tvpot.command.callbacks.CommandCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onSuccess(T t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    @Override
    public void onError(Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    public void run() {
        try {
            process();
        } catch (Exception e) {
            onError(e);
        }
    }

    /**
     * Anything thrown here reaches the callback as onError by way of run.
     */
    protected abstract void process() throws Exception;

}
