/*
 * Binds the MSDC client to the remote file delivery service and turns that service's callbacks
 * into messages on the shared MSDC handler. When the binding arrives, a background task does the
 * setup in order: it resolves an app instance id, either read from a private file or newly created
 * by the service. It then registers with retries, applies the service class filter and opt-in, and
 * posts the connected message followed by the model-sync messages. Results reach the rest of the
 * program only as handler messages, whether they are callback events or locally raised errors. The
 * handler is captured in onServiceConnected before the task starts. Disconnection clears the
 * service reference and posts an error message.
 */
package com.qualcomm.msdc.comm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.ActiveFileDownloadStateInfoList;
import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.DeregisterFdApp;
import com.qualcomm.ltebc.aidl.FileAvailableNotification;
import com.qualcomm.ltebc.aidl.FileDownloadFailureNotification;
import com.qualcomm.ltebc.aidl.FileDownloadStateUpdatesAvailable;
import com.qualcomm.ltebc.aidl.FileDownloadUtils;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryService;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryServiceCallback;
import com.qualcomm.ltebc.aidl.InaccessibleLocation;
import com.qualcomm.ltebc.aidl.InsufficientStorage;
import com.qualcomm.ltebc.aidl.RegisterFdApp;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceUpdatesAvailable;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDFileId;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*
 * The following class initializes connection to the file delivery service and handles the 
 * callback events
 * 
 */
public class RemoteFDServiceConnection implements ServiceConnection {

	/**
	 * Single-element array used as an out parameter: createAppInstanceId writes the new id into
	 * slot 0.
	 */
	private String appInstanceId[] = { "" };
	private IBinder mIBinder = null;
	public ILTEFileDeliveryService remoteFDService;
	private Handler messageHandler;
	/**
	 * Runs the connect sequence off the thread that delivered onServiceConnected, since it makes
	 * blocking remote calls and sleeps between retries.
	 */
	private class HandleOnFDServiceConnected extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
					MSDCLog.i("HandleOnFDServiceConnected doInBackground");
					int success = -1;
					ILTEFileDeliveryService service = ILTEFileDeliveryService.Stub.asInterface(mIBinder);
					// Must be set before getAppInstanceId, which only asks the service for a new
					// id when this reference is non-null.
					remoteFDService = service;
					try {
						getAppInstanceId();
						MSDCLog.i("Application.sFdAppInstanceId " + MSDCInternalApplication.sFdAppInstanceId);
						// An empty id means no stored id was found and the service did not create
						// one; registration is skipped, success stays -1, and the failure branch
						// posts error 40000.
						if (!MSDCInternalApplication.sFdAppInstanceId.isEmpty()) {

							Integer regTimeToLiveValue = null;
							String packageName = "";
							String mountPoint = "";
							if (MSDCInternalApplication.fileDeliveryInitParams != null) {
								regTimeToLiveValue = MSDCInternalApplication.fileDeliveryInitParams.regTimeToLive;

								// The package name is passed only when wake-up notifications are
								// explicitly enabled; a null or false flag leaves it as an empty
								// string.
								if (MSDCInternalApplication.fileDeliveryInitParams.enableWakeupNotification != null
										&& MSDCInternalApplication.fileDeliveryInitParams.enableWakeupNotification) {
									ApplicationInfo info = MSDCApplication.getAppContext().getApplicationInfo();
									packageName = info.packageName;
								}
								mountPoint = FileDownloadUtils.getInstance().extractMountPointFromPath(
										MSDCInternalApplication.fileDeliveryInitParams.storageLocation, MSDCApplication.getAppContext());
							}
							// Calls register at most five times, stopping on the first 0 result or
							// once the E911 indication state is non-zero; if that state is already
							// non-zero, no call is made. Example: results 1, 1, 0 give three calls
							// and two 100 ms sleeps.
							for (int i = 0; (success != 0) && (i < 5)
									&& MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState() == 0; i++) {
									MSDCLog.i(" Register retry  attempt : " + (i + 1));
									success = service.register(new RegisterFdApp(MSDCInternalApplication.sFdAppInstanceId,
													regTimeToLiveValue, packageName, mountPoint), mFDCallback);
									if (success != 0) {
											try {
													Thread.sleep(100);
											} catch(InterruptedException ex) {
													ex.printStackTrace();
											}
									}
							}
						} else {
							MSDCLog.e(" getAppInstanceId failed. Perhaps due to authentication status ");
						}
					}catch (RemoteException e){
							// A remote failure ends the attempts with success still non-zero, so
							// the failure branch below reports error 40000.
							MSDCLog.e("onServiceCrashed");
					}

