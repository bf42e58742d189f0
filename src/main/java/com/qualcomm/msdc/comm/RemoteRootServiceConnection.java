/*
 * Binds to the root LTE broadcast service and brings the client from connected to initialized.
 * onServiceConnected stores the binder and handler, then hands off to a background task. The task
 * calls initialize until it returns 0, an E911 indication is set, or the callback raises the
 * shared error flag. On success it may start the streaming, network and file-delivery services,
 * marks the root state CONNECTED, checks version compatibility and posts message 303.
 * Disconnection and failures are reported through processMSDCError, which classifies each error as
 * a warning (message 1024) or an error (message 1020).
 */
package com.qualcomm.msdc.comm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.E911Notification;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryService;
import com.qualcomm.ltebc.aidl.ILTENetworkService;
import com.qualcomm.ltebc.aidl.ILTERootService;
import com.qualcomm.ltebc.aidl.ILTERootServiceCallback;
import com.qualcomm.ltebc.aidl.ILTEStreamingService;
import com.qualcomm.ltebc.aidl.InitializeRoot;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.Version;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.RootServiceState;

public class RemoteRootServiceConnection implements ServiceConnection {
    /**
     * Set in onServiceConnected before the background task starts. The callback stub is only
     * registered from that task, so its unchecked uses of this handler always see a value.
     * processMSDCError checks for null instead, because onServiceDisconnected can run before any
     * connection.
     */
    private Handler messageHandler;
    /**
     * Written by the background task and cleared by onServiceDisconnected on another thread.
     * Callers copy it into a local before use so that a disconnect between the null check and the
     * call cannot cause a null dereference.
     */
    public ILTERootService remoteLTEService;

    /**
     * Shared between the binder thread running the callback and the initialize loop. True means a
     * non-warning error was reported, and the loop then stops retrying. Accessed only through the
     * synchronized getter and setter, so writes on one thread are visible to the other.
     */
    private Boolean errorNotification = false;


    public synchronized Boolean getErrorNotification() {
        MSDCLog.i("getErrorNotification() errorNotification :" + errorNotification);
        return errorNotification;
    }

    public synchronized void setErrorNotification(Boolean val) {
        MSDCLog.i("setErrorNotification() errorNotification :" + val);
        errorNotification = val;
    }

    /**
     * Carries the binder from onServiceConnected into the background task, which converts it to
     * the root interface.
     */
    private IBinder mIBinder = null;

