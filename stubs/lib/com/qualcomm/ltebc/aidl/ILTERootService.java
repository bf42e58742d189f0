/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ILTERootService, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILTERootService extends IInterface {
    int initialize(InitializeRoot initialize, ILTERootServiceCallback callback) throws RemoteException;

    String getVersion() throws RemoteException;

    /**
     * The binder side, extended by the middleware's service. Only a binder of this process is
     * answered (the middleware stand-in runs in the app's process): no transaction code is defined.
     */
    public static abstract class Stub extends Binder implements ILTERootService {
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTERootService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTERootService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILTERootService ? (ILTERootService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
