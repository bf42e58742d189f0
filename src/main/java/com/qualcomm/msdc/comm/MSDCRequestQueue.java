/*
 * Serializes requests to the LTE broadcast middleware through a FIFO queue drained by one worker
 * thread, and offers direct synchronous queries for service and file lists. Callers enqueue
 * MSDCRequest objects with add(); the first add() creates and starts the inner CommunicateToMSDC
 * thread, and later calls wake it with notify(). The worker owns the remote service connections,
 * which it opens and closes through bind and unbind requests, and the public getters read those
 * connections to make blocking remote calls. Failures reach the application as messages posted to
 * MSDCApplication's message handler, and an unbind-root request marks MSDC terminated, which ends
 * the worker loop.
 */
package com.qualcomm.msdc.comm;

import android.content.Intent;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.DeleteFile;
import com.qualcomm.ltebc.aidl.DisableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.EnableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.FdServices;
import com.qualcomm.ltebc.aidl.FileDownloadUtils;
import com.qualcomm.ltebc.aidl.FileInfo;
import com.qualcomm.ltebc.aidl.FileList;
import com.qualcomm.ltebc.aidl.GetCapturedFileList;
import com.qualcomm.ltebc.aidl.GetFileDeliveryServices;
import com.qualcomm.ltebc.aidl.GetFileDownloadState;
import com.qualcomm.ltebc.aidl.GetRunningFdServices;
import com.qualcomm.ltebc.aidl.GetStreamingServices;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryService;
import com.qualcomm.ltebc.aidl.ILTENetworkService;
import com.qualcomm.ltebc.aidl.ILTERootService;
import com.qualcomm.ltebc.aidl.ILTEStreamingService;
import com.qualcomm.ltebc.aidl.InaccessibleLocation;
import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.RunningFdServiceList;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.SetStorageLocation;
import com.qualcomm.ltebc.aidl.StartCapture;
import com.qualcomm.ltebc.aidl.StartStreamingService;
import com.qualcomm.ltebc.aidl.StopCapture;
import com.qualcomm.ltebc.aidl.StopStreamingService;
import com.qualcomm.ltebc.aidl.StreamingServices;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDFileId;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.StreamingServiceState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;

/**
 * Implements queue used for storing messages to be sent to MSDC
 */
public class MSDCRequestQueue {

	/** Logical queue used for storing the messages to be sent to MSDC service */
	private Queue<MSDCRequest> requestQueue = new LinkedList<MSDCRequest>();
	/** CommunicateToMSDC thread object */
	private CommunicateToMSDC requestAsyncTask = null;



	/**
	 * get method for queue having the list of requests
	 * 
	 * @return requestQueue
	 */

	public Queue<MSDCRequest> getRequestQueue() {
		// Returns the live queue object, not a copy, so changes made through it affect what the
		// worker thread will dispatch.
		return requestQueue;
	}

	/**
	 * set method for requestQueue
	 * 
	 * @param requestQueue
	 *            the requestQueue to set
	 */
	public void setRequestQueue(Queue<MSDCRequest> requestQueue) {
		// Replacing the queue does not move requests already pending, and the worker synchronizes
		// on whichever object the field holds when it next enters its loop.
		this.requestQueue = requestQueue;
	}

	/**
	 * get method for Streaming service connection object
	 * 
	 * @return ILTEStreamingService
	 */
	public ILTEStreamingService getRemoteStreamingServiceConnection() {
		// Resolves the streaming AIDL stub in two steps: null if no worker thread exists yet or
		// the streaming bind has not run, otherwise the connection's remoteLTEService, which may
		// itself still be null until the service connects.
		return requestAsyncTask == null
				|| requestAsyncTask.rsStreamingConnection == null ? null
				: requestAsyncTask.rsStreamingConnection.remoteLTEService;
	}

	/**
	 * get method for File delivery service connection object
	 * 
	 * @return ILTEFileDeliveryService
	 */
	public ILTEFileDeliveryService getRemoteFdServiceConnection() {
		// Same two-step lookup as the streaming getter, yielding the file delivery stub or null
		// when the worker or its FD connection is absent.
		return requestAsyncTask == null
				|| requestAsyncTask.rsFDConnection == null ? null
				: requestAsyncTask.rsFDConnection.remoteFDService;
	}

	/**
	 * get method for root service connection object
	 * 
	 * @return RemoteRootServiceConnection
	 */
	public RemoteRootServiceConnection getRootService() {
		// Returns the connection wrapper rather than a stub, and null before the first add() has
		// created the worker thread.
		return requestAsyncTask != null ? requestAsyncTask.rsRootConnection
				: null;
	}
	
	/**
	 * get method for file delivery service connection object
	 * 
	 * @return RemoteFDServiceConnection
	 */
	public RemoteFDServiceConnection getRemoteFdService() {
		// Returns the FD connection wrapper so callers can reach more than the stub; null when the
		// worker or the connection is missing.
		return (requestAsyncTask != null && requestAsyncTask.rsFDConnection != null) ? requestAsyncTask.rsFDConnection
				: null;
	}

	/**
	 * Get list of streaming services using method
	 * StreamingServices=getStreamingServices(GetStreamingServices)
	 * 
	 * @return serviceMapAction StreamingServices
	 */
	public StreamingServices getStreamingServices() {
		// Runs on the caller's thread, not the worker, so it blocks for the duration of the remote
		// call.
		MSDCLog.i("getStreamingServices");

		// Stays null when the streaming stub is unavailable or the remote call throws, so callers
		// must handle a null result.
		StreamingServices serviceMapAction = null;
		try {
			if (getRemoteStreamingServiceConnection() != null) {
				// get the streaming service collection from the service
				serviceMapAction = getRemoteStreamingServiceConnection()
						.getStreamingServices(
								new GetStreamingServices(
										MSDCInternalApplication.sStreamingAppInstanceId));

			}
		} catch (Exception e) {

			// Any Exception is caught here, including runtime failures from the stub, so this
			// method never throws.
			MSDCLog.e("Unable to get Streaming service Map from MSDC "
					+ e.getLocalizedMessage());
		}

		return serviceMapAction;
	}

