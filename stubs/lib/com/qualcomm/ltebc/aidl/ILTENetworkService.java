/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ILTENetworkService, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILTENetworkService extends IInterface {
    int createAppInstanceId(String appId, String[] appInstanceId) throws RemoteException;

    int register(RegisterNetwork register, ILTENetworkServiceCallback callback) throws RemoteException;

    int deregister(DeregisterNetwork deregister, ILTENetworkServiceCallback callback) throws RemoteException;

    int enableSignalLevelMonitoring(EnableSignalLevelMonitoring request) throws RemoteException;

    int disableSignalLevelMonitoring(DisableSignalLevelMonitoring request) throws RemoteException;

    /**
     * The binder side, extended by the middleware's service. Only a binder of this process is
     * answered (the middleware stand-in runs in the app's process): no transaction code is defined.
     */
    public static abstract class Stub extends Binder implements ILTENetworkService {
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTENetworkService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTENetworkService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILTENetworkService ? (ILTENetworkService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
