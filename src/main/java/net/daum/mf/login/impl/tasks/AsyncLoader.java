package net.daum.mf.login.impl.tasks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that runs loadInBackground each time it starts.
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<T> {

    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
