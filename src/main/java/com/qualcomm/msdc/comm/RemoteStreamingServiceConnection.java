/*
 * Connects to the streaming service and registers this client for streaming notifications. A
 * background task gets an app instance id through a one-element out array, stores it globally, and
 * calls register with up to five attempts. It then applies the service-class filter and the
 * reception-reporting opt-in, and posts message 100. If the filter fails or throws, the task
 * deregisters and reports error 30007 or 30000 as message 8. The callback stub turns each remote
 * notification into a handler message, keyed by its own numeric code and carrying either the
 * service handle as an Integer or the notification object.
 */
package com.qualcomm.msdc.comm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.DeregisterStreamingApp;
import com.qualcomm.ltebc.aidl.ILTEStreamingService;
import com.qualcomm.ltebc.aidl.ILTEStreamingServiceCallback;
import com.qualcomm.ltebc.aidl.MpdUpdateNotification;
import com.qualcomm.ltebc.aidl.RegisterStreamingApp;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceInitiatedNotification;
import com.qualcomm.ltebc.aidl.ServiceStalledNotification;
import com.qualcomm.ltebc.aidl.ServiceStartedNotification;
import com.qualcomm.ltebc.aidl.ServiceStoppedNotification;
import com.qualcomm.ltebc.aidl.ServiceUpdatesAvailable;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;

import java.util.Arrays;

public class RemoteStreamingServiceConnection implements ServiceConnection {
    /**
     * Assigned in onServiceConnected before the background task starts. The callbacks use it
     * without a null check and are registered only after that assignment.
     */
    private Handler messageHandler;
    /**
     * Cleared by onServiceDisconnected. The register loop and deregisterCallback check for null
     * before using it.
     */
    public ILTEStreamingService remoteLTEService;

    /**
     * Serves as an out parameter for createAppInstanceId. The id is read from index 0 only after a
     * zero return.
     */
    private String[] appInstanceId = { "" };
    /**
     * Carries the binder from onServiceConnected into the background task.
     */
    private IBinder mIBinder = null;