	/**
	 * Get list of File delivery services using method
	 * FdServices=getFileDeliveryServices(GetFileDeliveryServices)
	 * 
	 * @return serviceMapAction FdServices
	 */
	public FdServices getFileDeliveryServices() {
		// Blocking query on the caller's thread that mirrors getStreamingServices but targets the
		// file delivery stub with the FD application instance id.
		MSDCLog.i("getFileDeliveryServices");
		// Null is returned when the FD stub is unavailable or a RemoteException occurs.
		FdServices serviceMapAction = null;
		try {
			if (getRemoteFdServiceConnection() != null) {

				// get the FD service map from service
				serviceMapAction = getRemoteFdServiceConnection()
						.getFileDeliveryServices(
								new GetFileDeliveryServices(
										MSDCInternalApplication.sFdAppInstanceId));
			}
		} catch (RemoteException e) {
			// Only RemoteException is caught here; other exceptions from the stub propagate to the
			// caller.
			MSDCLog.e("Unable to get FD service Map from MSDC "
					+ e.getStackTrace());
		}
		return serviceMapAction;
	}

	/**
	 * get method for File delivery service list
	 * 
	 * @return Map<Integer, List<FDFile>>
	 */
	public Map<Integer, List<FDFile>> getCapturedFileList() {
		// Converts the middleware's per-service FileInfo lists into FDFile lists keyed by the same
		// service id.
		MSDCLog.i("getCapturedFileList");

		// The map is created up front, so the method returns an empty map rather than null when
		// the stub is missing, the list is null or the call fails.
		Map<Integer, List<FDFile>> _fdFileMap = new HashMap<Integer, List<FDFile>>();
		try {
			// The model instance is fetched but not used in this method.
			MSDCFileDeliveryModelImpl _fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl
					.getInstance();
			if (getRemoteFdServiceConnection() != null) {
				// get the captured files from the service
				FileList fileInfoList = getRemoteFdServiceConnection()
						.getCapturedFileList(
								new GetCapturedFileList(
										MSDCInternalApplication.sFdAppInstanceId));
				// A null FileList from the middleware is logged and leaves the result empty.
				if (fileInfoList != null) {
					Map<Integer, List<FileInfo>> _fileInfoMap = fileInfoList
							.getFileInfoMap();

					if (_fileInfoMap != null) {
						MSDCLog.d("FDserviceMap size " + _fileInfoMap.size());
						Iterator<Entry<Integer, List<FileInfo>>> itFileInfo = _fileInfoMap
								.entrySet().iterator();

						// add files in the map by increasing file id.
						while (itFileInfo.hasNext()) {
							// Each service id key becomes one entry in the result, holding a
							// freshly built FDFile list.
							Entry<Integer, List<FileInfo>> entry = (Entry<Integer, List<FileInfo>>) itFileInfo
									.next();
							List<FDFile> fdFileList = new ArrayList<FDFile>();
							List<FileInfo> _fileInfoList = entry.getValue();
							for (FileInfo FInfo : _fileInfoList) {
								// Each FileInfo consumes a new id from the shared FDFileId
								// counter, so repeated calls give the same file a different id;
								// for example two services with two and one files use three ids
								// per call.
								FDFile fDFileObject = new FDFile(
										FDFileId.getInstance()
												.incrementFileId(), FInfo,
										entry.getKey().intValue());
								fdFileList.add(fDFileObject);
							}
							// put() replaces any earlier list under the same key; keys come from a
							// map, so each appears once.
							_fdFileMap.put(entry.getKey(), fdFileList);
						}
					}
				} else {
					MSDCLog.e(" fileInfoList is NULL ");
				}
			}

		} catch (RemoteException e) {
			MSDCLog.e("Unable to get Captured FD service List Map from MSDC "
					+ e.getStackTrace());
		}
		return _fdFileMap;
	}

	/**
	 * get method for running file delivery service list
	 * 
	 * @return Map<Integer, List<RunningFdServiceInfo>>
	 */
	public Map<Integer, List<RunningFdServiceInfo>> getRunningFdServices() {
		MSDCLog.i("getRunningFdServices");
		// Stays null when the FD stub is missing, the middleware returns null or a RemoteException
		// is thrown.
		Map<Integer, List<RunningFdServiceInfo>> runningFdServiceList = null;
		try {
			MSDCFileDeliveryModelImpl _fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl
					.getInstance();
			if (getRemoteFdServiceConnection() != null) {
				// get the running FD services from the service
				RunningFdServiceList runningFdList = getRemoteFdServiceConnection()
						.getRunningFdServices(
								new GetRunningFdServices(
										MSDCInternalApplication.sFdAppInstanceId));
				if (runningFdList != null) {
					// The middleware's list is pushed into the file delivery model before it is
					// returned, so the model and the caller see the same map object.
					runningFdServiceList = runningFdList
							.getRunningFdServiceList();
					// pass on to the model
					_fdServiceModelImpl
							.updateRunningFdServicesList(runningFdServiceList);
				}

				else {
					MSDCLog.e(" runningFdList is NULL ");
				}
			}
			// The size is logged only when a list was obtained.
			if (runningFdServiceList != null) {

				MSDCLog.i("FDserviceMap size " + runningFdServiceList.size());
			}

		} catch (RemoteException e) {
			MSDCLog.e("Unable to get Running FD services List from MSDC "
					+ e.getStackTrace());
		}
		return runningFdServiceList;
	}

