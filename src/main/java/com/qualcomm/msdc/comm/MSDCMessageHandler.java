/*
 * Receives numbered notifications from the MSDC service on an Android Handler and turns each into
 * model updates and calls on sMsdcEventSender for the application. Streaming start, stop, stall
 * and MPD messages run under msdcStateLock and reach the app only when the streaming model's
 * current state allows that change, which is then recorded. Service-list replies rebuild the
 * streaming and file delivery models; after a reconnect they also queue restart requests for
 * services that were running, and the handle of each restarted streaming service is remembered so
 * its later start message is kept from the app. File-available messages hand the files to a
 * background copy task, which moves them under the storage location, adds them to the file
 * delivery model and posts message 47 back here to notify the app.
 */
package com.qualcomm.msdc.comm;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qualcomm.ltebc.aidl.ActiveFileDownloadStateInfoList;
import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.E911Notification;
import com.qualcomm.ltebc.aidl.FdServices;
import com.qualcomm.ltebc.aidl.FileDownloadFailureNotification;
import com.qualcomm.ltebc.aidl.FileDownloadUtils;
import com.qualcomm.ltebc.aidl.GroupInfo;
import com.qualcomm.ltebc.aidl.InaccessibleLocation;
import com.qualcomm.ltebc.aidl.InsufficientStorage;
import com.qualcomm.ltebc.aidl.RoamingNotification;
import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceStalledNotification;
import com.qualcomm.ltebc.aidl.SignalLevelNotification;
import com.qualcomm.ltebc.aidl.StreamingServices;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.controller.MSDCFileDeliveryController;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc.object.StreamingServiceState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * Messages are handled one at a time on the Looper of the thread that created the instance, since
 * the no-argument Handler constructor binds to that thread's Looper; the serviceId field and the
 * restart bookkeeping are only written from handleMessage and the helpers it calls.
 */
public class MSDCMessageHandler extends Handler {

	// The implementations of msdcservice send the messages stored in this handler.
	private static MSDCMessageHandler sHandler = null;

	/**
	 * Guards the streaming state checks and updates in messages 1 to 4 so each read of a state and
	 * its update happen as one step; being public and static, other classes can synchronize on the
	 * same object.
	 */
	public static Object msdcStateLock = new Object();

	/**
	 * This is an MSDCControllerEventDispatcher instance which helps dispatch an 
	 * event to the application from the stub code/message handler.
	 * The stub code/message handler gets the required notifications from the MSDC Service and
	 * passes on those notifications to the application. 
	 * Sending an event after receiving a specific notification from the MSDC Service is 
	 * accomplished by the sMsdcEventSender.
	 */
	public MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();

	/** Number of streaming services restarted internally whose start notification
	 *  is not forwarded to the app */
	private int streamingServicesStartedByAPI = 0;
	/** The service IDs of streaming services restarted internally.
	 *  Their start notification is not forwarded to the app */
	private List<Integer> restartedStreamingServiceHandleList = new ArrayList<Integer>();

	// Service id of the service associated with current message
	private Integer serviceId;

	/**
	 * A model will be useful for maintaining the service state, containing info about running services etc.
	 * Streaming Services List
	 */
	private MSDCStreamingModelImpl streamingServiceModel = (MSDCStreamingModelImpl) MSDCStreamingModelImpl.getInstance();

	/**
	 * A model will be useful for maintaining the service state, containing info about running services etc.
	 * File Delivery Services List
	 */
	private MSDCFileDeliveryModelImpl fdServiceModel = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance();

	/**
	 * Protected and empty, so instances come from getInstance or a subclass; the Handler
	 * superclass constructor binds the new instance to the calling thread's Looper.
	 */
	protected MSDCMessageHandler() {};

