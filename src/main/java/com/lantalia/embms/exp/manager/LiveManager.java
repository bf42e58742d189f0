/*
 * Opens and closes live services, and starts and stops their buffering, through the live manager
 * interface on a background thread. Each operation uses a new AsyncTask. Each public method passes
 * one service id, but the tasks loop over every id given, so the same code handles several at
 * once. A failure for one id is reported to exception listeners under "live_open", "live_close",
 * "livebuffer_start" or "livebuffer_stop", and the loop moves on to the next id. Nothing is
 * returned, and the caller is not told when a call has run.
 */
package com.lantalia.embms.exp.manager;

import android.os.AsyncTask;

import com.galtenex.msp.IMspLiveManager;
import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;

public class LiveManager extends ApiManager {
    private IMspLiveManager liveManagerInterface;

    public LiveManager(MspControl control) {
        this.liveManagerInterface = control.getLiveManagerInterface();
    }

    public void openService(String serviceId) {
        // A new task is made on each call, since an AsyncTask instance can run only once.
        new OpenServiceTask().execute(serviceId);
    }

    public void closeService(String serviceId) {
        new CloseServiceTask().execute(serviceId);
    }

    public void startBuffering(String serviceId) {
        new StartBufferingTask().execute(serviceId);
    }

    public void stopBuffering(String serviceId) {
        new StopBufferingTask().execute(serviceId);
    }

    private final class OpenServiceTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // With no ids the loop does nothing; with ids "a" and "b", a failure on "a" is
            // reported and "b" is still opened.
            for (int i = 0; i < params.length; i++) {
                try {
                    liveManagerInterface.openLiveService(params[i]);
                } catch (MspException e) {
                    notifyApiException("live_open", e);
                }
            }

            return null;
        }
    }

    private final class CloseServiceTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            for (int i = 0; i < params.length; i++) {
                try {
                    liveManagerInterface.closeLiveService(params[i]);
                } catch (MspException e) {
                    notifyApiException("live_close", e);
                }
            }

            return null;
        }
    }

    private final class StartBufferingTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            for (int i = 0; i < params.length; i++) {
                try {
                    liveManagerInterface.startBufferingLiveService(params[i]);
                } catch (MspException e) {
                    notifyApiException("livebuffer_start", e);
                }
            }

            return null;
        }
    }

    private final class StopBufferingTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            for (int i = 0; i < params.length; i++) {
                try {
                    liveManagerInterface.stopBufferingLiveService(params[i]);
                } catch (MspException e) {
                    notifyApiException("livebuffer_stop", e);
                }
            }

            return null;
        }
    }

}