	/**
	 * Adds a request to the request queue
	 * 
	 * @param req
	 *            - the element added to the LTE service queue
	 */
	public void add(MSDCRequest req) {
		// The queue will be processed by one thread only
		// So if this is the first element, then start the thread
		if (requestAsyncTask == null) {
			// On the first call no worker exists, so the request is offered without locking; the
			// worker started just below finds it via peek() and does not wait.
			if (!requestQueue.offer(req)) {
				// With the default LinkedList, offer() always returns true, so this branch matters
				// only if setRequestQueue installed a bounded queue.
				MSDCLog.i("Adding request " + req.getAction()
						+ " to the queue failed");
			}

			else {
				// Execute
				MSDCLog.i("CommunicateToMSDC thread start() called");
				// The worker is created only after a successful offer, so a failed first offer
				// leaves requestAsyncTask null and the next add() tries again.
				requestAsyncTask = new CommunicateToMSDC();
				requestAsyncTask.start();
			}

		}

		// Otherwise, add the request to the queue
		else {
			// Locking the queue keeps the offer from interleaving with the worker's peek, wait and
			// poll, and is required for notify() to be legal.
			synchronized (requestQueue) {
				// The worker dispatches requests while holding this same lock, so this call blocks
				// until any request in progress has finished.
				if (!requestQueue.offer(req)) {
					MSDCLog.i("Adding request " + req.getAction()
							+ " to the queue failed");
				}

				else {
					// notify waiting thread on the queue
					requestQueue.notify();

				}
			}
		}

	}

	/**
	 * process errors & post message
	 * 
	 * @param msg
	 * @param errorId
	 * @param errorMessage
	 */

	private void processError(int msg, int errorId, String errorMessage) {
		// When no message handler is registered the error is dropped silently and nothing is
		// logged.
		if (MSDCApplication.getMSDCMessageHandler() != null) {
			// The notification carries the error id and text as the message object, while msg
			// becomes the Message what code.
			ServiceErrorNotification processError = new ServiceErrorNotification();
			processError.setErrorId(errorId);
			processError.setErrorMsg(errorMessage);
			MSDCApplication
					.getMSDCMessageHandler()
					.sendMessage(
							MSDCApplication.getMSDCMessageHandler()
									.obtainMessage(msg, processError));
		}
	}

	/**
	 * process error & post message
	 * 
	 * @param msg
	 * @param mountpoint
	 */

	private void processInaccessibleLocationWarning(int msg, String mountpoint) {
		// Used when a storage path yields no usable mount point; the path is logged before it is
		// posted.
		MSDCLog.i("processInaccessibleLocationWarning mountpoint "
				+ mountpoint);
		// As with processError, nothing is posted when the handler is null.
		if (MSDCApplication.getMSDCMessageHandler() != null) {
			// The InaccessibleLocation object carries only the mount point string for the
			// receiver.
			InaccessibleLocation processError = new InaccessibleLocation();
			processError.setMountPoint(mountpoint);
			MSDCApplication
					.getMSDCMessageHandler()
					.sendMessage(
							MSDCApplication.getMSDCMessageHandler()
									.obtainMessage(msg, processError));
		}
	}

	/**
	 * Thread to process message queue
	 */
	class CommunicateToMSDC extends Thread {
		/** Streaming service IPC connection object */
		public RemoteStreamingServiceConnection rsStreamingConnection;
		/** File delivery service IPC connection object */
		public RemoteFDServiceConnection rsFDConnection;
		/** Root service IPC connection object */
		public RemoteRootServiceConnection rsRootConnection;
		/** Network service IPC connection object */
		public RemoteNetworkServiceConnection rsNetworkConnection;
		/** Object of MSDC Streaming model implementation */
		private MSDCStreamingModelImpl _streamingServiceModelImpl = (MSDCStreamingModelImpl) MSDCStreamingModelImpl
				.getInstance();
		/** Object of MSDC File delivery model implementation */
		private MSDCFileDeliveryModelImpl _fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl
				.getInstance();
		/** Object of MSDC network model implementation */
		private MSDCNetworkModelImpl _networkServiceModelImpl = MSDCNetworkModelImpl
				.getInstance();

