/*
 * Turns streaming API calls into MSDCRequest objects on the MSDCAppManagerImpl queue, and updates
 * the MSDCStreamingModelImpl singleton when a service is stopped. Initialization needs the
 * MSDC-initialized flag, starts the remote streaming service by intent, and stores the init params
 * in MSDCInternalApplication. Switching asks the model which order to queue the start and stop
 * requests in. Errors and listener registration go through the dispatcher taken from the app
 * manager.
 */
package com.qualcomm.msdc.controller;

import android.content.Intent;

import com.qualcomm.ltebc.aidl.ILTEStreamingService;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.StreamingInitParams;
import com.qualcomm.msdc.object.StreamingServiceState;

/** @ingroup msdc
 *  This is MSDCStreamingController design class.Implements methods to control and start LTEBC Streaming Service. 
 **/

public class MSDCStreamingController implements IMSDCStreamingController {

	/**
	 * Created by getInstance on the first call and never cleared here; the public constructor also
	 * allows separate instances.
	 */
	private static MSDCStreamingController streamingController;
	private MSDCControllerEventDispatcher sMsdcEventSender;

	// getsMsdcEventSender to get the MSDCControllerEventDispatcher instance

	public MSDCControllerEventDispatcher getsMsdcEventSender() {
		return sMsdcEventSender;
	}

	public MSDCStreamingController() {
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		sMsdcEventSender = appManagerImpInstance.getsMsdcEventSender();

	}

	public static MSDCStreamingController getInstance() {
		MSDCLog.i("MSDCStreamingController getInstance");
		if (streamingController == null) {
			streamingController = new MSDCStreamingController();
		}
		return streamingController;
	}

	/********************** Streaming Service ************************/

	/**
	 * Starts LTEBroadcastService, stores the given init params when they carry
	 * service class names and queues the initialize request.
	 **/
	@Override
	public void initializeStreamingService(StreamingInitParams params) {

		// Without MSDCInternalApplication.isMSDCInitialized, nothing is started or queued, and
		// error 10001 is sent with a null handle.
		if (MSDCInternalApplication.isMSDCInitialized) {
			/* Start LTEBroadcastService */
			MSDCLog.i("Broadcast service may not be running, starting LTEBroadcastService");
			Intent intent = null;
			// Built before the context check but used only when a context exists; it names
			// ILTEStreamingService in the LTEBC package and, unlike the file delivery intent,
			// carries no package name extra.
			intent = new Intent(ILTEStreamingService.class.getName());
			intent.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
			MSDCLog.i("starting LTEBroadcastService: intent = "
					+ intent.toString());

			if (MSDCApplication.getAppContext() != null) {
				MSDCApplication.getAppContext().startService(intent);
				MSDCLog.i("MSDC API Release Version: 3.5.03.02.0");
				// Params without serviceClassNames are ignored, so earlier streamingInitParams
				// stay in place; a list of two names replaces them, and size 2 is logged twice.
				if (params != null && params.serviceClassNames != null) {
					MSDCLog.i("  params.serviceClassNames size : "
							+ params.serviceClassNames.size());
					MSDCInternalApplication.streamingInitParams = params;
					MSDCLog.i("  MSDCApplication.streamingInitParams serviceClassNames size : "
							+ MSDCInternalApplication.streamingInitParams.serviceClassNames
									.size());
				}

				// Action 1000 is queued after the service is started; with no context, the branch
				// below queues action 8 instead.
				MSDCRequest request = new MSDCRequest();
				request.setAction(1000);
				final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
						.getAppManagerImpInstance();
				appManagerImpInstance.addToMSDCRequestQueue(request);

			} else {
				MSDCLog.i("initializeStreamingService getAppContext() returned NULL ");

				MSDCRequest request = new MSDCRequest();
				request.setAction(8);
				final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
						.getAppManagerImpInstance();
				appManagerImpInstance.addToMSDCRequestQueue(request);
			}

		} else {
			sMsdcEventSender.streamingServiceError(
					10001,
					"ROOT service is not available", null);
		}
	}

