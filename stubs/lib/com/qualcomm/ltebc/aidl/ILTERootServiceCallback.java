/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ILTERootServiceCallback, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILTERootServiceCallback extends IInterface {
    void errorNotification(ServiceErrorNotification serviceError) throws RemoteException;

    void e911Notification(E911Notification e911notification) throws RemoteException;

    /**
     * The binder side, extended by the middleware's service. Only a binder of this process is
     * answered (the middleware stand-in runs in the app's process): no transaction code is defined.
     */
    public static abstract class Stub extends Binder implements ILTERootServiceCallback {
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTERootServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTERootServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILTERootServiceCallback ? (ILTERootServiceCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
