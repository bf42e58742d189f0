/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ILTEFileDeliveryService, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILTEFileDeliveryService extends IInterface {
    int createAppInstanceId(String appId, String[] appInstanceId) throws RemoteException;

    int register(RegisterFdApp register, ILTEFileDeliveryServiceCallback callback) throws RemoteException;

    int deregister(DeregisterFdApp deregister, ILTEFileDeliveryServiceCallback callback) throws RemoteException;

    int setServiceClassFilter(SetServiceClassFilter filter) throws RemoteException;

    int setOptIn(SetOptIn optIn) throws RemoteException;

    FdServices getFileDeliveryServices(GetFileDeliveryServices request) throws RemoteException;

    FileList getCapturedFileList(GetCapturedFileList request) throws RemoteException;

    RunningFdServiceList getRunningFdServices(GetRunningFdServices request) throws RemoteException;

    int startCapture(StartCapture request) throws RemoteException;

    int stopCapture(StopCapture request) throws RemoteException;

    int deleteFile(DeleteFile request) throws RemoteException;

    int setStorageLocation(SetStorageLocation request) throws RemoteException;

    int getFileDownloadState(GetFileDownloadState request) throws RemoteException;

    /**
     * The binder side, extended by the middleware's service. Only a binder of this process is
     * answered (the middleware stand-in runs in the app's process): no transaction code is defined.
     */
    public static abstract class Stub extends Binder implements ILTEFileDeliveryService {
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEFileDeliveryService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTEFileDeliveryService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILTEFileDeliveryService ? (ILTEFileDeliveryService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
