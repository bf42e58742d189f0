/*
 * Runs the acquisition interface's bootstrap-load, start and stop calls off the calling thread,
 * each in its own AsyncTask. A failing call is not thrown to the caller. It is reported to
 * registered exception listeners under "bootstrap_load", "acquisition_start" or
 * "acquisition_stop". Each method returns at once, before the call has run, and gives back no
 * result.
 */
package com.lantalia.embms.exp.manager;

import android.os.AsyncTask;

import com.galtenex.msp.IMspAcquisition;
import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;

public class AcquisitionManager extends ApiManager {
    private IMspAcquisition acquisitionInterface;

    public AcquisitionManager(MspControl control) {
        this.acquisitionInterface = control.getAcquisitionInterface();
    }

    public void loadBootstrap() {
        // A fresh task is made on every call because an AsyncTask instance can be executed only
        // once.
        new BootstrapLoadTask().execute();
    }

    public void acquisitionStart() {
        new AcquisitionStartTask().execute();
    }

    public void acquisitionStop() {
        new AcquisitionStopTask().execute();
    }

    private final class BootstrapLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on a background thread, so the listeners notified below are called on that
                // thread, not the UI thread.
                acquisitionInterface.acquisitionLoadBootstrap();
            } catch (MspException e) {
                notifyApiException("bootstrap_load", e);
            }

            return null;
        }
    }

    private final class AcquisitionStartTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                acquisitionInterface.acquisitionStart();
            } catch (MspException e) {
                notifyApiException("acquisition_start", e);
            }

            return null;
        }
    }

    private final class AcquisitionStopTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                acquisitionInterface.acquisitionStop();
            } catch (MspException e) {
                notifyApiException("acquisition_stop", e);
            }

            return null;
        }
    }
}