					if (success == 0) {
							MSDCLog.i("FD_SERVICE_REGISTER_SUCCESS");
							try {
								if (remoteFDService != null) {
									if ((MSDCInternalApplication.fileDeliveryInitParams != null)
											&& (MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames != null)) {
										List<String> serviceClassNames = MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames;
										MSDCLog.i("MSDCController initializeFileDeliveryService: " + Arrays.toString(serviceClassNames.toArray()));
										// A non-zero filter result undoes the registration and
										// returns before the connected message and the model sync
										// are sent.
										int result = remoteFDService.setServiceClassFilter(new SetServiceClassFilter(
															MSDCInternalApplication.sFdAppInstanceId, serviceClassNames));
										if (result != 0) {
											MSDCLog.i(" Calling FD DeRegister ");
											deregisterCallback(null);
											processFileDeliveryError(40007,
														"File Delivery Service Class Registration Failed");
											MSDCLog.i("File Delivery Service Class Registration Failed");
											return null;
										}
									}

									// Opt-in is sent only when init params exist and carry a
									// non-null value; its return code is not checked.
									if (MSDCInternalApplication.mSDCAppManagerInitParams != null) {
											Boolean optInValue = MSDCInternalApplication.mSDCAppManagerInitParams.receptionReportingOptIn;
											if (optInValue != null) {
												MSDCLog.i("MSDCController initializeFileDeliveryService: setOptIn " + optInValue);
												remoteFDService.setOptIn(new SetOptIn(MSDCInternalApplication.sFdAppInstanceId, optInValue));
											}
									} else {
											MSDCLog.i(" MSDCInternalApplication.mSDCAppManagerInitParams is NULL ");
									}
									// Arms updateFDModel's recovery check for the first service
									// list after this connect; that check clears the flag.
									MSDCAppManagerImpl.getAppManagerImpInstance().setFdServiceDisconnected(true);
									// Posted before FdModelSyncAtInit, so the handler receives the
									// connected message ahead of the sync messages.
									messageHandler.sendMessage(messageHandler.obtainMessage(200));
									MSDCLog.i(" onServiceConnected : FD_SERVICE_CONNECTED ");
									FdModelSyncAtInit();
								}
							} catch (RemoteException e) {
								e.printStackTrace();
								// Deregisters before reporting error 40000, the same undo step as
								// the filter-failure path.
								deregisterCallback(null);
								processFileDeliveryError(40000,
											"Unable to initialize File Delivery service ");
							}
							
					} else {
							MSDCLog.e("FD_SERVICE_REGISTER_FAILED");
							processFileDeliveryError(40000,
											"Unable to initialize File Delivery service ");
					}
					return null;
		}
	}
	
	
	public void onServiceConnected(ComponentName className, IBinder boundService) {
			MSDCLog.i("FDService Connected");
			mIBinder = boundService;
			messageHandler = MSDCApplication.getMSDCMessageHandler();
			new HandleOnFDServiceConnected().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Clears the service reference, so deregisterCallback returns false until the next connect. It
	 * also sets the app manager's disconnected flag and posts error 40001.
	 */
	public void onServiceDisconnected(ComponentName className) {
			remoteFDService = null;
			MSDCAppManagerImpl.getAppManagerImpInstance().setFdServiceDisconnected(true);
			MSDCLog.i("FDService Disconnected");
			processFileDeliveryError(40001,
							"File Delivery Service Unavailable");
	}
	/**
	 * Binder callbacks from the service. Each one only logs and forwards its payload to the MSDC
	 * handler under a fixed message code, so the real work runs on the handler's thread rather
	 * than the binder thread.
	 */
	private ILTEFileDeliveryServiceCallback mFDCallback = new ILTEFileDeliveryServiceCallback.Stub() {

			@Override
			public void fileAvailable(FileAvailableNotification fileAvailable) throws RemoteException {
				MSDCLog.i("fileAvailable");
				// Each available file gets a fresh local id from the FDFileId counter before it is
				// handed to the handler.
				FDFile fDFileObject = new FDFile(FDFileId.getInstance().incrementFileId(), fileAvailable.getFileInfo(), fileAvailable.getServiceHandle());
				messageHandler.sendMessage(messageHandler.obtainMessage(21, fDFileObject));
			}

			@Override
			public void serviceUpdatesAvailable(ServiceUpdatesAvailable serviceUpdatesAvailable) throws RemoteException {
				MSDCLog.i("serviceUpdatesAvailable FD");
				messageHandler.sendMessage(messageHandler.obtainMessage(23));
			}

			@Override
			public void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException {
				MSDCLog.i("broadcastCoverageNotification FD");
				messageHandler.sendMessage(messageHandler.obtainMessage(10, bcNotification));
			}

			@Override
			public void serviceError(ServiceErrorNotification error) throws RemoteException {
				MSDCLog.i("FD serviceError errorid = " + error.getErrorId());
				// Error ids classed as warnings go out as message 34. Every other id uses message
				// 22, the same code processFileDeliveryError uses for locally raised errors.
				if (MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender().isFDWarningMsg(error.getErrorId())) {
					MSDCLog.i("serviceError FD_WARNING_MSG");
					messageHandler.sendMessage(messageHandler.obtainMessage(34, error));
				} else {
					MSDCLog.i("serviceError FD_ERROR_MSG");
					messageHandler.sendMessage(messageHandler.obtainMessage(22, error));
				}

			}

			public void fileDownloadFailure(FileDownloadFailureNotification fdf) throws RemoteException {
				MSDCLog.i("fileDownloadFailure");
				messageHandler.sendMessage(messageHandler.obtainMessage(28, fdf));
			}

			public void insufficientStorage(InsufficientStorage insufficientStorage) throws RemoteException {
				MSDCLog.i("insufficientStorage");
				messageHandler.sendMessage(messageHandler.obtainMessage(45, insufficientStorage));
			}

			public void inaccessibleLocation(InaccessibleLocation inaccessibleLocation) throws RemoteException {
				MSDCLog.i("inaccessibleLocation");
				messageHandler.sendMessage(messageHandler.obtainMessage(46, inaccessibleLocation));
			}

			public void fileDownloadState(ActiveFileDownloadStateInfoList activFDStateInfoList) throws RemoteException {	
				messageHandler.sendMessage(messageHandler.obtainMessage(1031, activFDStateInfoList));
			}
			
			public void fileDownloadStateUpdatesAvailable(FileDownloadStateUpdatesAvailable FDStateInfo) throws RemoteException {
				messageHandler.sendMessage(messageHandler.obtainMessage(1033, FDStateInfo));
			}
	};
	
        /**
         * Resolves sFdAppInstanceId. It first uses the id stored in appInstanceIdFile.txt. It asks
         * the service for a fresh id if that file is missing or empty, or if the create-new flag
         * is true, and the fresh id overwrites the file. If creation returns non-zero, the id
         * becomes an empty string, which makes the caller skip registration.
         */
        private void getAppInstanceId() {

                String data = "";

                try {
                        FileInputStream fin = MSDCApplication.getAppContext().openFileInput("appInstanceIdFile.txt");
                        InputStreamReader in = new InputStreamReader(fin);
                        BufferedReader br = new BufferedReader(in);


                        // Only the first line of the file is used as the id.
                        data = br.readLine();
                        br.close();
                        MSDCInternalApplication.sFdAppInstanceId = data;
                        MSDCLog.i("getAppInstanceId data = " + data);

                } catch (FileNotFoundException e) {
                        // A missing file leaves data empty, which triggers id creation below.
                        MSDCLog.i("appInstanceIdFile.txt does not exist.");
                } catch (IOException e) {
                        e.printStackTrace();
                }


                if (remoteFDService != null && (data == null || data.isEmpty() || (MSDCInternalApplication.getsCreateNewAppInstanceId() != null && MSDCInternalApplication.getsCreateNewAppInstanceId()))) {

                        int result = -1;
                        try {
                                MSDCLog.i("Creating a new appInstanceId");
                                result = remoteFDService.createAppInstanceId(MSDCInternalApplication.appId, appInstanceId);
                        } catch (RemoteException e) {
                                e.printStackTrace();
                        }  
                        MSDCLog.i("appInstanceId " + appInstanceId[0]);
                        if  (result == 0)  {

                                MSDCInternalApplication.sFdAppInstanceId = appInstanceId[0];
                                try {
                                        // MODE_PRIVATE replaces any previous file content, so only
                                        // the newest id is kept for the next connect.
                                        FileOutputStream fos = MSDCApplication.getAppContext().openFileOutput("appInstanceIdFile.txt", MSDCApplication.getAppContext().MODE_PRIVATE);
                                        fos.write(MSDCInternalApplication.sFdAppInstanceId.getBytes());
                                        fos.close();
                                } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();    
                                }
                        } else {
                                MSDCInternalApplication.sFdAppInstanceId = "";
                        }
                }
        }

	/**
	 * This method de-registers the MSDC client from the file delivery service
	 * callback
	 * 
	 * @param regTimToLive
	 */
	public boolean deregisterCallback(Integer regTimToLive) {
		// Returns true only when the service is bound and the deregister call did not throw; the
		// call's own return value is not checked. regTimToLive is passed through unchanged, and
		// this class always passes null.
		if (remoteFDService != null) {
			try {
				remoteFDService.deregister(new DeregisterFdApp(MSDCInternalApplication.sFdAppInstanceId, regTimToLive), mFDCallback);
				MSDCLog.i("deregisterCallback");
				return true;
			} catch (RemoteException e) {
				MSDCLog.e("Exception in deregisterCallback");
			}

		}
		return false;

	}
	
	/**
	 * Seeds the handler after a successful connect. It posts message 48 with the request queue's
	 * captured file map, but only when that map is non-empty. It then always posts message 1033
	 * with a new FileDownloadStateUpdatesAvailable, the same code used for download-state updates
	 * from the service.
	 */
	private void FdModelSyncAtInit() {
		/*
		 * MSDC synchs its model from FD's model here.
		 */

		Map<Integer, List<FDFile>> fileInfoMap = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getCapturedFileList();
		if ((fileInfoMap != null) && (fileInfoMap.size() > 0)) {
		   MSDCLog.d(" onServiceConnected : MSDCMessageHandler sendMessage FILE_LIST_AVAILABLE_MSG");
		   MSDCApplication.getMSDCMessageHandler().sendMessage(MSDCApplication.getMSDCMessageHandler()
						  .obtainMessage(48, fileInfoMap));
		}
		MSDCLog.d(" onServiceConnected : MSDCMessageHandler sendMessage ACTIVE_FD_STATE_UPDATED");
		FileDownloadStateUpdatesAvailable FDStateInfo = new FileDownloadStateUpdatesAvailable();
		MSDCApplication.getMSDCMessageHandler().sendMessage(MSDCApplication.getMSDCMessageHandler()
						.obtainMessage(1033, FDStateInfo));
	}

	/**
	 * Wraps a local error id and text in a ServiceErrorNotification and posts it as message 22, so
	 * local failures reach the handler the same way as service errors. Without a handler, nothing
	 * is sent.
	 */
	private void processFileDeliveryError(int errorId, String errorMessage) {
		if (messageHandler != null) {
			ServiceErrorNotification fdServiceError = new ServiceErrorNotification();
			fdServiceError.setErrorId(errorId);
			fdServiceError.setErrorMsg(errorMessage);
			messageHandler.sendMessage(messageHandler.obtainMessage(22, fdServiceError));
		}
	}
}
