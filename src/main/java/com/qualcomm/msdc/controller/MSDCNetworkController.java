/*
 * Drives the remote LTE network service by turning each API call into an MSDCRequest on the
 * MSDCAppManagerImpl request queue. Initialization starts the service by intent and then queues
 * its request. Terminate and signal-monitoring calls are queued without any checks. Listener
 * registration goes through the dispatcher taken from the app manager.
 */
package com.qualcomm.msdc.controller;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.qualcomm.ltebc.aidl.ILTENetworkService;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.logger.MSDCLog;

/** @ingroup msdc
 *  This is MSDCNetworkController design class.Implements methods to control and start LTEBC Network Service. 
 **/
public class MSDCNetworkController implements IMSDCNetworkController {

	/**
	 * Created by getInstance on the first call; the private constructor leaves getInstance as the
	 * only way to obtain an instance.
	 */
	private static MSDCNetworkController networkController;
	private MSDCControllerEventDispatcher sMsdcEventSender;

	// getsMsdcEventSender to get the MSDCControllerEventDispatcher instance
	public MSDCControllerEventDispatcher getsMsdcEventSender() {
		return sMsdcEventSender;
	}

	/**
	 * Reuses the app manager's dispatcher instead of creating its own.
	 */
	private MSDCNetworkController() {
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		sMsdcEventSender = appManagerImpInstance.getsMsdcEventSender();
	}

	public static MSDCNetworkController getInstance() {
		MSDCLog.i("MSDCNetworkController getInstance");
		if (networkController == null) {
			networkController = new MSDCNetworkController();
		}
		return networkController;
	}

	/**
	 * Runs without checking MSDCInternalApplication.isMSDCInitialized. With an app context, it
	 * starts the service through an intent naming ILTENetworkService in the LTEBC package, with
	 * the caller's package name under packagename, then queues action 1014. Without a context,
	 * only action 31 is queued and no service is started.
	 */
	@Override
	public void initializeNetworkService() {

		/* start LTENetworkService */
		MSDCLog.i("Network service may not be running, starting LTENetworkService");
		Intent intent = null;
		if (MSDCApplication.getAppContext() != null) {
			intent = new Intent(ILTENetworkService.class.getName());
			intent.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
			MSDCLog.i("Network service may not be running, starting LTENetworkService: intent = "
					+ intent.toString());
			ApplicationInfo applicationInfo = MSDCApplication.getAppContext()
					.getApplicationInfo();
			intent.putExtra("packagename",
					applicationInfo.packageName);
			MSDCLog.i("MSDC API App Package Name : "
					+ applicationInfo.packageName);
			// Getting packagename from the putextra and displaying
			MSDCLog.i("MSDC API App Package Name in Intent : "
					+ intent.getStringExtra("packagename"));
			MSDCApplication.getAppContext().startService(intent);
			MSDCRequest request = new MSDCRequest();
			request.setAction(1014);
			final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
					.getAppManagerImpInstance();
			appManagerImpInstance.addToMSDCRequestQueue(request);
		} else {
			MSDCLog.i("initializeFileDeliveryService getAppContext() returned NULL ");

			MSDCRequest request = new MSDCRequest();
			request.setAction(31);
			final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
					.getAppManagerImpInstance();
			appManagerImpInstance.addToMSDCRequestQueue(request);

		}

	}

	/**
	 * Queued unconditionally; there is no check for a live service connection here, unlike file
	 * delivery termination.
	 */
	@Override
	public void terminateNetworkService() {
		MSDCLog.i("terminateNetworkService");
		MSDCRequest request = new MSDCRequest();
		request.setAction(1015);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);
	}

	/* queues a request to enable signal level monitoring with the given periodicity */
	@Override
	public void enableSignalLevelMonitoring(int periodicity) {
		// periodicity goes onto action 1016 as given; no range check is made here, so zero or
		// negative values reach the queue unchanged.
		MSDCLog.i("enableSignalLevelMonitoring: " + periodicity);
		MSDCRequest request = new MSDCRequest();
		request.setAction(1016);
		request.setPeriodicity(periodicity);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);

	}

	/**
	 * Action 1017 carries no parameters.
	 */
	@Override
	public void disableSignalLevelMonitoring() {
		MSDCLog.i("disableSignalLevelMonitoring: ");
		MSDCRequest request = new MSDCRequest();
		request.setAction(1017);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);
	}

	/**
	 * Delegates to the shared dispatcher after logging the listener's class name.
	 */
	@Override
	public void addNetworkEventListener(
			IMSDCNetworkControllerEventListener listener) {
		MSDCLog.i("IMSDCNetworkControllerEventListener addNetworkEventListener: "
				+ listener.getClass().getCanonicalName());
		sMsdcEventSender.addNetworkEventListener(listener);

	}

	@Override
	public void removeNetworkEventListener(
			IMSDCNetworkControllerEventListener listener) {
		MSDCLog.i("IMSDCNetworkControllerEventListener removeNetworkEventListener: "
				+ listener.getClass().getCanonicalName());
		sMsdcEventSender.removeNetworkEventListener(listener);

	}
}