	/**
	 * Returns the single shared handler, creating it on the first call; every later call returns
	 * that same object, bound to the Looper of the thread that made the first call.
	 */
	public static Handler getInstance() {
		if (sHandler == null) {
			sHandler = new MSDCMessageHandler();
		}
		return sHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each case casts msg.obj to the type its message carries, so a message sent with another
		// object type fails with ClassCastException.
		switch(msg.what) {
		case 1:
		{
			MSDCLog.i("  "+"SERVICE_STARTED_MSG"+" waiting for Lock ");
			// Holding the lock keeps the state read and the STATE_STARTED update together with
			// respect to any other code synchronized on msdcStateLock.
			synchronized(msdcStateLock) {
				MSDCLog.i("  "+"SERVICE_STARTED_MSG"+" Acquired Lock ");	
				// msg.obj carries the handle as an Integer; storing it in the Integer field
				// matters for the remove call further down.
				serviceId = ((Integer) msg.obj).intValue();

				MSDCInternalApplication.makeToast("SERVICE_STARTED_MSG: serviceId " + serviceId);
				MSDCLog.i("  "+"service Started Msg "+"  : "+ streamingServiceModel.validateServiceId(serviceId));
				// Only a service known to the model and in SENT_START_SERVICE, STALLED or STOPPED
				// moves to STARTED; a duplicate start for a service already STARTED goes to the
				// else branch and is only logged.
				if(streamingServiceModel.validateServiceId(serviceId)
						&&(streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_SENT_START_SERVICE)
						||streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STALLED)
						|| streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STOPPED))){
					// update the streaming service model.
					streamingServiceModel.updateServiceState(serviceId,StreamingServiceState.STATE_STARTED);
					// Dispatch an event stating that the selected streaming service is started
					MSDCLog.d("serviceStarted Msg : streamingServicesStartedByAPI count :" + streamingServicesStartedByAPI);
					// A start queued internally after a reconnect is consumed here instead of
					// reported. Example: the list holds 7 and the count is 1; a start for 7 marks
					// it STARTED, removes 7, drops the count to 0 and sends no event, while a
					// start for 8 is still reported normally.
					if(streamingServicesStartedByAPI>0 && restartedStreamingServiceHandleList!= null){
						if(restartedStreamingServiceHandleList.contains(serviceId)){
							MSDCLog.d("serviceStarted Msg :  "+"Not sending Service Started to UI because streaming service is started by MSDC API "+" : "+ streamingServicesStartedByAPI);
							// serviceId is an Integer, so this is List.remove(Object), which
							// removes the matching handle by value; an int argument would remove
							// by index instead.
							restartedStreamingServiceHandleList.remove(serviceId);
							streamingServicesStartedByAPI--;
							// Leaves the switch, releasing the lock, before
							// streamingServiceStarted is reached.
							break;
						}	
					}
					sMsdcEventSender.streamingServiceStarted(serviceId);					
				}else{
					MSDCLog.i("Not sending to UI due to invalid state: "+streamingServiceModel.getStreamingServiceState(serviceId));	
				}
				break;
			}
		}
		case 2:
		{
			MSDCLog.i("  "+"SERVICE_STOPPED_MSG"+" waiting for Lock ");
			synchronized(msdcStateLock) {
				MSDCLog.i("  "+"SERVICE_STOPPED_MSG"+" Acquired Lock ");

				serviceId = ((Integer) msg.obj).intValue();
				MSDCInternalApplication.makeToast("SERVICE_STOPPED_MSG: serviceId " + serviceId);

				// A handle missing from the model's service list is ignored without logging; for a
				// known service only SENT_STOP_SERVICE or STALLED becomes STOPPED and is reported,
				// so a stop arriving while the service is STARTED is only logged.
				if (streamingServiceModel.getStreamingServiceList().get(serviceId) != null){			
					// Dispatch an event stating that the particular streaming service is stopped.

					if (streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_SENT_STOP_SERVICE)
							|| streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STALLED)){
						// update the streaming service model.
						streamingServiceModel.updateServiceState(serviceId,StreamingServiceState.STATE_STOPPED);
						sMsdcEventSender.streamingServiceStopped(serviceId);
					}
					else{
						MSDCLog.i("Not sending to UI due to invalid state: "+streamingServiceModel.getStreamingServiceState(serviceId));	
					}
				}

				break;
			}		
		}
		case 4:
		{
			synchronized(msdcStateLock) {
				serviceId = ((Integer) msg.obj).intValue();
				MSDCInternalApplication.makeToast("MPD_UPDATED_MSG: serviceId " + serviceId);

				// An MPD update is forwarded only for a STARTED or STALLED service and leaves the
				// stored state unchanged.
				if (streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STARTED) ||
						streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STALLED)){
					// Dispatch an event stating that the MPD of the running streaming service is updated
					sMsdcEventSender.mpdUpdated(serviceId);
				}
				else{
					MSDCLog.i("Not sending to UI due to invalid state: "+streamingServiceModel.getStreamingServiceState(serviceId));	
				}
			}
			break;	
		}
		case 3:
		{
			synchronized(msdcStateLock){
				ServiceStalledNotification notification = (ServiceStalledNotification) msg.obj;
				serviceId = notification.getServiceHandle();

				int errorId = notification.getErrorId();
				String errorMessage = notification.getErrorMsg();
				MSDCInternalApplication.makeToast("SERVICE_STALLED_MSG: serviceId " + serviceId);
				// The error details are shown only when the id is positive and the text is
				// non-null; the same test decides below whether an error event can replace the
				// stall event.
				if(errorId > 0 && errorMessage !=null)
				{
					MSDCLog.i("SERVICE_STALLED_MSG : errorId "+errorId+":"+errorMessage);
					MSDCInternalApplication.makeToast("SERVICE_STALLED_MSG: errorId " + errorId+":"+errorMessage);

				}
				// Only SENT_START_SERVICE or STARTED become STALLED; a second stall for a service
				// already STALLED is logged, not reported again.
				if (streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_SENT_START_SERVICE)
						|| streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STARTED)){
					streamingServiceModel.updateServiceState(serviceId,StreamingServiceState.STATE_STALLED);
					// Example: errorId 1008 with text reports streamingServiceError; errorId 1008
					// with null text, errorId 0, or another positive id such as 1005 reports
					// streamingServiceStalled. The stored state becomes STALLED in every one of
					// these cases.
					if(errorId > 0 && errorMessage !=null)
					{
						// these error ids are reported to the app as a streaming error instead of a stall
						if(errorId == 1003 || errorId == 1008)
						{
							MSDCLog.i("SERVICE_STALLED_MSG sending streamingServiceError: errorId "+errorId+":"+errorMessage);
							sMsdcEventSender.streamingServiceError(errorId,errorMessage,serviceId);
						}
						else
						{
							MSDCLog.i("calling streamingServiceStalled serviceId :"+serviceId);
							sMsdcEventSender.streamingServiceStalled(serviceId);
						}
					}
					else
					{
						MSDCLog.i("calling streamingServiceStalled serviceId :"+serviceId);
						sMsdcEventSender.streamingServiceStalled(serviceId);
					}
				}
				else{
					MSDCLog.i("Not sending to UI due to invalid state: "+streamingServiceModel.getStreamingServiceState(serviceId));	
				}
			}
			break;	
		}

		case 7:
		{
			// msg.obj for this message is a StringBuilder used only for the toast text.
			MSDCInternalApplication.makeToast("STREAMING_MODEL_UPDATED_MSG: "+(StringBuilder)msg.obj);
			// Dispatch an event stating that the streaming model is updated 
			sMsdcEventSender.streamingServiceListUpdate();
			break;
		}

		case 6:
		{
			// Only queues a fresh streaming service list request with action 1025 through
			// sendRequest; nothing is sent to the app here.
			MSDCInternalApplication.makeToast("STREAMING_SERVICE_UPDATES_AVAILABLE_MSG");
			// get latest streaming service info
			sendRequest(1025);
			break;
		}

		case 100:
		{
			MSDCInternalApplication.makeToast("STREAMING_SERVICE_CONNECTED");
			// The confirmation goes out only while the static flag is false, so a repeated connect
			// does not send it twice, but every connect still requests the streaming service list.
			if(!MSDCInternalApplication.isStreamingInitialized)
			{
				MSDCInternalApplication.isStreamingInitialized = true;
				sMsdcEventSender.streamingServiceInitializeConfirmation();
			}
			else
			{
				MSDCLog.d("STREAMING_SERVICE_CONNECTED: Did not send duplicate initalize confirmation to application.");
			}
			// get streaming service info
			sendRequest(1025);
			break;
		}

		case 303:
		{
			MSDCInternalApplication.makeToast("ROOT_SERVICE_CONNECTED");
			// Same once-only rule as the other connect messages, using isMSDCInitialized; no
			// service list is requested here.
			if(!MSDCInternalApplication.isMSDCInitialized)
			{
				MSDCInternalApplication.isMSDCInitialized = true;
				sMsdcEventSender.initializeMSDCConfirmation();
			}
			else
			{
				MSDCLog.d("APP_REGISTRATION_RESULT : Did not send duplicate initalize confirmation to application.");
			}

			break;			
		}

		case 21:
		{
			MSDCInternalApplication.makeToast("FILE_AVAILABLE_MSG");
			// A single available file is wrapped as a one-entry map keyed by its service handle so
			// it takes the same copy path as captured file lists; message 47 then sees one service
			// with one file and calls fileAvailable.
			List<FDFile> _fdFileList = new ArrayList<FDFile>();
			_fdFileList.add((FDFile) msg.obj);
			Map<Integer, List<FDFile>> _fdFilelistMap = new HashMap<Integer, List<FDFile>>();
			_fdFilelistMap.put(_fdFileList.get(0).getServiceHandle(), _fdFileList);
			// The copy runs on the AsyncTask thread pool instead of this handler's thread, so file
			// I/O does not hold up other messages; the result comes back as message 47.
			new HandleCopyOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _fdFilelistMap);
			break;
		}

		case 47:
		{
			/** 
			 * Copy of file is completed, now sending FILE_LIST_AVAILABLE_MSG/FILE_AVAILABLE_MSG to application
			 */
			MSDCInternalApplication.makeToast("FILE_AVAILABLE_COPY_COMPLETED_MSG");
			// msg.obj is the map returned by HandleCopyOperation, with downloadedLocation already
			// pointing at the copies that succeeded.
			Map<Integer, List<FDFile>> _processedFDFileMap = (Map<Integer, List<FDFile>>) msg.obj;
			for(Map.Entry<Integer, List<FDFile>> entry:_processedFDFileMap.entrySet())
			{
				// Exactly one service with exactly one file reports that file through
				// fileAvailable and stops the loop; any other shape, such as one service with
				// three files or two services, calls fileListAvailable once per service key, and
				// an empty map sends nothing.
				if(_processedFDFileMap.size() == 1 && entry.getValue().size() ==1)
				{
					sMsdcEventSender.fileAvailable(entry.getKey(), entry.getValue().get(0));
					break;
				}
				sMsdcEventSender.fileListAvailable(entry.getKey());
			}
			break;
		}

		case 28:
		{
			MSDCLog.d("FILE_DOWNLOAD_FAILURE_MSG ");
			FileDownloadFailureNotification  fileDownloadFailure = (FileDownloadFailureNotification)msg.obj;
			// A null payload is only logged; nothing reaches the app.
			if(fileDownloadFailure != null)
			{
				MSDCInternalApplication.makeToast("fileDownloadFailure : "+ fileDownloadFailure.getServiceHandle());
				sMsdcEventSender.fileDownloadFailure(fileDownloadFailure.getServiceHandle(),fileDownloadFailure.getUri());   
			}
			else
			{
				MSDCLog.d("fileDownloadFailure is NULL ");
			}		
			break;
		}        
		case 200:
		{
			MSDCInternalApplication.makeToast("FD_SERVICE_CONNECTED");
			// Same once-only confirmation rule, using isFDInitialized; every connect then requests
			// the file delivery service list with action 1026.
			if(!MSDCInternalApplication.isFDInitialized)
			{
				MSDCInternalApplication.isFDInitialized = true;
				sMsdcEventSender.fileDeliveryServiceInitializeConfirmation();
			}
			else
			{
				MSDCLog.d("FD_SERVICE_CONNECTED : Did not send duplicate initalize confirmation to application.");
			}
			sendRequest(1026);
			break;
		}
		case 22:
		{
			ServiceErrorNotification error = (ServiceErrorNotification) msg.obj;
			MSDCInternalApplication.makeToast("FD_ERROR_MSG: serviceId " + error.getServiceHandle()+" errorId: "+error.getErrorId());
			MSDCFileDeliveryModelImpl fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance();
			// Error id 1002 marks the file delivery service STOPPED in the model before the error
			// is forwarded; any other id leaves the model state unchanged.
			if(error.getErrorId() == 1002)
			{
				fdServiceModelImpl.updateServiceState(error.getServiceHandle(), FDServiceState.STATE_STOPPED);
			}
			sMsdcEventSender.fileDeliveryServiceError(error.getErrorId(), error.getErrorMsg(), error.getServiceHandle());
			break;
		}
		case 34:
		{
			ServiceErrorNotification warning = (ServiceErrorNotification) msg.obj;
			MSDCInternalApplication.makeToast("FD_WARNING_MSG: serviceId " + warning.getServiceHandle()+" errorId: "+warning.getErrorId());
			MSDCFileDeliveryModelImpl fdServiceModelImplObj = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance();
			// The same 1002 rule applies to warnings: a warning with that id also marks the
			// service STOPPED.
			if(warning.getErrorId() == 1002)
			{
				fdServiceModelImplObj.updateServiceState(warning.getServiceHandle(), FDServiceState.STATE_STOPPED);
			}
			sMsdcEventSender.fileDeliveryServiceWarning(warning.getErrorId(), warning.getErrorMsg(), warning.getServiceHandle());
			break;
		}
		case 23:
		{
			MSDCInternalApplication.makeToast("FD_SERVICE_UPDATES_AVAILALE_MSG");
			// get latest fd service info
			sendRequest(1026);
			break;
		}
		case 24:
		{
			MSDCInternalApplication.makeToast("FD_MODEL_UPDATED: "+(StringBuilder)msg.obj);
			sMsdcEventSender.fileDeliveryServiceListUpdate();
			break;
		}
		case 8:
		{
			ServiceErrorNotification error = (ServiceErrorNotification) msg.obj;
			MSDCInternalApplication.makeToast("STREAMING_ERROR_MSG: serviceId " + error.getServiceHandle()+" errorId: "+error.getErrorId()+" errorMessage : "+error.getErrorMsg());
			// Streaming errors and warnings are forwarded without checking or changing the
			// streaming model state, unlike the stall message.
			sMsdcEventSender.streamingServiceError(error.getErrorId(), error.getErrorMsg(), error.getServiceHandle());
			break;
		}
		case 35:
		{
			ServiceErrorNotification warning = (ServiceErrorNotification) msg.obj;
			MSDCInternalApplication.makeToast("STREAMING_WARNING_MSG: serviceId " + warning.getServiceHandle()+" errorId: "+warning.getErrorId()+" errorMessage : "+warning.getErrorMsg());
			sMsdcEventSender.streamingServiceWarning(warning.getErrorId(), warning.getErrorMsg(), warning.getServiceHandle());
			break;
		}

		case 31:
		{
			MSDCInternalApplication.makeToast("NW_ERROR_MSG");
			ServiceErrorNotification networkServiceError = (ServiceErrorNotification) msg.obj;
			MSDCLog.i("  "+"NW_ERROR_MSG"+"  : "+networkServiceError.getErrorId()+" : "+networkServiceError.getErrorMsg());
			sMsdcEventSender.networkServiceError(networkServiceError.getErrorId(), networkServiceError.getErrorMsg());
			break;
		}

		case 300:
		{
			MSDCInternalApplication.makeToast("NETWORK_SERVICE_CONNECTED");
			if(!MSDCInternalApplication.isNetworkInitialized)
			{
				MSDCInternalApplication.isNetworkInitialized = true;
				sMsdcEventSender.networkServiceInitializeConfirmation();
			}
			else
			{
				MSDCLog.d("NETWORK_SERVICE_CONNECTED : Did not send duplicate initalize confirmation to application.");
			}
			break;
		}

		// Both message numbers carry a BroadcastCoverageNotification and are handled the same way.
		case 10:
		case 25:
		{
			BroadcastCoverageNotification bcn = (BroadcastCoverageNotification) msg.obj;
			// State 0 is shown as IN and every other value as OUT; the raw state value is what
			// goes to the network model and the app.
			String s = bcn.getState()==0 ? "IN" : "OUT";
			MSDCInternalApplication.makeToast("BROADCAST_COVERAGE_NOTIFICATION_MSG :"+s);				
			MSDCNetworkModelImpl.getInstance().setBroastCastState(bcn.getState());
			sMsdcEventSender.broadcastCoverageNotification(bcn.getState());				
			break;
		}
		case 1023:
		{
			MSDCInternalApplication.makeToast("TERMINATE_MSDC_MSG");
			// Confirms termination to the app without touching any of the models.
			sMsdcEventSender.terminateMSDCConfirmation();
			break;
		}

		case 1020:
		{
			MSDCInternalApplication.makeToast("ERROR_MSDC_MSG");
			ServiceErrorNotification msdcError = (ServiceErrorNotification) msg.obj;
			MSDCLog.i("  "+"ERROR_MSDC_MSG"+"  : "+msdcError.getErrorId()+" : "+msdcError.getErrorMsg());
			sMsdcEventSender.msdcError(msdcError.getErrorId(), msdcError.getErrorMsg());
			break;
		}

		case 1024:
		{
			MSDCInternalApplication.makeToast("WARNING_MSDC_MSG");
			ServiceErrorNotification msdcWarning = (ServiceErrorNotification) msg.obj;
			MSDCLog.i("  "+"WARNING_MSDC_MSG"+"  : "+msdcWarning.getErrorId()+" : "+msdcWarning.getErrorMsg());
			sMsdcEventSender.msdcWarning(msdcWarning.getErrorId(), msdcWarning.getErrorMsg());
			break;
		}

		case 26:
		{
			SignalLevelNotification signalLevel = (SignalLevelNotification) msg.obj;
			MSDCInternalApplication.makeToast("NETWORK_SIGNAL_LEVEL_NOTIFICATION ");
			// Both the signal level and the excess SNR are stored in the network model, but only
			// the signal level is sent to the app.
			MSDCNetworkModelImpl.getInstance().setSignalLevel(signalLevel.getSignalLevel());
			MSDCNetworkModelImpl.getInstance().setExcessSNR(signalLevel.getExcessSNR());
			sMsdcEventSender.signalLevelNotification(signalLevel.getSignalLevel());				
			break;

		}

		case 43:
		{
			MSDCLog.d("NETWORK_ROAMING_NOTIFICATION ");				
			RoamingNotification roamingNotification =(RoamingNotification)msg.obj;
			if(roamingNotification != null)
			{
				// State 1 is shown as IN_NETWORK and every other value as OUT_OF_NETWORK; the raw
				// value is stored and forwarded.
				String s = roamingNotification.getState()==1 ? "IN_NETWORK":"OUT_OF_NETWORK";
				MSDCInternalApplication.makeToast("NETWORK_ROAMING_NOTIFICATION :"+s);	
				MSDCNetworkModelImpl.getInstance().setRoamingState(roamingNotification.getState());
				sMsdcEventSender.roamingNotification(roamingNotification.getState());				
			}
			else
			{
				MSDCLog.d("roamingNotification is NULL"); 
			}				
			break;
		}

		case 33:
		{
			MSDCLog.d("E911_MSG "); 
			E911Notification e911Notification =(E911Notification)msg.obj;
			if(e911Notification != null)
			{
				String s = e911Notification.getState()==0 ? "E911_OUT":"E911_IN";
				MSDCInternalApplication.makeToast("E911_MSG : "+s);
				// The E911 state is forwarded only when it differs from the stored one, and the
				// old value is saved as the previous state before being overwritten; after a
				// change from 0 to 1 the current is 1 and the previous 0, while a repeated 1
				// changes neither.
				if(MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState()!= e911Notification.getState())
				{
					MSDCAppManagerImpl.getAppManagerImpInstance().setPrevE911IndicationState(MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState());
					MSDCAppManagerImpl.getAppManagerImpInstance().setE911IndicationState(e911Notification.getState()); 
					sMsdcEventSender.e911Indication(e911Notification.getState()); 
				}
				else
				{
					MSDCLog.d("E911_MSG : It is already in " + s + ". Not sending duplicate notification."); 
				}
				MSDCLog.d("E911_MSG   : CurrentE911IndicationState() " + MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState()); 
				MSDCLog.d("E911_MSG   : PrevE911IndicationState() " + MSDCAppManagerImpl.getAppManagerImpInstance().getPrevE911IndicationState()); 
			}
			else
			{
				MSDCLog.d("e911Indication is NULL"); 
			}	
			break;
		}

		case 45:
		{				
			MSDCLog.d("INSUFFICIENT_STORAGE_MSG "); 
			InsufficientStorage info = (InsufficientStorage)msg.obj;
			// A null payload is only logged; otherwise the handle, uri, mount point and needed
			// size are forwarded as received.
			if(info != null)
			{			
				MSDCInternalApplication.makeToast("INSUFFICIENT_STORAGE_MSG :"+info.getServiceHandle());
				sMsdcEventSender.insufficientStorage(info.getServiceHandle(), info.getUri(), info.getMountPoint(), info.getTotalStorageNeeded());
			}
			else
			{
				MSDCLog.d("InsufficientStorage is NULL");					
			}
			break;
		}

		case 46:
		{		
			MSDCLog.d("INACCESSIBLE_LOCATION_MSG "); 
			InaccessibleLocation locationinfo = (InaccessibleLocation)msg.obj;
			if(locationinfo != null)
			{							
				sMsdcEventSender.inaccessibleLocation(locationinfo.getMessage(), locationinfo.getMountPoint());
			}
			else
			{
				MSDCLog.d("InaccessibleLocation is NULL");					
			}
			break;
		}

		case 48:
		{
			// copy the captured files to the storage location
			Map<Integer, List<FDFile>> _capturedFileListMap = (Map<Integer, List<FDFile>>) msg.obj;
			// Captured files for possibly several services go through the same background copy as
			// a single available file, so message 47 reports them per service with
			// fileListAvailable.
			new HandleCopyOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _capturedFileListMap);
			break;
		}
		case 1033:
		{
			// Only queues a request with action 1030; the app is not notified at this point.
			MSDCLog.d("ACTIVE_FD_STATE_UPDATED");
			// request the latest active file download state
			sendRequest(1030);
			break;
		}
		case 1031:
		{
			MSDCLog.d("ACTIVE_FD_STATE");
			ActiveFileDownloadStateInfoList activeFileDownloadStateInfoList = (ActiveFileDownloadStateInfoList) msg.obj;
			// Stores the list in the file delivery model without notifying the app; the app hears
			// of it only when message 1032 arrives.
			fdServiceModel.updateActiveFileDownloadStateInfoList(activeFileDownloadStateInfoList);
			break;
		}
		case 1032:
		{
			MSDCLog.d("ACTIVE_FD_STATE_MODEL_UPDATED");
			sMsdcEventSender.activeFileDownloadStateInfoListUpdate();
			break;
		}
		case 1027:
		{
			MSDCLog.d("STREAMING_SERVICES");
			StreamingServices streamingServices = (StreamingServices) msg.obj;
			// Rebuilds the streaming model from the received list, including the reconnect
			// handling in updateStreamingModel.
			updateStreamingModel(streamingServices);
			break;
		}
		case 1028:
		{
			MSDCLog.d("FD_SERVICES");
			FdServices fdServices = (FdServices) msg.obj;
			// Rebuilds the file delivery model from the received list, including the reconnect
			// handling in updateFDModel.
			updateFDModel(fdServices);
			break;
		}
		default:
		{
			// Unknown message numbers go to Handler's default handleMessage, which does nothing.
			super.handleMessage(msg);
			break;
		}
		}	
	}

	/**
	 * Returns true and replaces the streaming service list when a list was received, or false when
	 * services is null, leaving the list as it was. Group info is updated first when present. If
	 * the app manager marks streaming as disconnected, the reconnect checks run before the
	 * rebuild, because validateStreamingStateStartService reads running or stalled services from
	 * the old model and the rebuild resets every service to STATE_STOPPED.
	 */
	@SuppressLint("UseSparseArrays")
	private boolean updateStreamingModel(StreamingServices services) {
		MSDCLog.i("updateStreamingModel");
		List<ServiceInfo> serviceList = null;
		if(services != null)
		{		
			// getServiceinfoList is used without a null check when its size is logged, so a
			// non-null StreamingServices must carry a list.
			serviceList = services.getServiceinfoList();
			MSDCLog.i("streamingServiceMap size "+serviceList.size());

			GroupInfo groupInfo = services.getGroupInfo();
			MSDCLog.i("getStreamingServices : Group Info :");
			if(groupInfo != null)
			{
				MSDCStreamingModelImpl streamingServiceModel = (MSDCStreamingModelImpl) MSDCStreamingModelImpl.getInstance();
				streamingServiceModel.updateGroupInfoList(groupInfo);
				// The log line reads getCurrentGroup and getGroupItemList, so a non-null GroupInfo
				// is expected to have both set.
				MSDCLog.i("getStreamingServices : Group Info : name , size "+groupInfo.getCurrentGroup().getGroupName()+","+groupInfo.getGroupItemList().size());
			}
			else
			{
				MSDCLog.i("getStreamingServices : Group Info is NULL :");
			}
		}

		if(MSDCAppManagerImpl.getAppManagerImpInstance().isStreamingServiceDisconnected())
		{
			// When validateStreamingCorruption returns true the app gets a reset notification and
			// the disconnected flag is cleared; no restart requests are queued in that case.
			boolean resetNotification = streamingServiceModel.validateStreamingCorruption(serviceList);
			MSDCLog.i("updateStreamingModel  resetNotification :"+resetNotification);
			if(resetNotification)
			{
				sMsdcEventSender.resetStreamingNotification();
				MSDCAppManagerImpl.getAppManagerImpInstance().setStreamingServiceDisconnected(false);
			}
			else
			{
				MSDCLog.i("updateStreamingModel validateStreamingStateStartService ..serviceList : "+serviceList);
				if(serviceList != null)
				{
					MSDCLog.i("updateStreamingModel validateStreamingStateStartService ..serviceList size :  "+serviceList.size());
				}
				
				// Otherwise the flag is cleared only for a non-empty list, so a null or empty list
				// leaves the handler in reconnect mode for the next list;
				// validateStreamingStateStartService is called either way but does nothing for an
				// empty or null list.
				if((serviceList != null) && (serviceList.size() > 0))
				{
					MSDCAppManagerImpl.getAppManagerImpInstance().setStreamingServiceDisconnected(false);
				}
				validateStreamingStateStartService(serviceList);
			}
		}

		Map<Integer, StreamingService> streamingServiceMap = new HashMap<Integer, StreamingService>();

		if (serviceList != null) {
			for (int i=0;i<serviceList.size();i++) {
				ServiceInfo sInfo = serviceList.get(i);
				String mpdURL = sInfo.mpdUri;
				// Use the live scheme below SDK version 14
				if (Build.VERSION.SDK_INT<14) {
					// Below API 14 the first "http" in the MPD URI becomes "httplive", so an http:
					// scheme turns into httplive:; the rewritten URI is also written back into the
					// ServiceInfo.
					mpdURL = mpdURL.replaceFirst("http", "httplive");
					sInfo.mpdUri = mpdURL;
				}
				// Every received service enters the model as STATE_STOPPED; a handle repeated in
				// the list keeps only its last ServiceInfo, because HashMap.put replaces the
				// earlier entry.
				streamingServiceMap.put(sInfo.serviceHandle,new StreamingService(sInfo,StreamingServiceState.STATE_STOPPED));
			}			
			streamingServiceModel.updateStreamingServiceList(streamingServiceMap);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Queues a start request with action 1003 for each newly listed service that the old model had
	 * running or stalled, and records it so message 1 suppresses its start event. The counter and
	 * handle list are reset only when both lists are non-empty; otherwise earlier values stay.
	 * Example: model running [3, 5], new list [3, 4]: the count becomes 1, the list holds 3, one
	 * request for 3 is queued, and 5 is dropped because it is no longer offered.
	 */
	private void validateStreamingStateStartService(List<ServiceInfo> stremingServiceListfromMSP) {

		List<Integer> modelRunningStremingServices = streamingServiceModel.getRunningOrStalledStreamingServices();
		if(modelRunningStremingServices != null)
		{
			MSDCLog.i("validateStreamingStateStartService  modelRunningStremingServices :"+modelRunningStremingServices.size());
		}
		if ((modelRunningStremingServices != null)&&(modelRunningStremingServices.size() != 0)&&(stremingServiceListfromMSP != null)&&(stremingServiceListfromMSP.size() != 0)) 
		{
			this.streamingServicesStartedByAPI = 0;
			restartedStreamingServiceHandleList.clear();
			for (int i=0;i<stremingServiceListfromMSP.size();i++)
			{
				ServiceInfo serviceInfo = stremingServiceListfromMSP.get(i);
				if(modelRunningStremingServices.contains(serviceInfo.serviceHandle))
				{
					MSDCLog.i("validateStreamingStateStartService streaming service is not running hence starting .. serviceHandle :  "+serviceInfo.serviceHandle);
					this.streamingServicesStartedByAPI++;
					restartedStreamingServiceHandleList.add(serviceInfo.serviceHandle);
					// Each request goes into the shared request queue held by the app manager,
					// fetched again for every request.
					MSDCRequestQueue _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue();
					MSDCRequest req = new MSDCRequest();
					req.setAction(1003);
					req.setServiceId(serviceInfo.serviceHandle);
					_requestQueue.add(req);

				}
			}
			MSDCLog.i("validateStreamingStateStartService previously running streaming services count "+this.streamingServicesStartedByAPI);
		}
	}

	/**
	 * Rebuilds the file delivery model from the received list and returns whether a list was
	 * present. services itself must not be null, since getServiceinfoList is called on it
	 * directly. After an FD disconnect the reconnect checks run first, and the disconnected flag
	 * is cleared whether or not a reset was sent, unlike the streaming path.
	 */
	@SuppressLint("UseSparseArrays")
	private boolean updateFDModel(FdServices services) {
		MSDCLog.i("updateFDModel");
		List<ServiceInfo> serviceList = services.getServiceinfoList();

		GroupInfo groupInfo = services.getGroupInfo();
		MSDCLog.i("getFDServices : Group Info :");
		if(groupInfo != null){
			MSDCFileDeliveryModelImpl fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance();
			fdServiceModelImpl.updateGroupInfoList(groupInfo);
			MSDCLog.i("getFDServices : Group Info : name , size "+groupInfo.getCurrentGroup().getGroupName()+","+groupInfo.getGroupItemList().size());
		}
		else{
			MSDCLog.i("getFDServices : Group Info is NULL :");
		}

		if(serviceList != null){
			MSDCLog.i("FDserviceMap size "+ serviceList.size());
		}
		// verify File Delivery Model Corruption scenario
		if( (MSDCAppManagerImpl.getAppManagerImpInstance().isFdServiceDisconnected())){
			boolean resetNotification =  fdServiceModel.validateFdCorruption(serviceList);
			MSDCLog.i("updateFDModel  resetNotification :"+resetNotification);
			if(resetNotification){
				sMsdcEventSender.resetFileDeliveryNotification();
			}
			else
			{
				// The running FD services are saved in the app manager before the model is
				// rebuilt; validateFDStateStartCapture reads this saved list, so the save has to
				// come first.
				MSDCAppManagerImpl.getAppManagerImpInstance().setPreviousModelRunningFdServices(MSDCAppManagerImpl.getAppManagerImpInstance().getFileDeliveryModel().getRunningFileDeliveryServices());
				MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getRunningFdServices();
				validateFDStateStartCapture(serviceList);
			}
			MSDCAppManagerImpl.getAppManagerImpInstance().setFdServiceDisconnected(false);
		}


		Map<Integer, FDService> fdServiceMap = new HashMap<Integer, FDService>();

		if (serviceList != null) {
			for (int i=0;i<serviceList.size();i++) {
				ServiceInfo sInfo = serviceList.get(i);
				// Each service starts as STATE_STOPPED with a new empty list; as in the streaming
				// path, a repeated handle keeps only the last entry.
				fdServiceMap.put(sInfo.serviceHandle, new FDService(sInfo,FDServiceState.STATE_STOPPED,new ArrayList<>()));
			}			
			fdServiceModel.updateFileDeliveryServiceList(fdServiceMap);
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Re-queues captures for services that were running before the disconnect and are offered
	 * again. For each such handle it takes the FDService saved in previousserviceMapModel and
	 * queues one request with action 1007 per RunningFdServiceInfo entry, carrying the handle and
	 * that entry's uri. Example: service 9 saved with two running entries yields two requests for
	 * 9; a null entry still yields a request, only without a file uri. Nothing is queued when the
	 * saved running list is null or empty or the new list is null.
	 */
	private void validateFDStateStartCapture(List<ServiceInfo> fdServiceListfromMSP) {
		MSDCLog.i("validateFDStateStartCapture ");
		List<Integer> modelRunningFdServices = MSDCAppManagerImpl.getAppManagerImpInstance().getPreviousModelRunningFdServices();
		if ((fdServiceListfromMSP != null)&&(modelRunningFdServices != null)&&(modelRunningFdServices.size() != 0)) {
			MSDCLog.i("validateFDStateStartCapture  modelRunningFdServices :"+modelRunningFdServices.size());
			MSDCLog.i("validateFDStateStartCapture  fdServiceListfromMSP :"+fdServiceListfromMSP.size());
			for (int i=0;i<fdServiceListfromMSP.size();i++)
			{
				ServiceInfo serviceInfo = fdServiceListfromMSP.get(i);
				MSDCLog.i("validateFDStateStartCapture  modelRunningFdServices.contains(serviceInfo.serviceHandle :"+modelRunningFdServices.contains(serviceInfo.serviceHandle));
				if(modelRunningFdServices.contains(serviceInfo.serviceHandle))
				{
					MSDCRequestQueue _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue();
					MSDCLog.i("validateFDStateStartCapture FD service is not running hence starting .. ");
					Map<Integer, FDService> previousserviceMapModel = MSDCAppManagerImpl.getAppManagerImpInstance().getPreviousserviceMapModel();
					if(previousserviceMapModel != null)
					{
						MSDCLog.i("validateFDStateStartCapture FD Model Service Map size :  "+previousserviceMapModel.size());
					}

					// previousserviceMapModel and the FDService for this handle are used without
					// null checks, so both must exist for every handle in the saved running list.
					FDService fdService = previousserviceMapModel.get(serviceInfo.serviceHandle);
					if(fdService.getRunningFdServiceInfo() != null && fdService.getRunningFdServiceInfo().size() > 0)
					{
						MSDCLog.i("validateFDStateStartCapture  getRunningFdServiceInfo  size"+fdService.getRunningFdServiceInfo().size());
						for (int index=0;index<fdService.getRunningFdServiceInfo().size();index++)
						{
							MSDCRequest req = new MSDCRequest();
							req.setAction(1007);
							req.setServiceId(serviceInfo.serviceHandle);
							RunningFdServiceInfo serviceUriInfo = (RunningFdServiceInfo) fdService.getRunningFdServiceInfo().get(index);
							if(serviceUriInfo != null)
							{
								MSDCLog.i("validateFDStateStartCapture FD service file uri . "+serviceUriInfo.getUri());
								req.setFileUri(serviceUriInfo.getUri());
							}
							else
							{
								MSDCLog.i("validateFDStateStartCapture FD serviceUriInfo is NULL ");								
							}
							_requestQueue.add(req);
						}
					}
				}
			}
		}
	}

	/**
	 * Moves downloaded files into per-service folders under fileDeliveryInitParams.storageLocation
	 * on a pool thread, then on the main thread adds them to the file delivery model and posts
	 * message 47. The input map and its lists are changed in place, and the same map object is
	 * returned.
	 */
	private class HandleCopyOperation extends AsyncTask<Map<Integer, List<FDFile>>, Void, Map<Integer, List<FDFile>>>
	{
		@Override
		protected Map<Integer, List<FDFile>> doInBackground(Map<Integer, List<FDFile>>... fdfileListMap) {
			try 
			{
				// Only the first argument is read; both callers in handleMessage pass exactly one
				// map.
				Map<Integer, List<FDFile>> _fDFileMap = fdfileListMap[0];
				for(Map.Entry<Integer, List<FDFile>> entry:_fDFileMap.entrySet())
				{
					List<FDFile> _fdFileList = entry.getValue();
					for(int i=0; i<_fdFileList.size(); i++)
					{
						FDFile _fdFile = _fdFileList.get(i);
						// Storage status is printed for the file's current location and for the
						// target storage location before each copy.
						FileDownloadUtils.getInstance().printStorageStatus(_fdFile.getFileInfo().downloadedLocation , MSDCApplication.getAppContext());
						FileDownloadUtils.getInstance().printStorageStatus(MSDCInternalApplication.fileDeliveryInitParams.storageLocation , MSDCApplication.getAppContext());
						MSDCLog.d("HandleCopyOperation : fileId = "+_fdFile.getFileId()+"getServiceHandle = "+_fdFile.getServiceHandle()+" uri = "+_fdFile.getFileInfo().uri);

						// get file name from file location
						String fileName = "";
						// The name is the last path element of downloadedLocation; if that
						// location is null, File throws NullPointerException, the name stays
						// empty, and the path is built from the uri alone.
						try {
							File destFile = new File(_fdFile.getFileInfo().downloadedLocation);
							fileName = destFile.getName();
						} catch (NullPointerException e) {
							MSDCLog.e("HandleCopyOperation : NullPointerException - "+e.toString());

						} catch (IllegalArgumentException e) {
							MSDCLog.e("HandleCopyOperation : IllegalArgumentException - "+e.toString());

						} 
						catch (Exception e) {
							MSDCLog.e("HandleCopyOperation : Exception - "+e.toString());
							e.printStackTrace();
						}

						// generate destination path from uri
						String myUri = converUriToPath(_fdFile.getFileInfo().uri, fileName);
						// The destination is storageLocation, then "/service_" and the handle,
						// then the converted uri, passed through replaceMultipleSlash; for handle
						// 5 the folder part begins with /service_5/.
						final String srvID_uRI = "/service_"+_fdFile.getServiceHandle()+"/"+myUri;
						final String destPath = FileDownloadUtils.getInstance().replaceMultipleSlash(MSDCInternalApplication.fileDeliveryInitParams.storageLocation+srvID_uRI);

						// Copy file to destination path
						if(copyFile(_fdFile.getFileInfo().downloadedLocation, destPath))
						{
							// Update the FDfile object with destination path
							_fdFile.getFileInfo().downloadedLocation = destPath;
							MSDCLog.d("HandleCopyOperation : copy is successful, updated FD file object downloadedLocation "+_fdFile.getFileInfo().downloadedLocation);
							// Only after a successful copy is the original passed to deleteFile
							// with the service handle and uri; a failed copy leaves
							// downloadedLocation at the original, and that file is still returned
							// and reported.
							MSDCFileDeliveryController.getInstance().deleteFile(_fdFile.getServiceHandle(), _fdFile.getFileInfo().uri, true);
							// Writes back the same object the list already held, so the list
							// already saw the new location.
							_fdFileList.set(i, _fdFile);
						}
					}

					// Update the FDFile object in hashmap with new FDfile object with new downloadedLocation
					_fDFileMap.put(entry.getKey(), _fdFileList);
				}
				// The same map instance is returned with updated locations and becomes the
				// argument of onPostExecute.
				return _fDFileMap;
			}
			catch(Throwable mate)
			{
				// The throwable is rethrown unchanged, so an exception still ends the task and
				// onPostExecute is not called for it.
				throw mate;
			}
		}

		@Override
		protected void onPostExecute(Map<Integer, List<FDFile>> result) {
			/** send FILE_AVAILABLE_COPY_COMPLETED_MSG */
			if(MSDCApplication.getMSDCMessageHandler()!=null){
				// The model is updated before message 47 is queued, so by the time the app hears a
				// file is available the model already lists it.
				fdServiceModel.addFileForFileDeliveryService(result);
				MSDCLog.i("HandleCopyOperation : sent FILE_AVAILABLE_COPY_COMPLETED_MSG");
				MSDCApplication.getMSDCMessageHandler().sendMessage(
						MSDCApplication.getMSDCMessageHandler().obtainMessage(47, result));
			}
		}
	}

	/**
	 * Copies srcLocation to destLocation with FileChannel.transferFrom and returns true only when
	 * the copy and the first close of both channels finish without exception. A null or empty path
	 * on either side returns false without touching the file system. Missing parent folders and
	 * the destination file are created first, and an existing destination is truncated by
	 * FileOutputStream and overwritten.
	 */
	private boolean copyFile(String srcLocation, String destLocation) {
		boolean _status = false;
		if((srcLocation!=null && srcLocation.length()!=0) && (destLocation!=null)&&(destLocation!=null && destLocation.length()!=0)){
			MSDCLog.d("copyFile : srcLocation = "+srcLocation+", destLocation = "+destLocation);
			FileChannel srcFileChannel = null;
			FileChannel destFileChannel = null;
			try {
				// Create srcFile and destFile variables
				File srcFile = new File(srcLocation);
				File destFile = new File(destLocation);

				// Create the dir if not present
				if(!destFile.getParentFile().exists()){
					destFile.getParentFile().mkdirs();
				}

				// Create a new file if not present
				if(!destFile.exists()){
					destFile.createNewFile();
				}

				// Use FileChannels to copy the data in file
				try {
					srcFileChannel = new FileInputStream(srcFile).getChannel();
					destFileChannel = new FileOutputStream(destFile).getChannel();
					// One call moves the source from position 0 to the destination, for the source
					// size read when the call starts.
					destFileChannel.transferFrom(srcFileChannel, 0, srcFileChannel.size());
				} 
				catch (Exception e) {
					MSDCLog.i("copyFile : Exception "+e.toString());
					e.printStackTrace();
					// The exception is rethrown so the outer catch clauses below turn it into a
					// false result; this inner block only adds a stack trace.
					throw e;
				}
				// Close fileChannels
				if (srcFileChannel != null)srcFileChannel.close();
				if (destFileChannel!= null)destFileChannel.close();

				// Reached only when creating, copying and closing all finished without an
				// exception.
				_status = true;
			}
			catch (IllegalArgumentException e){
				MSDCLog.i("copyFile : IllegalArgumentException = "+e.toString());
				_status = false;
			}			
			catch (NonReadableChannelException e) {
				MSDCLog.i("copyFile : NonReadableChannelException = "+e.toString());
				_status = false;
			}
			catch (NonWritableChannelException e) {
				MSDCLog.i("copyFile : NonWritableChannelException = "+e.toString());
				_status = false;
			}
			catch (ClosedChannelException e) {
				// ClosedChannelException extends IOException, so it has to be caught before the
				// IOException clause below.
				MSDCLog.i("copyFile : ClosedChannelException = "+e.toString());
				_status = false;
			}
			catch (IOException e) {
				MSDCLog.i("copyFile : IOException = "+e.toString());
				_status = false;
			}
			catch (Exception e) {
				MSDCLog.i("copyFile : Exception = "+e.toString());
				_status = false;
			}
			// Close fileChannels
			finally
			{

				// Closing runs again here because an exception can skip the closes inside the try;
				// closing a channel that is already closed has no effect.
				if (srcFileChannel != null) {
					try {
						srcFileChannel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (destFileChannel!= null){
					try {
						destFileChannel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			MSDCLog.i("copyFile : _status = "+_status);
		}
		else
		{
			MSDCLog.e("copyFile : srcLocation or destLocation is empty or null, _status = "+_status);
		}
		return _status;
	}

	/**
	 * Queues a request carrying only an action code; the log names GET_STREAMING_SERVICES for 1025
	 * and GET_FD_SERVICES for any other code, including 1026 and 1030.
	 */
	private void sendRequest(int action) {
		MSDCLog.i("sendRequest : "+((action == 1025)? "GET_STREAMING_SERVICES":"GET_FD_SERVICES"));
		MSDCRequestQueue _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue();
		MSDCRequest req = new MSDCRequest();
		req.setAction(action);
		_requestQueue.add(req);
	}

	/**
	 * Turns a file uri into a relative folder path with the file name appended. Example: for
	 * fileName f.bin and a uri made of http: followed by //h/v1.0/f.bin, the name is removed, then
	 * http:, then the dot in v1.0 becomes _, giving //h/v1_0/, and appending /f.bin gives
	 * //h/v1_0//f.bin.
	 */
	private String converUriToPath(String uri, String fileName)
	{
		MSDCLog.d("converUriToPath uri =  "+uri+", fileName = "+fileName);		
		String _myUri = uri;
		// replace fileName
		try
		{
			// An empty fileName skips both the removal here and the final append.
			if(!TextUtils.isEmpty(fileName))
			{
				// replace removes every occurrence of the name anywhere in the uri, not only the
				// last path element.
				if(_myUri.contains(fileName))
				{
					// replace treats fileName as literal text, so dots and other regex
					// metacharacters in the name are matched as themselves.
					_myUri =_myUri.replace(fileName, "");
				}
			}
			// Schemes are stripped before ':' is rewritten; in the other order http: would become
			// http_ and stay in the path.
			_myUri = _myUri.replaceAll("https:", "");
			_myUri = _myUri.replaceAll("http:", "");
			_myUri =_myUri.replaceAll(":", "_");
			// Dots are replaced while the name is detached, so the file name appended below keeps
			// its extension dots.
			_myUri =_myUri.replaceAll("\\.", "_");
		}
		catch(PatternSyntaxException e)
		{
			MSDCLog.e("PatternSyntaxException e "+e.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// add filename in last
		if(!TextUtils.isEmpty(fileName))
		{
			MSDCLog.d("converUriToPath add fileName");
			// The original file name goes back on as the last path element, after a slash.
			_myUri = _myUri+"/"+fileName;
		}
		MSDCLog.d("converUriToPath return "+_myUri);		
		return _myUri;
	}
}
