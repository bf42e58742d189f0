/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ILTEStreamingService, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILTEStreamingService extends IInterface {
    int createAppInstanceId(String appId, String[] appInstanceId) throws RemoteException;

    int register(RegisterStreamingApp register, ILTEStreamingServiceCallback callback) throws RemoteException;

    int deregister(DeregisterStreamingApp deregister, ILTEStreamingServiceCallback callback) throws RemoteException;

    int setServiceClassFilter(SetServiceClassFilter filter) throws RemoteException;

    int setOptIn(SetOptIn optIn) throws RemoteException;

    StreamingServices getStreamingServices(GetStreamingServices request) throws RemoteException;

    int startStreamingService(StartStreamingService request) throws RemoteException;

    int stopStreamingService(StopStreamingService request) throws RemoteException;

    /**
     * The binder side, extended by the middleware's service. Only a binder of this process is
     * answered (the middleware stand-in runs in the app's process): no transaction code is defined.
     */
    public static abstract class Stub extends Binder implements ILTEStreamingService {
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEStreamingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTEStreamingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILTEStreamingService ? (ILTEStreamingService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
