/*
 * Starts, cancels and suspends file downloads, and looks up downloaded files. Each operation runs
 * in a new AsyncTask that calls the file-casting manager interface off the caller's thread. Each
 * public method passes a service id and a file URI string as the task's two varargs. The three
 * download tasks accept any even number of such strings and act on each pair. An MspException is
 * reported to exception listeners under an operation name and the loop goes on, so one failing
 * pair does not stop the rest. Only getDownloadedContent returns data, through a listener on the
 * UI thread.
 */
package com.lantalia.embms.exp.manager;

import android.os.AsyncTask;

import com.galtenex.msp.IMspFileCastingManager;
import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;
import com.galtenex.msp.Service;
import com.lantalia.embms.exp.listener.AsyncTaskCompleteListener;

import java.net.URI;

public class FileCastingManager extends ApiManager {
    private IMspFileCastingManager fileCastingManagerInterface;

    public FileCastingManager(MspControl control) {
        this.fileCastingManagerInterface = control.getFileCastingManagerInterface();
    }

    public void startDownload(String serviceId, String fileUri) {
        // The two strings become params[0] and params[1] of doInBackground.
        new StartDownloadTask().execute(serviceId, fileUri);
    }

    public void cancelDownload(String serviceId, String fileUri) {
        new CancelDownloadTask().execute(serviceId, fileUri);
    }

    public void suspendDownload(String serviceId, String fileUri) {
        new SuspendDownloadTask().execute(serviceId, fileUri);
    }

    public void getDownloadedContent(
            final AsyncTaskCompleteListener<Service[]> listener,
            String serviceId, String fileUri) {
        GetDownloadedContentTask task = new GetDownloadedContentTask(listener);
        task.execute(serviceId, fileUri);
    }

    private final class StartDownloadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // serviceId + filename
            if (params.length < 2 || params.length % 2 != 0) {
                // Anything but a non-empty, even count of strings is silently ignored; three
                // strings do nothing, while four run two calls.
                return null;
            }

            // Pairs are read as (serviceId, fileUri): with four strings idx takes 0 and then 2,
            // using params[0]/params[1] and then params[2]/params[3].
            for (int idx = 0; idx < params.length; idx += 2) {
                try {
                    // URI.create throws IllegalArgumentException for a malformed string and
                    // NullPointerException for null; only MspException is caught here.
                    fileCastingManagerInterface.startDownload(params[idx],
                            URI.create(params[idx + 1]));
                } catch (MspException e) {
                    notifyApiException("filedownload_start", e);
                }
            }

            return null;
        }
    }

    private final class CancelDownloadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // serviceId + filename
            if (params.length < 2 || params.length % 2 != 0) {
                return null;
            }

            for (int idx = 0; idx < params.length; idx += 2) {
                try {
                    fileCastingManagerInterface.cancelDownload(params[idx],
                            URI.create(params[idx + 1]));
                } catch (MspException e) {
                    notifyApiException("filedownload_cancel", e);
                }
            }

            return null;
        }
    }

    private final class SuspendDownloadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // serviceId + filename
            if (params.length < 2 || params.length % 2 != 0) {
                return null;
            }

            for (int idx = 0; idx < params.length; idx += 2) {
                try {
                    fileCastingManagerInterface.suspendDownload(params[idx],
                            URI.create(params[idx + 1]));
                } catch (MspException e) {
                    notifyApiException("filedownload_suspend", e);
                }
            }

            return null;
        }
    }

    private final class GetDownloadedContentTask extends AsyncTask<String, Void, Service[]> {
        private AsyncTaskCompleteListener<Service[]> listener;

        public GetDownloadedContentTask(
                AsyncTaskCompleteListener<Service[]> listener) {
            this.listener = listener;
        }

        @Override
        protected Service[] doInBackground(String... params) {
            if (params.length != 2) {
                // Exactly one id and one URI string are expected; any other count gives the
                // listener null.
                return null;
            }

            Service[] services = null;
            try {
                URI uri = null;
                // A null file URI is passed on as a null URI instead of going to URI.create, which
                // throws on null.
                if (params[1] != null) {
                    uri = URI.create(params[1]);
                }
                services = fileCastingManagerInterface.getDownloadedFiles(params[0], uri);
            } catch (MspException e) {
                notifyApiException("filedownload_getFiles", e);
            }

            return services;
        }

        @Override
        protected void onPostExecute(Service[] result) {
            // Runs on the UI thread; result is null when the count was wrong or getDownloadedFiles
            // threw.
            listener.onTaskComplete(result);
        }
    }
}