		/**
		 * Overriding the Thread run method
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {

			// The thread will run until MSDC is terminated
			while (!MSDCAppManagerImpl.getAppManagerImpInstance()
					.isMSDCTerminated()) {
				// Lock on the queue and receive the first message
				// If there are no messages, then wait
				synchronized (requestQueue) {
					// Waits only when the queue is empty; after waking it polls once, so a wakeup
					// with nothing queued yields null and the loop re-checks termination.
					if (requestQueue.peek() == null) {
						try {
							// wait() releases the queue lock, which lets add() on other threads
							// enqueue and notify.
							requestQueue.wait();
						} catch (Exception e) {
							// An interrupt is printed and ignored, and the thread goes on to poll.
							e.printStackTrace();
						}
					}

					// Get the first message from the queue
					MSDCRequest req = null;
					try {
						// poll() removes the head in FIFO order, so requests are sent in the order
						// add() accepted them.
						req = requestQueue.poll();
					} catch (Exception e) {
						MSDCLog.i("Polling request of the queue failed");
						e.printStackTrace();
					}

					// Dispatch happens inside the synchronized block, so bind retries and sleeps
					// inside sendRequest delay add() callers on other threads.
					if (req != null) {
						// After an unbind-root request sets the terminated flag, the while
						// condition ends the thread once this call returns.
						sendRequest(req);
					}
				}
			}
		}

		/**
		 * Sends the given request to the corresponding remote service
		 * 
		 * @param req
		 */
		private void sendRequest(MSDCRequest req) {
			// Every field is read up front, but each action uses only the ones it needs, for
			// example periodicity only for signal-monitoring requests.
			int serviceId = req.getServiceId();
			String fileUri = req.getFileUri();
			int periodicity = req.getPeriodicity();
			// Holds the outcome of remote calls that return a status code, where 0 is treated as
			// success; it is only logged.
			boolean result = false;

			// Codes below 1000 here repost initialization failures; 1000 and above are commands,
			// and unknown codes fall through to default with no effect.
			switch (req.getAction()) {

			// report streaming service initialization error
			case 8:
				// Posts message code 8 with error id 30000; cases 22 and 31 below follow the same
				// pattern with their own ids.
				MSDCLog.e("STREAMING_ERROR_MSG : ERROR_S_UNABLE_TO_INITIALIZE ");
				processError(8, 30000,
						"Unable to Initialize Streaming Service");
				break;

			// report file delivery service initialization error
			case 22:
				MSDCLog.e("FD_ERROR_MSG : ERROR_FD_UNABLE_TO_INITIALIZE ");
				processError(22, 40000,
						"Unable to Initialize FileDelivery Service");
				break;

			// report network service initialization error
			case 31:
				MSDCLog.e(" NW_ERROR_MSG  : ERROR_NW_UNABLE_TO_INITIALIZE ");
				processError(31, 20000,
						"Unable to Initialize Network Service");
				break;

			// bind streaming service
			case 1000:
				// Bind only when no streaming connection exists yet; otherwise the request is
				// reported as an initialization error.
				if (rsStreamingConnection == null) {
					{
						// Register to StreamingService
						rsStreamingConnection = new RemoteStreamingServiceConnection();
						Intent i = new Intent(ILTEStreamingService.class
								.getName());
						// Setting the package makes the intent explicit, targeting only the
						// middleware package.
						i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
						MSDCLog.i("Binding to BroadcastService: intent = "
								+ i.toString());
						// Up to three bind attempts, sleeping 500 ms after each failure including
						// the last, so a full failure costs about 1.5 s on the worker thread.
						for (int j = 0; j < 3; j++) {
							boolean isSuccess = MSDCApplication.getAppContext()
									.bindService(i, rsStreamingConnection, 8);
							MSDCLog.i("Binding to BroadcastService result : "
									+ isSuccess);

							// A true return only means the bind was accepted; the stub is set
							// later by the connection callback, which is why later actions check
							// remoteLTEService separately.
							if (isSuccess)
								break;
							else {
								try {
									MSDCLog.i("Binding to BroadcastService waiting attempt : "
											+ (j + 1));
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else
					processError(8, 30000,
							"Unable to Initialize Streaming Service");
				break;

			// bind file delivery service
			case 1001:
				// Same bind-once rule as the streaming case: an existing FD connection, even a
				// failed one, leads to error 40000.
				if (rsFDConnection == null) {
					{

						// Register to FileDeliveryService
						rsFDConnection = new RemoteFDServiceConnection();
						Intent i = new Intent(ILTEFileDeliveryService.class
								.getName());
						i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);

						MSDCLog.i("Binding to FileDeliveryService: intent = "
								+ i.toString());
						// Three attempts with 500 ms pauses, identical to the streaming bind loop.
						for (int j = 0; j < 3; j++) {
							boolean isSuccess = MSDCApplication.getAppContext()
									.bindService(i, rsFDConnection, 8);
							MSDCLog.i("Binding to FileDeliveryService result : "
									+ isSuccess);

							if (isSuccess)
								break;
							else {
								try {
									MSDCLog.i("Binding to FileDeliveryService waiting attempt : "
											+ (j + 1));
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {

					processError(22, 40000,
							"Unable to Initialize FileDelivery Service");

				}
				break;
			// send startStreamingService message message to msdc service
			case 1003:
				MSDCLog.i(" START_STREAMING_SERVICE : waiting for lock ");
				// Holding msdcStateLock makes the model state change and the remote start call one
				// step with respect to other code locking on that object.
				synchronized (MSDCMessageHandler.msdcStateLock) {
					MSDCLog.i(" START_STREAMING_SERVICE : Acquired lock ");
					try {
						MSDCLog.i(" remoteLTEService.startStreamingService "
								+ serviceId);
						// The stub must be connected as well as bound; otherwise error 30002 is
						// posted and no state changes.
						if (rsStreamingConnection != null
								&& rsStreamingConnection.remoteLTEService != null) {

							if (_streamingServiceModelImpl != null) {
								// The state is marked as start-sent before the remote call, so a
								// RemoteException below leaves the model in that state while error
								// 30002 is posted.
								_streamingServiceModelImpl
										.getStreamingServiceState(serviceId);
								// updateServiceState
								_streamingServiceModelImpl
										.updateServiceState(
												serviceId,
												StreamingServiceState.STATE_SENT_START_SERVICE);
							} else
								MSDCLog.e("Streaming model is null. ");

							// Starts the given streaming service
							rsStreamingConnection.remoteLTEService
									.startStreamingService(new StartStreamingService(
											MSDCInternalApplication.sStreamingAppInstanceId,
											serviceId));
						} else {

							processError(8, 30002,
									"Unable to Start Streaming Service");

						}
					} catch (RemoteException e) {
						MSDCLog.e("Unable to start Streaming service"
								+ e.getStackTrace());

						processError(8, 30002,
								"Unable to Start Streaming Service");

					}
				}// synchronized
				break;

			// send stopStreamingService message message to msdc service
			case 1005:
				MSDCLog.i(" STOP_STREAMING_SERVICE : waiting for lock ");
				// Uses the same lock as the start case, so a start and a stop for a service cannot
				// interleave their state updates and remote calls.
				synchronized (MSDCMessageHandler.msdcStateLock) {
					MSDCLog.i(" STOP_STREAMING_SERVICE : Acquired lock ");
					try {
						MSDCLog.i("remoteLTEService.stopStreamingService "
								+ serviceId);
						if (rsStreamingConnection != null
								&& rsStreamingConnection.remoteLTEService != null) {
							// The stop-sent state is recorded before the remote call, in the same
							// order as the start case.
							if (_streamingServiceModelImpl != null)
								// updateServiceState
								_streamingServiceModelImpl
										.updateServiceState(
												serviceId,
												StreamingServiceState.STATE_SENT_STOP_SERVICE);
							// Stops the given streaming service
							rsStreamingConnection.remoteLTEService
									.stopStreamingService(new StopStreamingService(
											MSDCInternalApplication.sStreamingAppInstanceId,
											serviceId));
						} else {

							// Error 30003 is posted both when the stub is missing and when the
							// call throws.
							processError(8, 30003,
									"Unable to Stop Streaming Service");

						}
					} catch (RemoteException e) {
						MSDCLog.e("Unable to stop Streaming service"
								+ e.getStackTrace());

						processError(8, 30003,
								"Unable to Stop Streaming Service");
					}
				}// synchronized
				break;

			// send startCapture Action to the MSDC
			case 1007: {
				try {
					if (rsFDConnection != null
							&& rsFDConnection.remoteFDService != null) {
						// A non-null URI captures that one file; a null URI is sent as an empty
						// string, which the comment below treats as capturing all files of the
						// service.
						if (fileUri != null) {

							MSDCLog.i("remoteFDService.startCapture for service "
									+ serviceId + " and URI " + fileUri);
							//startCapture Starts capturing file of the selected file delivery service.
							rsFDConnection.remoteFDService
									.startCapture(new StartCapture(
											MSDCInternalApplication.sFdAppInstanceId,
											serviceId, fileUri, ""));
						} else {

							MSDCLog.i("remoteFDService.startCapture for service "
									+ serviceId);
							//startCapture start capture all files related to specific file delivery service.
							rsFDConnection.remoteFDService
									.startCapture(new StartCapture(
											MSDCInternalApplication.sFdAppInstanceId,
											serviceId, "", ""));
						}
					} else {

						// Error 40008 is posted when the FD stub is missing, but the model update
						// below still runs.
						processError(22, 40008,
								"Unable to Start File Delivery Service");

					}
					// The model is set to running and given the URI whenever no RemoteException
					// was thrown, whether or not the remote call was made.
					if (_fdServiceModelImpl != null) {
						// updateServiceState
						_fdServiceModelImpl.updateServiceState(serviceId,
								FDServiceState.STATE_RUNNING);
						
						//Set the stored fileURI for the service
						_fdServiceModelImpl.updateServiceFileURI(serviceId,
								fileUri);

						// set the previous running service for comparison
						MSDCAppManagerImpl
								.getAppManagerImpInstance()
								.setPreviousserviceMapModel(
										MSDCAppManagerImpl
												.getAppManagerImpInstance()
												.getFileDeliveryModel()
												.getFileDeliveryServiceList());
					} else
						MSDCLog.e("FD model is null. ");
				} catch (RemoteException e) {
					MSDCLog.e("Unable to start FD service"
							+ e.getStackTrace());

					processError(22, 40008,
							"Unable to Start File Delivery Service");

				}
			}
				break;
			// send stopCapture Action to the MSDC
			case 1008: {
				try {
					if (rsFDConnection != null
							&& rsFDConnection.remoteFDService != null) {
						// As with capture, a null URI is replaced by an empty string to mean all
						// files of the service.
						if (fileUri != null) {
							MSDCLog.i("remoteFDService.stopCapture for service "
									+ serviceId + " and URI " + fileUri);
							//Stops capturing file delivery file/s.
							rsFDConnection.remoteFDService
									.stopCapture(new StopCapture(
											MSDCInternalApplication.sFdAppInstanceId,
											serviceId, fileUri));
						} else {

							MSDCLog.i("remoteFDService.stopCapture for service "
									+ serviceId);
							//Stops capturing all file/s of the service
							rsFDConnection.remoteFDService
									.stopCapture(new StopCapture(
											MSDCInternalApplication.sFdAppInstanceId,
											serviceId, ""));
						}
					} else {

						processError(22, 40009,
								"Unable to Stop File Delivery Service");
					}
					// The stopped state is recorded even when the stub was missing and error 40009
					// was posted.
					if (_fdServiceModelImpl != null) {
						// updateServiceState
						_fdServiceModelImpl.updateServiceState(serviceId,
								FDServiceState.STATE_STOPPED);
					} else
						MSDCLog.e("FD model is null. ");
				} catch (RemoteException e) {
					MSDCLog.e("Unable to stop FD service" + e.getStackTrace());

					processError(22, 40009,
							"Unable to Stop File Delivery Service");

				}
			}
				break;
				
			//Delete file/s
			case 1009:
				try {

					// A null URI cannot name a file, so it is rejected with error 40002 before the
					// connection is checked.
					if (fileUri != null) {
						MSDCLog.i("remoteFDService.deleteFile for service "
								+ serviceId + " and URI " + fileUri);

						if (rsFDConnection != null
								&& rsFDConnection.remoteFDService != null) {
							//Delete the file, optionally removing it from the file system
							boolean removeFileSysFlag = req
									.getRemoveFromFileSystem();

							rsFDConnection.remoteFDService
									.deleteFile(new DeleteFile(
											MSDCInternalApplication.sFdAppInstanceId,
											serviceId, fileUri,
											removeFileSysFlag));

						} else {
							processError(22, 40002, "Unable to Delete File");
						}
					} else {
						processError(22, 40002, "Unable to Delete File");

					}

				} catch (RemoteException e) {
					MSDCLog.e("Unable to delete file by id and uri "
							+ e.getStackTrace());

					processError(22, 40002, "Unable to Delete File");

				}
				break;

			// delete all the captured files
			case 1010:
				try {
					MSDCLog.i("remoteFDService.deleteAllCapturedFiles for service "
							+ serviceId);

					// When the stub is missing up front, error 40003 is posted and no file is
					// touched.
					if (rsFDConnection != null
							&& rsFDConnection.remoteFDService != null) {
						//Storing files as copy
						List<FDFile> fdFiles = new ArrayList<FDFile>(
								req.getDeleteFileList());
						MSDCLog.i("remoteFDService.deleteAllCapturedFiles fdFiles size "
								+ fdFiles.size());
						//For each file delete 
						for (FDFile f : fdFiles) {
							// The connection is checked again before each file; if it is gone the
							// loop stops and the remaining files are skipped without an error.
							if (rsFDConnection != null
									&& rsFDConnection.remoteFDService != null) {
								// A RemoteException on any file ends the loop, so files after it
								// are not deleted and error 40003 is posted.
								rsFDConnection.remoteFDService
										.deleteFile(new DeleteFile(
												MSDCInternalApplication.sFdAppInstanceId,
												serviceId, f.getFileInfo().uri));
							} else {
								break;
							}
						}
					} else {

						processError(22, 40003, "Unable to Delete All Files");
					}

				} catch (RemoteException e) {
					MSDCLog.e("Unable to delete all files by service id "
							+ e.getStackTrace());
					processError(22, 40003, "Unable to Delete All Files");
				}
				break;

			// unbind streaming service
			case 1011:
				{
				// Unregister from StreamingService
				if (rsStreamingConnection != null) {
					// The callback is deregistered before unbinding, while the connection is still
					// usable.
					rsStreamingConnection.deregisterCallback();
					MSDCApplication.getAppContext().unbindService(
							rsStreamingConnection);
					// Clearing the field lets a later bind request (1000) create a fresh
					// connection instead of reporting an error.
					rsStreamingConnection = null;
					
					//Clean streaming services in the Model.
					if (_streamingServiceModelImpl != null) {
						MSDCLog.i("streamingServiceModel is not null");
						_streamingServiceModelImpl.cleanServiceListStreaming();
					} else {
						MSDCLog.i("streamingServiceModel is null");
					}

					// The initialized flag is reset only when a connection existed; unbinding
					// without one does nothing.
					MSDCInternalApplication.isStreamingInitialized = false;

				}
			}
				break;

			// unbind file delivery service
			case 1012:
				{
				// Unregister from FD service
				if (rsFDConnection != null) {
					// The FD deregistration receives the request's terminate TTL, unlike the
					// streaming and network ones, which take no argument.
					rsFDConnection.deregisterCallback(req.getTerminateTTL());
					MSDCApplication.getAppContext().unbindService(
							rsFDConnection);
					// Nulling the field makes getRemoteFdServiceConnection return null, so later
					// FD queries and commands see no connection.
					rsFDConnection = null;
					
					//Clean FD services in the Model.
					if (_fdServiceModelImpl != null) {
						MSDCLog.i("fdServiceModel is not null");
						_fdServiceModelImpl.cleanServiceListFileDelivery();
					} else {
						MSDCLog.i("fdServiceModel is null");
					}

					MSDCInternalApplication.isFDInitialized = false;
				}

			}
				break;

			// process root service errors
			case 1020:
				MSDCLog.e("ERROR_MSDC_MSG : ERROR_MSDC_UNABLE_TO_INITIALIZE ");
				// Root initialization failure is posted with message code 1020 and error id 10000.
				processError(1020, 10000, "MSDC Unable to Initiazlie");
				break;

			// middleware application is missing
			case 10020:
				MSDCLog.e("ERROR_MSDC_MSG : ERROR_MSDC_MIDDLEWARE_NOT_INSTALLED ");
				// A missing middleware reuses message code 1020 but carries error id 10020, so the
				// receiver tells it apart by error id.
				processError(1020, 10020,
						"Middleware application is not installed on device");
				break;

			// bind network service
			case 1014:
				// Network binding follows the same bind-once, three-attempt pattern, reporting
				// error 20000 if a connection object already exists.
				if (rsNetworkConnection == null) {
					{
						// Register to network Service
						rsNetworkConnection = new RemoteNetworkServiceConnection();
						Intent i = new Intent(ILTENetworkService.class
								.getName());
						i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
						MSDCLog.i("Binding to NetworkService: intent = "
								+ i.toString());
						// Each failed attempt sleeps 500 ms, so three failures cost about 1.5 s.
						for (int j = 0; j < 3; j++) {
							boolean isSuccess = MSDCApplication.getAppContext()
									.bindService(i, rsNetworkConnection, 8);
							MSDCLog.i("Binding to NetworkService result : "
									+ isSuccess);

							if (isSuccess)
								break;
							else {
								try {
									MSDCLog.i("Binding to NetworkService waiting attempt : "
											+ (j + 1));
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else
					processError(31, 20000,
							"Unable to Initialize Network Service");
				break;

			// unbind network service
			case 1015:
			{
			// Unregister from network Service
				if (rsNetworkConnection != null) {
					// The network callback is deregistered, the service unbound and the model
					// cleaned, in the same order as the streaming case.
					rsNetworkConnection.deregisterCallback();
					MSDCApplication.getAppContext().unbindService(
							rsNetworkConnection);
					rsNetworkConnection = null;

					if (_networkServiceModelImpl != null) {
						MSDCLog.i("_networkServiceModelImpl is not null");
						_networkServiceModelImpl.cleanNetworkService();
					} else {
						MSDCLog.i("_networkServiceModelImpl is null");
					}

					// Reset only when a connection was present, matching the other unbind cases.
					MSDCInternalApplication.isNetworkInitialized = false;
				}
			}
				break;
			case 1016:

				try {

					MSDCLog.i(" rsNetworkConnection enableSignalLevelMonitoring "
							+ periodicity);
					// The periodicity from the request is passed through unchanged; a missing stub
					// yields error 20002.
					if (rsNetworkConnection != null
							&& rsNetworkConnection.remoteLTEService != null) {
						//Enable signal level monitoring with the given periodicity.
						rsNetworkConnection.remoteLTEService
								.enableSignalLevelMonitoring(new EnableSignalLevelMonitoring(
										MSDCInternalApplication.sNetworkAppInstanceId,
										periodicity));
					} else {

						processError(31, 20002,
								"Unable to Enable Signal Level Monitoring");
					}

				} catch (RemoteException e) {
					MSDCLog.e("Unable to Enable Signal Level "
							+ e.getStackTrace());
					processError(31, 20002,
							"Unable to Enable Signal Level Monitoring");

				}

				break;
			case 1017:

				try {
					// Periodicity is logged here but not sent; disabling takes only the
					// application instance id.
					MSDCLog.i(" rsNetworkConnection disableSignalLevelMonitoring "
							+ periodicity);
					if (rsNetworkConnection != null
							&& rsNetworkConnection.remoteLTEService != null) {
						//The signal level monitoring will be disabled.
						rsNetworkConnection.remoteLTEService
								.disableSignalLevelMonitoring(new DisableSignalLevelMonitoring(
										MSDCInternalApplication.sNetworkAppInstanceId));
					} else {

						// Error 20003 covers both a missing stub and a failed remote call.
						processError(31, 20003,
								"Unable to Disable Signal Level Monitoring");
					}

				} catch (RemoteException e) {
					MSDCLog.e("Unable to Disable Signal Level "
							+ e.getStackTrace());
					processError(31, 20003,
							"Unable to Disable Signal Level Monitoring");

				}

				break;
				
			// bind root service 
			case 1018:
				// Bind only once; a second request while the field is set reports error 10000
				// through message code 1020.
				if (rsRootConnection == null) {
					rsRootConnection = new RemoteRootServiceConnection();
					MSDCLog.i("setBindingAppInfo appId: "
							+ MSDCInternalApplication.appId);

					Intent i = new Intent(ILTERootService.class.getName());
					i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
					MSDCLog.i("Binding to RootService: intent = " + i.toString());
					// Up to five rounds: each binds, sleeps 500 ms, then asks the app manager
					// whether the root service connected, so success is judged by the connection
					// callback rather than the bind result.
					for (int j = 0; j < 5; j++) {
						boolean isSuccess = MSDCApplication.getAppContext()
								.bindService(i, rsRootConnection, 128);

						MSDCLog.i("Binding to RootService result : " + isSuccess);

						try {

							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// The flag is read from the app manager, so it must be set by the root
						// connection callback for this loop to stop early.
						boolean bServiceConnected = MSDCAppManagerImpl
								.getAppManagerImpInstance()
								.isRootServiceConnected();

						if (bServiceConnected) {
							MSDCLog.i("onServiceConnected received for RootService");
							break;
						} else {
							try {
								MSDCLog.i("Binding to RootService waiting attempt : "
										+ (j + 1));
								// When not yet connected, the service is started explicitly and
								// the loop waits 50 ms more, making a full failure about 2.75 s.
								MSDCLog.i("Root service may not be running, starting LTERootService");
								Intent intent;
								intent = new Intent(ILTERootService.class.getName());
								intent.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
								MSDCLog.i("Root service may not be running, starting LTERootService: intent = "
										+ intent.toString());
								// The context is checked only here; the bindService call above
								// already uses it without a check.
								if (MSDCApplication.getAppContext() != null) {
									MSDCLog.i(" getAppContext(): success ");
									MSDCApplication.getAppContext()
											.startService(intent);
								}
								Thread.sleep(50);
							} catch (Exception e) {

								e.printStackTrace();
							}

						}
					}

				} else
					processError(1020, 10000,
							"Unable to Initialize Root Service");
				break;

			case 1019:
				// Unregister from Root service
				MSDCLog.i("UNBIND_ROOT_SERVICE:" + (rsRootConnection != null));
				// Nothing happens when there is no root connection, so termination is signalled
				// only after a successful root bind.
				if (rsRootConnection != null) {
					MSDCApplication.getAppContext().unbindService(
							rsRootConnection);
					rsRootConnection = null;

					// Pending requests in the app manager's request queue are discarded, so
					// nothing queued after the unbind is dispatched.
					if (!MSDCAppManagerImpl.getAppManagerImpInstance()
							.getMsdcRequestQueue().getRequestQueue().isEmpty())
						MSDCAppManagerImpl.getAppManagerImpInstance()
								.getMsdcRequestQueue().getRequestQueue()
								.clear();

					try {
						// The 250 ms pause comes before the confirmation message is posted to the
						// handler.
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (MSDCApplication.getMSDCMessageHandler() != null) {
						MSDCLog.i("UNBIND_ROOT_SERVICE: calling terminateMSDCConfirmation()");
						// Message code 1023 is posted with no object as the termination
						// confirmation.
						MSDCApplication
								.getMSDCMessageHandler()
								.sendMessage(
										MSDCApplication
												.getMSDCMessageHandler()
												.obtainMessage(1023));
					}
					// Setting the terminated flag makes the worker's loop condition false, so this
					// thread exits after this request returns.
					MSDCAppManagerImpl.getAppManagerImpInstance()
							.setMSDCTerminated(true);
					MSDCAppManagerImpl.getAppManagerImpInstance()
							.resetMSDCRequestQueue();

				}
				break;

			case 1021:
				{
				MSDCLog.e("SET_STREAMING_SERVICE_SERVICECLASS ");
				// Both the streaming stub and the service class list are required; if either is
				// missing the request is logged and skipped without an error message.
				if (getRemoteStreamingServiceConnection() == null
						|| req.getSCList() == null) {
					MSDCLog.e("setServiceClassFilter (Streaming) can not be called");
					break;
				}
				// A filter containing the list of service class values
				SetServiceClassFilter setServiceClassFilter = new SetServiceClassFilter(
						MSDCInternalApplication.sStreamingAppInstanceId,
						req.getSCList());
				// The filter result is converted to a boolean where 0 means success.
				try {
					// filter the Streaming services by service class
					result = getRemoteStreamingServiceConnection()
							.setServiceClassFilter(setServiceClassFilter) == 0;
					// Message code 6 is posted whether the filter succeeded or not, so the
					// receiver refreshes the streaming service list either way.
					if (MSDCApplication.getMSDCMessageHandler() != null) {
						MSDCLog.e("Sending STREAMING_SERVICE_UPDATES_AVAILABLE_MSG to get Streaming Service List  ");
						MSDCApplication
								.getMSDCMessageHandler()
								.sendMessage(
										MSDCApplication
												.getMSDCMessageHandler()
												.obtainMessage(6));

					}

					MSDCLog.i("setServiceClassFilter (Streaming) returned isSuccess:"
							+ result);
				} catch (RemoteException e) {
					MSDCLog.e("setServiceClassFilter (Streaming) failed");
				}
			}
				break;
			case 1022: {
				MSDCLog.e("SET_FD_SERVICE_SERVICECLASS ");
				// Same preconditions as the streaming filter, applied to the FD stub.
				if (getRemoteFdServiceConnection() == null
						|| req.getSCList() == null) {
					MSDCLog.e("setServiceClassFilter (FD) can not be called");
					break;
				}
				// A filter containing the list of service class values
				SetServiceClassFilter setServiceClassFilter = new SetServiceClassFilter(
						MSDCInternalApplication.sFdAppInstanceId,
						req.getSCList());
				try {
					// filter the FD services by service class
					result = getRemoteFdServiceConnection()
							.setServiceClassFilter(setServiceClassFilter) == 0;

					// Message code 23 is posted regardless of the filter result, triggering a
					// refresh of the FD service list.
					if (MSDCApplication.getMSDCMessageHandler() != null) {
						MSDCLog.e("Sending FD_SERVICE_UPDATES_AVAILALE_MSG to get FD Service List  ");
						MSDCApplication
								.getMSDCMessageHandler()
								.sendMessage(
										MSDCApplication
												.getMSDCMessageHandler()
												.obtainMessage(23));

					}

					MSDCLog.i("setServiceClassFilter (FD) returned isSuccess:"
							+ result);
				} catch (RemoteException e) {
					MSDCLog.e("setServiceClassFilter (FD) failed");
				}
			}
				break;

			// fetch streaming services and post them to the handler
			case 1025:
				{
				MSDCLog.i("GET_STREAMING_SERVICES");
				// Reuses the public query, so a null result is posted as the message object when
				// the stub is missing or the call fails.
				StreamingServices serviceMapAction = getStreamingServices();
				if (MSDCApplication.getMSDCMessageHandler() != null)
				MSDCApplication
						.getMSDCMessageHandler()
						.sendMessage(
								MSDCApplication.getMSDCMessageHandler()
										.obtainMessage(1027,
												serviceMapAction));
			}
				break;

			// fetch FD services and post them to the handler
			case 1026:
				{
				MSDCLog.i("GET_FD_SERVICES");
				// The FD service map, possibly null, is posted with message code 1028.
				FdServices serviceMapAction = getFileDeliveryServices();
				if (MSDCApplication.getMSDCMessageHandler() != null)
				MSDCApplication
						.getMSDCMessageHandler()
						.sendMessage(
								MSDCApplication.getMSDCMessageHandler()
										.obtainMessage(1028,
												serviceMapAction));
			}
				break;
			// Reset FD service storage location
			case 1029:
				{
				MSDCLog.e("SET_FD_STORAGE_LOCATION ");
				// A null or empty path, or a missing FD stub, skips the request with only a log
				// entry.
				if (getRemoteFdServiceConnection() == null
						|| req.getStorageLocationPath() == null
						|| req.getStorageLocationPath().length() <= 0) {
					MSDCLog.e("SetStorageLocation (FD) can not be called");
					break;
				}
				
				//Set storage location into the init parameters
				MSDCInternalApplication.fileDeliveryInitParams.storageLocation = req
						.getStorageLocationPath();
				
				//Extract and check dir validity
				String mountPoint = FileDownloadUtils.getInstance()
						.extractMountPointFromPath(req.getStorageLocationPath(),MSDCApplication.getAppContext());
				//Check storage is accessible or not
				if (mountPoint != null && (mountPoint != null && mountPoint.length() != 0)) {
					//Send location to MW
					SetStorageLocation setStorageLocation = new SetStorageLocation(
							MSDCInternalApplication.sFdAppInstanceId,
							mountPoint);

					try {
						// Set the Storage location
						result = getRemoteFdServiceConnection()
								.setStorageLocation(setStorageLocation) == 0;
						MSDCLog.i("SetStorageLocation (FD) returned isSuccess:"
								+ result);
					} catch (RemoteException e) {
						MSDCLog.e("SetStorageLocation (FD) failed");
					}
				} else {
					// When no mount point can be extracted, message code 46 carries the stored
					// path and the middleware is not called.
					processInaccessibleLocationWarning(46,MSDCInternalApplication.fileDeliveryInitParams.storageLocation);
					MSDCLog.i("SetStorageLocation (FD) mountPoint is null dont send json message");
				}
			}
				break;

			// Get active FD download state
			case 1030:
				MSDCLog.e("GET_ACTIVE_FD_STATE ");
				// Without an FD stub the state query is skipped and only logged.
				if (getRemoteFdServiceConnection() == null) {
					MSDCLog.e("getActiveFiledownloadState can not be called");
					break;
				}

				try {
					//get the current FD active download states.
					GetFileDownloadState getFileDownloadStateObj = new GetFileDownloadState(
							MSDCInternalApplication.sFdAppInstanceId);

					// Only whether the call returned 0 is kept here, and it is only logged.
					result = getRemoteFdServiceConnection()
							.getFileDownloadState(getFileDownloadStateObj) == 0;
					MSDCLog.i("getActiveFiledownloadState returned isSuccess:"
							+ result);
				} catch (RemoteException e) {
					MSDCLog.e("getActiveFiledownloadState failed");
				}
				break;
			// Unrecognized action codes are consumed silently, leaving the queue and connections
			// as they were.
			default:
				break;

			}
		}
	}

}
