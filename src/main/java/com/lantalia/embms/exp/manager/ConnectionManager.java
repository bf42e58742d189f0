/*
 * Builds the engine endpoint URL from an address and port, then connects the engine to it on a
 * background thread. Instances come only from createConnectionManager, which fixes the URL for the
 * manager's lifetime. A failed connect is reported to exception listeners as "connect" rather than
 * thrown.
 */
package com.lantalia.embms.exp.manager;

import android.os.AsyncTask;

import com.galtenex.msp.IMspEngine;
import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;
import com.galtenex.msp.MspRegistrationParameters;

import java.net.MalformedURLException;
import java.net.URL;

public class ConnectionManager extends ApiManager {
    private IMspEngine engineInterface;
    private URL url;

    private ConnectionManager(MspControl control, URL url) {
        this.url = url;
        this.engineInterface = control.getEngineInterface();
    }

    public static ConnectionManager createConnectionManager(MspControl control,
            String address, int port) throws MalformedURLException {
        try {
            URL url = new URL("http://" + address + ":" + port + "/ewmsp");
            return new ConnectionManager(control, url);
        } catch (MalformedURLException e) {
            // The throw keyword is only there to satisfy the compiler.
            throw ConnectionManager.<RuntimeException>sneakyThrow(e);
        }
    }

    public void connect(MspRegistrationParameters params) {
        new ConnectTask(this.url, params).execute();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is unchecked at
        // runtime, so the original exception propagates unchanged.
        throw (T) thrown;
    }

    private final class ConnectTask extends AsyncTask<Void, Void, Void> {
        private URL url;
        private MspRegistrationParameters params;

        public ConnectTask(URL url, MspRegistrationParameters params) {
            this.url = url;
            this.params = params;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                 // this.params selects the registration parameters field, not the varargs of the
                 // same name.
                 engineInterface.connect(this.url, this.params);
            } catch (MspException e) {
                notifyApiException("connect", e);
            }

            return null;
        }
    }

}