    /**
     * Runs on the main thread and moves the id creation, the register retries and the filter setup
     * to the thread pool.
     */
    public void onServiceConnected(ComponentName className, IBinder service) {

        MSDCLog.i("BroadcastService Connected");
        mIBinder = service;
        messageHandler = MSDCApplication.getMSDCMessageHandler();

        new RemoteStreamingServiceConnection.HandleOnStreamingServiceConnected()
                .executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class HandleOnStreamingServiceConnected extends
            AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            MSDCLog.i("HandleOnStreamingServiceConnected doInBackground");
            remoteLTEService = ILTEStreamingService.Stub.asInterface(mIBinder);

            // Starting at -1 makes the register loop run at least once. It also sends a failed
            // createAppInstanceId to the STREAMING_SERVICE_REGISTER_FAILED branch.
            int result = -1;
            try {
                if (remoteLTEService.createAppInstanceId(
                        MSDCInternalApplication.appId, appInstanceId) == 0) {
                    MSDCLog.i("appInstanceId " + appInstanceId[0]);
                    // Stored globally so that the filter, opt-in and deregister calls all use the
                    // same instance id.
                    MSDCInternalApplication.sStreamingAppInstanceId = appInstanceId[0];
                    MSDCLog.i("Application.sAppInstanceId "
                            + MSDCInternalApplication.sStreamingAppInstanceId);
                    RegisterStreamingApp register = new RegisterStreamingApp(
                            MSDCInternalApplication.sStreamingAppInstanceId);
                    int i;
                    // Allows at most 5 attempts, with a 100 ms sleep after each failure. Five
                    // failures add about 500 ms of sleep and leave result nonzero, which leads to
                    // error 30000.
                    for (i = 0; result != 0 && i < 5; i++) {
                        // An active E911 indication stops registration with result still nonzero,
                        // so the task reports error 30000.
                        if (MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState() != 0) {
                            break;
                        }
                        MSDCLog.i(" Register retry  attempt : " + (i + 1));
                        ILTEStreamingService service = remoteLTEService;
                        // A null service here means the service disconnected mid-loop.
                        // onServiceDisconnected reports that case, and this task reports 30000 as
                        // well.
                        if (service == null) {
                            break;
                        }
                        result = service
                                .register(register, mLTECallback);
                        if (0 != result) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    MSDCLog.e(" createAppInstanceId failed. Perhaps due to authentication status ");
                    // Cleared so that a failed connection does not keep the instance id from an
                    // earlier one.
                    MSDCInternalApplication.sStreamingAppInstanceId = "";
                }
            } catch (RemoteException e) {
                MSDCLog.e("onServiceCrashed");
            }
            if (0 == result) {
                MSDCLog.i("STREAMING_SERVICE_REGISTER_SUCCESS");

                // Now set the serviceClassName filter
                try {
                    // If the service disconnected after registration, neither message 100 nor an
                    // error is posted here. Only the 30001 report from onServiceDisconnected
                    // remains.
                    if (remoteLTEService != null) {
                        // The filter is applied only when class names were supplied. Without them,
                        // this step is skipped and the connection still succeeds.
                        if (MSDCInternalApplication.streamingInitParams !=null
                                && MSDCInternalApplication.streamingInitParams.serviceClassNames !=null) {
                            MSDCLog.i("MSDCController initializeStreamingService: " + Arrays.toString(MSDCInternalApplication.streamingInitParams.serviceClassNames.toArray()));
                            result = remoteLTEService
                                    .setServiceClassFilter(new SetServiceClassFilter(
                                            MSDCInternalApplication.sStreamingAppInstanceId,
                                            MSDCInternalApplication.streamingInitParams.serviceClassNames));
                            // On a failed filter the task deregisters, reports 30007 and returns
                            // early, so message 100 is never posted.
                            if (0 != result) {
                                deregisterCallback();
                                processStreamingError(
                                        30007,
                                        "Streaming Service Class Registration Failed");
                                MSDCLog.i("Streaming Service Class Registration Failed");
                                return null;
                            }
                        } else {
                            MSDCLog.i(" MSDCInternalApplication.streamingInitParams is NULL ");
                        }
                        // The opt-in is sent only when init params exist and the value is
                        // non-null. The return code of setOptIn is ignored.
                        if (MSDCInternalApplication.mSDCAppManagerInitParams != null) {
                            Boolean optIn = MSDCInternalApplication.mSDCAppManagerInitParams.receptionReportingOptIn;
                            if (optIn!= null) {
                                MSDCLog.i("MSDCController initializeStreamingService: setOptIn "
                                        + optIn);
                                remoteLTEService.setOptIn(new SetOptIn(
                                        MSDCInternalApplication.sStreamingAppInstanceId,
                                        optIn));
                            } else {
                                MSDCLog.i(" MSDCInternalApplication.mSDCAppManagerInitParams is NULL ");
                            }
                        }
                        // Message 100 is reached only after registration and any filter call have
                        // succeeded.
                        messageHandler
                                .sendMessage(messageHandler
                                        .obtainMessage(100));
                        MSDCLog.i("onServiceConnected : STREAMING_SERVICE_CONNECTED");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A remote failure during the filter or opt-in step is handled like a failed
                    // setup: the task deregisters and reports 30000.
                    deregisterCallback();
                    processStreamingError(
                            30000,
                            "Unable to Initialize Streaming Service");
                }
            } else {
                MSDCLog.i("STREAMING_SERVICE_REGISTER_FAILED");
                processStreamingError(
                        30000,
                        "Unable to Initialize Streaming Service");
            }
            return null;
        }
    }

    /**
     * The service is marked disconnected and error 30001 is reported as message 8. Nothing here
     * re-registers; that happens on the next onServiceConnected.
     */
    public void onServiceDisconnected(ComponentName className) {
        remoteLTEService = null;
        MSDCAppManagerImpl.getAppManagerImpInstance().setStreamingServiceDisconnected(true);
        MSDCLog.i("BroadcastService Disconnected");
        processStreamingError(
                30001,
                "Streaming service is not available");
    }

    /*
     * AidL Callback Handler for streaming
     */
    private ILTEStreamingServiceCallback mLTECallback = new ILTEStreamingServiceCallback.Stub() {
        /**
         * ServiceStarted callback for the MSDC
         *
         * @param serviceStartednotification : Notification object which consists of information about ServiceStarted
         *                                   Notification state
         * @return void
         */
        @Override
        public void serviceStarted(ServiceStartedNotification serviceStartednotification) throws RemoteException {
            MSDCLog.i("serviceStarted for service handle: "
                    + serviceStartednotification.getServiceHandle());
            // Forwarded as message 1 with the service handle boxed as an Integer. serviceStopped
            // uses message 2 and mpdUpdated message 4.
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    1,
                    Integer.valueOf(serviceStartednotification.getServiceHandle())));
        }

