/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ILTEStreamingServiceCallback, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILTEStreamingServiceCallback extends IInterface {
    void serviceStarted(ServiceStartedNotification notification) throws RemoteException;

    void serviceStopped(ServiceStoppedNotification notification) throws RemoteException;

    void serviceStalled(ServiceStalledNotification notification) throws RemoteException;

    void serviceInitiated(ServiceInitiatedNotification notification) throws RemoteException;

    void mpdUpdated(MpdUpdateNotification notification) throws RemoteException;

    void serviceError(ServiceErrorNotification notification) throws RemoteException;

    void serviceUpdatesAvailable(ServiceUpdatesAvailable notification) throws RemoteException;

    void broadcastCoverageNotification(BroadcastCoverageNotification notification) throws RemoteException;

    /**
     * The binder side, extended by the middleware's service. Only a binder of this process is
     * answered (the middleware stand-in runs in the app's process): no transaction code is defined.
     */
    public static abstract class Stub extends Binder implements ILTEStreamingServiceCallback {
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEStreamingServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTEStreamingServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILTEStreamingServiceCallback ? (ILTEStreamingServiceCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
