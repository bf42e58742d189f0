/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ILTEFileDeliveryServiceCallback, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILTEFileDeliveryServiceCallback extends IInterface {
    void fileAvailable(FileAvailableNotification notification) throws RemoteException;

    void serviceUpdatesAvailable(ServiceUpdatesAvailable notification) throws RemoteException;

    void broadcastCoverageNotification(BroadcastCoverageNotification notification) throws RemoteException;

    void serviceError(ServiceErrorNotification notification) throws RemoteException;

    void fileDownloadFailure(FileDownloadFailureNotification notification) throws RemoteException;

    void insufficientStorage(InsufficientStorage notification) throws RemoteException;

    void inaccessibleLocation(InaccessibleLocation notification) throws RemoteException;

    void fileDownloadState(ActiveFileDownloadStateInfoList notification) throws RemoteException;

    void fileDownloadStateUpdatesAvailable(FileDownloadStateUpdatesAvailable notification) throws RemoteException;

    /**
     * The binder side, extended by the middleware's service. Only a binder of this process is
     * answered (the middleware stand-in runs in the app's process): no transaction code is defined.
     */
    public static abstract class Stub extends Binder implements ILTEFileDeliveryServiceCallback {
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEFileDeliveryServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTEFileDeliveryServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILTEFileDeliveryServiceCallback ? (ILTEFileDeliveryServiceCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