        /**
         * ServiceStopped callback for the MSDC
         *
         * @param servicestoppednotification : Notification object which consists of information about ServiceStopped Notification state.
         * @return void
         */
        @Override
        public void serviceStopped(ServiceStoppedNotification servicestoppednotification) throws RemoteException {
            MSDCLog.i("serviceStopped for service handle: "
                    + servicestoppednotification.getServiceHandle());
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    2,
                    Integer.valueOf(servicestoppednotification.getServiceHandle())));
        }

        /**
         * mpdUpdated callback for the MSDC
         *
         * @param mpdupdatenotification : Notification object which consists of information about mpdUpdate Notification state
         * @return void
         */
        @Override
        public void mpdUpdated(MpdUpdateNotification mpdupdatenotification)
                throws RemoteException {
            MSDCLog.i("mpdUpdated for service handle: "
                    + mpdupdatenotification.getServiceHandle());
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    4,
                    Integer.valueOf(mpdupdatenotification.getServiceHandle())));
        }

        /**
         * serviceError callback for the MSDC
         *
         * @param serviceerrornotification : Notification object which consists of information about Service Error Notification state.
         * @return void
         */
        @Override
        public void serviceError(ServiceErrorNotification serviceerrornotification) throws RemoteException {

            MSDCLog.i("Streaming serviceError for service handle: "
                    + serviceerrornotification.getServiceHandle());
            MSDCLog.i("Streaming serviceError errorid = "
                    + serviceerrornotification.getErrorId());
            // The event sender sorts the error: messages it classifies as warnings go out as
            // message 8, and all others as message 35. Message 8 is also what
            // processStreamingError sends.
            if (MSDCAppManagerImpl.getAppManagerImpInstance()
                    .getsMsdcEventSender().isStreamingWarningMsg(serviceerrornotification.getErrorId())) {
                MSDCLog.i("serviceError STREAMING_ERROR_MSG");
                messageHandler.sendMessage(messageHandler.obtainMessage(
                        8,
                        serviceerrornotification));
            } else {
                MSDCLog.i("serviceError STREAMING_WARNING_MSG");
                messageHandler.sendMessage(messageHandler.obtainMessage(
                        35,
                        serviceerrornotification));
            }
        }

        /**
         * serviceStalled callback for the MSDC
         *
         * @param servicestallednotify : Notification object which consists of information about Service Stalled Notification state.
         * @return void
         */
        @Override
        public void serviceStalled(ServiceStalledNotification servicestallednotify) throws RemoteException {
            MSDCLog.i("serviceStalled for service handle: "
                    + servicestallednotify.getServiceHandle());
            // Unlike the start and stop callbacks, this one passes the whole notification object,
            // not only the handle.
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    3,
                    servicestallednotify));
        }

        /**
         * serviceInitiated callback for the MSDC
         *
         * @param serviceinitiatednotification : Notification object which consists of information about ServiceInitiated Notification state.
         * @return void
         */
        @Override
        public void serviceInitiated(ServiceInitiatedNotification serviceinitiatednotification) throws RemoteException {
            // Only logs the event; no handler message is sent.
            MSDCLog.i("serviceInitiated for service handle: "
                    + serviceinitiatednotification.getServiceHandle());

        }

        /**
         * serviceUpdatesAvailable callback for the MSDC
         *
         * @param serviceupdatesnotification : Notification object which consists of information about available service updates.
         * @return void
         */
        @Override
        public void serviceUpdatesAvailable(ServiceUpdatesAvailable serviceupdatesnotification) throws RemoteException {

            MSDCLog.i("serviceUpdatesAvailable");
            // Sent as message 6 with no object, so the notification's contents are not passed on.
            messageHandler.sendMessage(messageHandler
                    .obtainMessage(6));
        }

        /**
         * broadcastCoverageNotification callback for the MSDC
         *
         * @param broadcastcoveragenotification : Notification object which consists of information about Broadcast Coverage Avaliable Notification state.
         * @return void
         */
        @Override
        public void broadcastCoverageNotification(BroadcastCoverageNotification broadcastcoveragenotification) throws RemoteException {
            MSDCLog.i("broadcastCoverageNotification");
            messageHandler.sendMessage(messageHandler
                    .obtainMessage(
                            10,
                            broadcastcoveragenotification));
        }
    };

    /**
     * Deregisters the same callback object that register received, using the current global
     * instance id. Returns true only when the remote call returns without a RemoteException.
     * Returns false if the service is gone or the call throws.
     */
    public boolean deregisterCallback(){
        if(remoteLTEService != null){
            try {
                remoteLTEService.deregister(new DeregisterStreamingApp(MSDCInternalApplication.sStreamingAppInstanceId),mLTECallback);
                MSDCLog.i("deregisterCallback");
                return true;
            } catch (RemoteException e) {
                MSDCLog.e("Exception in deregisterCallback");
            }
        }
        return false;
    }

    /**
     * Always sends message 8 and never asks whether the error is a warning, unlike the root
     * connection's error path. The report is dropped if no handler has been set yet.
     */
    private void processStreamingError(int errorId, String errorMsg) {
        if (null != messageHandler) {
            ServiceErrorNotification streamError = new ServiceErrorNotification();
            streamError.setErrorId(errorId);
            streamError.setErrorMsg(errorMsg);
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    8, streamError));
        }
    }
}