	/**
	 * Queued with no connection or state check.
	 */
	@Override
	public void terminateStreamingService() {
		MSDCLog.i("terminateStreamingService");
		MSDCRequest request = new MSDCRequest();
		request.setAction(1011);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);

	}

	/**
	 * Queues a request to start the given streaming service.
	 */
	@Override
	public void startStreamingService(int serviceHandle) {
		// The handle is not checked against the model before action 1003 is queued.
		MSDCLog.i("startStreamingService: " + serviceHandle);
		MSDCRequest request = new MSDCRequest();
		request.setAction(1003);
		request.setServiceId(serviceHandle);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);

	}

	/**
	 * The result of isGroupChange(toServiceHandle) picks the order. When it is false and the
	 * handles differ, the start of the target (1003) is queued before the stop of the source
	 * (1005); equal handles queue nothing. When it is true, the source is stopped and then the
	 * target started, even if both are equal: switching 4 to 4 queues stop 4, then start 4.
	 */
	@Override
	public void switchStreamingService(int fromServiceHandle, int toServiceHandle) {

		MSDCStreamingModelImpl streamingModel = (MSDCStreamingModelImpl) MSDCStreamingModelImpl
				.getInstance();
		boolean inSameGroup = streamingModel.isGroupChange(toServiceHandle);

		if (!inSameGroup) {

			if (fromServiceHandle != toServiceHandle) {
				MSDCLog.i("switchStreamingService fromServiceId "
						+ fromServiceHandle + " toServiceId "
						+ toServiceHandle);

				MSDCRequest requestToStartService = new MSDCRequest();
				requestToStartService
						.setAction(1003);
				requestToStartService.setServiceId(toServiceHandle);

				final MSDCAppManagerImpl appManagerImpInstance1 = MSDCAppManagerImpl
						.getAppManagerImpInstance();
				appManagerImpInstance1
						.addToMSDCRequestQueue(requestToStartService);

				MSDCRequest request = new MSDCRequest();
				request.setAction(1005);
				request.setServiceId(fromServiceHandle);

				final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
						.getAppManagerImpInstance();
				appManagerImpInstance.addToMSDCRequestQueue(request);

			} else {
				MSDCLog.i("switchStreamingService fromServiceId "
						+ fromServiceHandle + " and toServiceId "
						+ toServiceHandle + " are equal so request was not sent.");
			}
		} else {

			MSDCLog.i("stop fromServiceId " + fromServiceHandle);
			MSDCRequest requesttostopService = new MSDCRequest();
			requesttostopService.setAction(1005);
			requesttostopService.setServiceId(fromServiceHandle);
			final MSDCAppManagerImpl appManagerImpInstancestop = MSDCAppManagerImpl
					.getAppManagerImpInstance();
			appManagerImpInstancestop
					.addToMSDCRequestQueue(requesttostopService);

			MSDCLog.i("start currentToServiceId " + toServiceHandle);

			MSDCRequest requestToStartService = new MSDCRequest();
			requestToStartService
					.setAction(1003);
			requestToStartService.setServiceId(toServiceHandle);
			final MSDCAppManagerImpl appManagerImpInstance1 = MSDCAppManagerImpl
					.getAppManagerImpInstance();
			appManagerImpInstance1
					.addToMSDCRequestQueue(requestToStartService);

		}

	}

	/**
	 * Marks the service as stopped in the streaming model and queues a request
	 * to stop it.
	 */
	@Override
	public void stopStreamingService(int serviceHandle) {

		// The model is set to STATE_STOPPED before the request is queued, so it reports the
		// service stopped before the remote service has handled the request.
		MSDCStreamingModelImpl streamingServiceModel = (MSDCStreamingModelImpl) MSDCStreamingModelImpl
				.getInstance();
		streamingServiceModel.updateServiceState(serviceHandle,
				StreamingServiceState.STATE_STOPPED);

		MSDCLog.i("stopStreamingService: " + serviceHandle);
		MSDCRequest request = new MSDCRequest();
		request.setAction(1005);
		request.setServiceId(serviceHandle);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);

	}

	/**
	 * Delegates to the shared dispatcher after logging the listener's class name.
	 */
	@Override
	public void addStreamingEventListener(
			IMSDCStreamingControllerEventListener listener) {
		MSDCLog.i("IMSDCStreamingControllerEventListener addStreamingEventListener: "
				+ listener.getClass().getCanonicalName());
		sMsdcEventSender.addStreamingEventListener(listener);

	}

	@Override
	public void removeStreamingEventListener(
			IMSDCStreamingControllerEventListener listener) {
		MSDCLog.i("IMSDCStreamingControllerEventListener removeStreamingEventListener: "
				+ listener.getClass().getCanonicalName());
		sMsdcEventSender.removeStreamingEventListener(listener);

	}

}