    /**
     * Runs on the main thread. The retry loop can sleep repeatedly, so it is moved to the thread
     * pool. The handler must be assigned first, because the task and the callbacks post through
     * it.
     */
    public void onServiceConnected(ComponentName name, IBinder service) {

        MSDCLog.i("Root Service Connected");
        mIBinder = service;
        messageHandler = MSDCApplication.getMSDCMessageHandler();

        new RemoteRootServiceConnection.HandleOnRootServiceConnected()
                .executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class HandleOnRootServiceConnected extends
            AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            MSDCLog.i("HandleOnRootServiceConnected doInBackground");

            // The service is marked connected as soon as the interface exists, before initialize
            // has succeeded.
            remoteLTEService = ILTERootService.Stub.asInterface(mIBinder);
            MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceConnected(true);

            // Starting at -1 makes the loop run at least once. If the loop exits without success,
            // the value stays nonzero and the code takes the 10001 branch.
            int result = -1;
            boolean isAllowed = true;

            InitializeRoot initialize = new InitializeRoot(
                    MSDCInternalApplication.appId);
            try {
                // Retry until initialized, an E911 indication arrives or an error is reported
                for (int i = 0; result != 0; i++) {
                    if (MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState() != 0) {
                        break;
                    }
                    MSDCLog.i(" initialize retry  attempt : " + (i + 1));
                    MSDCLog.i("Root Service Connected errorNotification : " + getErrorNotification());
                    ILTERootService loopService = remoteLTEService;
                    // If the service disconnected meanwhile, result keeps its last nonzero value
                    // and the loop sleeps and checks again.
                    if(loopService != null){
                        result = loopService.initialize(initialize,mLTECallback);
                    }
                    // Checked after initialize because the callback can report an error while
                    // initialize is still running.
                    if(getErrorNotification()) {
                        break;
                    }
                    // Sleeps 100 ms only after a failed attempt. For example, three failures
                    // followed by a success adds about 300 ms.
                    if (0 != result) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (RemoteException e) {
                // A RemoteException leaves result nonzero, so control falls through to the "ROOT
                // service is not available" report below.
                MSDCLog.e("onServiceCrashed");
            }
            // Cleared regardless of outcome so a stale error does not cut short the next
            // connection's loop. processMSDCError below may set it again.
            setErrorNotification(false);
            if (0 == result) {
                MSDCLog.d(" RootServiceState : " + MSDCAppManagerImpl.getAppManagerImpInstance().getRootServiceState());
                // The other three services are started only when the recorded state is
                // DISCONNECTED, for example after onServiceDisconnected. If the state is already
                // CONNECTED, they are left alone.
                if(MSDCAppManagerImpl.getAppManagerImpInstance().getRootServiceState() == RootServiceState.DISCONNECTED){
                    initializeStreamingService();
                    initializeNetworkService();
                    initializeFileDeliveryService();
                }

                MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceState(RootServiceState.CONNECTED);
                try {
                    ILTERootService versionService = remoteLTEService;
                    String serverVersion = (null != versionService) ? versionService.getVersion() : null;
                    MSDCLog.e("  serverVersion : " + serverVersion);
                    String clientVersion = Version.VERSION;
                    MSDCLog.e("  clientVersion : " + clientVersion);
                    // If either version string is null, no comparison is made and isAllowed stays
                    // true, so message 303 is still posted.
                    if (null != serverVersion && null != clientVersion) {
                        isAllowed = Version.compareVersionInfo(clientVersion, serverVersion);
                        if (false == isAllowed) {
                            processMSDCError(10002, "Version Incompatibility : serverVersion :  "
                                    + serverVersion + ", clientVersion:" + clientVersion);

                        } else {
                            MSDCLog.e(" Ltebc version is compatible ");
                        }
                    } else {
                        MSDCLog.e(" clientVersion or serverVersion is NULL  "
                                + serverVersion + ":" + clientVersion);
                    }
                } catch (RemoteException e) {
                    MSDCLog.e("could not get version Info");
                }

                // Message 303 is withheld only when the version comparison fails. The 10002 error
                // has already been posted in that case.
                if (isAllowed) {
                    MSDCLog.i("ROOT_SERVICE_CONNECTED ");
                    messageHandler.sendMessage(messageHandler.obtainMessage(303));
                }
                // Checked separately from isAllowed, so the 15003 report can follow either outcome
                // of the version check.
                if (Version.isServerFeatureNotSupported()) {
                    MSDCLog.e(" WARNING_MSDC_REDUCED_FEATURE_SET :  Server Version Incompatibility : Few Features are not supported");
                    processMSDCError(15003, "Server Version Incompatibility : Few Features are not supported");
                }
            } else {
                MSDCLog.i("ERROR_MSDC_SERVICE_UNAVAILABLE");
                processMSDCError(10001, "ROOT service is not available");
            }
            return null;
        }
    }

    /**
     * Starts the streaming service by action name, restricted to the broadcast package. It does
     * nothing unless MSDC is initialized and an app context exists.
     */
    public void initializeStreamingService(){
        MSDCLog.i("initializeStreamingService()");
        if (MSDCInternalApplication.isMSDCInitialized) {
            MSDCLog.i("Broadcast service may not be running, starting LTEBroadcastService");
            if (null != MSDCApplication.getAppContext()) {
                Intent i = new Intent(ILTEStreamingService.class.getName());
                i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
                MSDCLog.i("Broadcast service may not be running, starting LTEBroadcastService: intent = "
                        + i.toString());
                MSDCApplication.getAppContext().startService(i);
            }
        }
    }

    public void initializeNetworkService(){
        MSDCLog.i("initializeNetworkService()");
        if (MSDCInternalApplication.isMSDCInitialized) {
            MSDCLog.i("Network service may not be running, starting LTENetworkService");
            if (null != MSDCApplication.getAppContext()) {
                Intent i = new Intent(ILTENetworkService.class.getName());
                i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
                MSDCLog.i("Network service may not be running, starting LTENetworkService: intent = "
                        + i.toString());
                // The caller's own package name is passed as the "packagename" extra. The
                // streaming start above does not send this extra.
                ApplicationInfo appInfo = MSDCApplication.getAppContext().getApplicationInfo();
                i.putExtra("packagename", appInfo.packageName);
                MSDCLog.i("MSDC API App Package Name : " + appInfo.packageName);
                MSDCLog.i("MSDC API App Package Name in Intent : " + i.getStringExtra("packagename"));
                MSDCApplication.getAppContext().startService(i);
            }
        }
    }

    /**
     * Same start pattern as the network service, including the "packagename" extra, but for the
     * file-delivery interface.
     */
    public void initializeFileDeliveryService(){
        MSDCLog.i("initializeFileDeliveryService() ");
        if (MSDCInternalApplication.isMSDCInitialized) {
            MSDCLog.i("FileDelivery service may not be running, starting LTEFileDeliveryService");
            if (null != MSDCApplication.getAppContext()) {
                Intent i = new Intent(ILTEFileDeliveryService.class.getName());
                i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
                MSDCLog.i("FileDelivery service may not be running, starting LTEFileDeliveryService: intent = "
                        + i.toString());
                ApplicationInfo appInfo = MSDCApplication.getAppContext().getApplicationInfo();
                i.putExtra("packagename", appInfo.packageName);
                MSDCLog.i("MSDC API App Package Name : " + appInfo.packageName);
                MSDCLog.i("MSDC API App Package Name in Intent : " + i.getStringExtra("packagename"));
                MSDCApplication.getAppContext().startService(i);
            }
        }
    }


    /**
     * The remote reference is cleared first so that in-flight code holding local copies or
     * checking for null sees the loss. The state is set to DISCONNECTED after the error is posted,
     * which makes the next successful initialize restart the other services.
     */
    public void onServiceDisconnected(ComponentName name) {

        remoteLTEService = null;
        MSDCLog.i("RootService Disconnected");
        MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceConnected(false);
        processMSDCError(10001, "ROOT service is not available");
        MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceState(RootServiceState.DISCONNECTED);
    }

    /*
     * AidL Callback Handler for the root
     */
    private ILTERootServiceCallback mLTECallback = new ILTERootServiceCallback.Stub() {
        /**
         * Error Notification callback for the MSDC
         *
         * @return void
         */
        @Override
        public void errorNotification(ServiceErrorNotification serviceError)
                throws RemoteException {
            // Sorts the error into a warning or an error, the same way processMSDCError does. A
            // warning clears the flag and posts 1024. Any other error sets the flag, which stops
            // the initialize loop, and posts 1020. If there is no event sender, nothing is posted
            // and the flag is unchanged.
            MSDCLog.i("RemoteRootServiceConnection errorNotification Root"
                    + serviceError.getErrorId());

            MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();
            if (null != sMsdcEventSender) {
                if (sMsdcEventSender.isMSDCWarningMsg(serviceError.getErrorId())) {
                    RemoteRootServiceConnection.this.setErrorNotification(false);
                    messageHandler
                            .sendMessage(messageHandler.obtainMessage(1024,serviceError));
                } else {
                    RemoteRootServiceConnection.this.setErrorNotification(true);
                    messageHandler
                            .sendMessage(messageHandler.obtainMessage(1020,serviceError));
                }
            }
        }

        /**
         * E911 Notification callback for the MSDC
         *
         * @param e911notification : Notification object which consists of information about E911
         *                         Notification state
         * @return void
         */
        @Override
        public void e911Notification(E911Notification e911notification) throws RemoteException {
            MSDCLog.i(" e911Notification :" + e911notification.getState()
                    + " appId: " + e911notification.getAppId());
            // Forwarded as message 33. The initialize loop does not use this callback; it
            // separately polls getE911IndicationState.
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    33, e911notification));
        }

    };

    /**
     * Builds a local error notification and sorts it into a warning or an error, like the callback
     * does. With no handler or no event sender, the report is dropped.
     */
    private void processMSDCError(int errorId, String errorMsg) {
        if (null != messageHandler) {
            ServiceErrorNotification msdcError = new ServiceErrorNotification();
            msdcError.setErrorId(errorId);
            msdcError.setErrorMsg(errorMsg);
            MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();
            if (null != sMsdcEventSender) {
                if (sMsdcEventSender.isMSDCWarningMsg(msdcError.getErrorId())) {
                    RemoteRootServiceConnection.this.setErrorNotification(false);
                    messageHandler.sendMessage(messageHandler.obtainMessage(1024, msdcError));
                } else {
                    RemoteRootServiceConnection.this.setErrorNotification(true);
                    messageHandler.sendMessage(messageHandler.obtainMessage(1020, msdcError));
                }
            }
        }
    }
}
