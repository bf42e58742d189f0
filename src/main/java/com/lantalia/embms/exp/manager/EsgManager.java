/*
 * Fetches the service list from the ESG manager interface on a background thread and hands it to
 * the caller's listener. The listener is called on the UI thread after the fetch ends. If the
 * fetch threw, exception listeners have already been told "services_list", and the listener
 * receives null.
 */
package com.lantalia.embms.exp.manager;

import android.os.AsyncTask;

import com.galtenex.msp.IMspEsgManager;
import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;
import com.galtenex.msp.Service;
import com.lantalia.embms.exp.listener.AsyncTaskCompleteListener;

public class EsgManager extends ApiManager {
    private IMspEsgManager esgManagerInterface;

    public EsgManager(MspControl control) {
        this.esgManagerInterface = control.getEsgManagerInterface();
    }

    /**
     * Returns at once; the result arrives only through the listener.
     */
    public void serviceList(final AsyncTaskCompleteListener<Service[]> listener) {
        ServiceListTask task = new ServiceListTask(listener);
        task.execute();
    }

    private final class ServiceListTask extends AsyncTask<Void, Void, Service[]> {
        private AsyncTaskCompleteListener<Service[]> listener;

        public ServiceListTask(AsyncTaskCompleteListener<Service[]> listener) {
            this.listener = listener;
        }

        @Override
        protected Service[] doInBackground(Void... params) {
            Service[] services = null;

            try {
                services = esgManagerInterface.getServices();
            } catch (MspException e) {
                notifyApiException("services_list", e);
            }

            return services;
        }

        @Override
        protected void onPostExecute(Service[] result) {
            listener.onTaskComplete(result);
        }
    }
}
