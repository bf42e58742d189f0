/*
 * Splits a FutureCallback completion into separate onSuccess and onError hooks. A non-null
 * exception goes straight to onError; otherwise the result goes to onSuccess, and anything
 * onSuccess throws is logged and then also sent to onError.
 */
package net.daum.android.tvpot.access.callbacks;

import com.koushikdutta.async.future.FutureCallback;

import net.daum.android.tvpot.player.utils.PlayerLog;

/**
 * Async network 호출 후 동작 처리
 */
public abstract class AccessCallback<T > implements FutureCallback<T> {

    /**
     * Opaque tag that callers can attach and read back; nothing in this class reads it.
     */
    private Object requestGroup;

    @Override
    public void onCompleted(Exception e, T result) {
        if (e != null) {
            onError(e);
        } else {
            // onSuccess 처리 중 발생한 예외는 onError로 전달
            try {
                onSuccess(result);
            } catch (Exception ex) {
                PlayerLog.print(ex);
                // Without this catch, a failure inside onSuccess would escape the future callback
                // and the subclass would never get onError.
                onError(ex);
            }
        }
    }


    public void setRequestGroup(Object requestGroup) {
        this.requestGroup = requestGroup;
    }

    public Object getRequestGroup() {
        return requestGroup;
    }

    public abstract void onError(final Exception exception);

    public abstract void onSuccess(final T object);
}
