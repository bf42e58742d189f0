/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ILTENetworkServiceCallback, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILTENetworkServiceCallback extends IInterface {
    void broadcastCoverageNotification(BroadcastCoverageNotification notification) throws RemoteException;

    void signalLevelNotification(SignalLevelNotification notification) throws RemoteException;

    void roamingNotification(RoamingNotification notification) throws RemoteException;

    /**
     * The binder side, extended by the middleware's service. Only a binder of this process is
     * answered (the middleware stand-in runs in the app's process): no transaction code is defined.
     */
    public static abstract class Stub extends Binder implements ILTENetworkServiceCallback {
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTENetworkServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTENetworkServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILTENetworkServiceCallback ? (ILTENetworkServiceCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
