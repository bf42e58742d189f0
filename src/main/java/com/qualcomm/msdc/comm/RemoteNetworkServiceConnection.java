/*
 * Binds the MSDC client to the remote LTE network service and forwards its callbacks to the shared
 * MSDC handler. On connection, a background task asks the service for a new app instance id and
 * registers with up to five attempts. It then posts message 300 on success or a network error
 * otherwise. Local errors, including the one raised on disconnect, go out as message 31 carrying a
 * ServiceErrorNotification.
 */
package com.qualcomm.msdc.comm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.DeregisterNetwork;
import com.qualcomm.ltebc.aidl.ILTENetworkService;
import com.qualcomm.ltebc.aidl.ILTENetworkServiceCallback;
import com.qualcomm.ltebc.aidl.RegisterNetwork;
import com.qualcomm.ltebc.aidl.RoamingNotification;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.SignalLevelNotification;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;

/*
 * The following class initializes connection to the LTE network service and handles the 
 * callback events
 * 
 */
public class RemoteNetworkServiceConnection implements ServiceConnection {
    /**
     * Single-element out parameter that createAppInstanceId fills in slot 0.
     */
    private String appInstanceId[] = { "" };
    private IBinder mIBinder = null;
    public ILTENetworkService remoteLTEService;
    private Handler messageHandler;

    /**
     * Runs the blocking create-and-register sequence off the thread that delivered
     * onServiceConnected.
     */
    private class HandleOnNetworkServiceConnected extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            MSDCLog.i("HandleOnNetworkServiceConnected doInBackground");
            int success = -1;
            ILTENetworkService service = ILTENetworkService.Stub.asInterface(mIBinder);
            // Stored before any remote call, so the reference is non-null even when id creation or
            // registration fails.
            remoteLTEService = service;
            try {
                // No id is read from storage here: a new one is requested on every connect. A
                // non-zero result clears the stored id and skips registration.
                if (service.createAppInstanceId(MSDCInternalApplication.appId, appInstanceId) == 0) {
                    MSDCLog.i("appInstanceId " + appInstanceId[0]);
                    MSDCInternalApplication.sNetworkAppInstanceId = appInstanceId[0];
                    MSDCLog.i("Application.sAppInstanceId " + MSDCInternalApplication.sNetworkAppInstanceId);
                    RegisterNetwork rApp = new RegisterNetwork(MSDCInternalApplication.sNetworkAppInstanceId);
                    // Same retry rule as file delivery: at most five register calls, 100 ms apart
                    // after failures, stopping on a 0 result or a non-zero E911 indication state.
                    for (int i = 0; (success != 0) && (i < 5)
                            && MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState() == 0; i++) {
                        MSDCLog.i(" Register retry  attempt : " + (i + 1));
                        success = service.register(rApp, mLTECallback);
                        if (success != 0) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else {
                    MSDCLog.e(" createAppInstanceId failed. Perhaps due to authentication status ");
                    MSDCInternalApplication.sNetworkAppInstanceId = "";
                }
            } catch (RemoteException e) {
                MSDCLog.e("onServiceCrashed");
            }
            // success stays non-zero when id creation failed, when E911 blocked every attempt, or
            // when a remote call threw, so all these cases report error 20000.
            if (success == 0) {
                MSDCLog.i("NETWORK_SERVICE_REGISTER_SUCCESS");
                messageHandler.sendMessage(messageHandler.obtainMessage(300));
            } else {
                MSDCLog.i("NETWORK_SERVICE_REGISTER_FAILED");
                processNetworkError(20000,
                                    "Unable to Initialize Network Service");
            }
            return null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder boundService) {
        MSDCLog.i("Network Service Connected");
        mIBinder = boundService;
        messageHandler = MSDCApplication.getMSDCMessageHandler();
        new HandleOnNetworkServiceConnected().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only the reference is cleared and error 20001 posted; unlike file delivery, no
        // disconnected flag is set on the app manager.
        remoteLTEService = null;
        MSDCLog.i("NetworkService Disconnected");
        processNetworkError(20001,
                            "Network service is not available");
    }

    /**
     * Each callback logs and forwards its notification to the handler under its own message code,
     * with no filtering here.
     */
    private ILTENetworkServiceCallback mLTECallback = new ILTENetworkServiceCallback.Stub() {

        @Override
        public void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException {
            MSDCLog.i("broadcastCoverageNotification Network");
            messageHandler.sendMessage(messageHandler.obtainMessage(25, bcNotification));
        }

        @Override
        public void signalLevelNotification(SignalLevelNotification signalLevel) throws RemoteException {
            MSDCLog.i("signalLevelNotification Network");
            messageHandler.sendMessage(messageHandler.obtainMessage(26, signalLevel));
        }

        @Override
        public void roamingNotification(RoamingNotification roamingNotification) throws RemoteException {
            MSDCLog.i("roamingNotification Network");
            messageHandler.sendMessage(messageHandler.obtainMessage(43, roamingNotification));
        }

    };

    /**
     * This method de-registers the MSDC client from the LTE network service
     * callback
     * 
     */
    public boolean deregisterCallback() {
        // Returns true only when bound and the deregister call did not throw. It returns false
        // when disconnected or on a remote failure.
        if (remoteLTEService != null) {
            try {
                remoteLTEService.deregister(new DeregisterNetwork(MSDCInternalApplication.sNetworkAppInstanceId), mLTECallback);
                MSDCLog.i("deregisterCallback");
                return true;
            } catch (RemoteException e) {
                MSDCLog.e("Exception in deregisterCallback");
            }
        }
        return false;

    }

    /**
     * Wraps the id and text in a ServiceErrorNotification and posts it as message 31; without a
     * handler, nothing is sent.
     */
    private void processNetworkError(int errorId, String errorMessage) {
        if (messageHandler != null) {
            ServiceErrorNotification networkError = new ServiceErrorNotification();
            networkError.setErrorId(errorId);
            networkError.setErrorMsg(errorMessage);
            messageHandler.sendMessage(messageHandler.obtainMessage(31, networkError));
        }
    }
}
