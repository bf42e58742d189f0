/*
 * Turns an app's file delivery API calls into MSDCRequest objects on the request queue of the
 * MSDCAppManagerImpl singleton, and reports rejected calls as error events through the shared
 * MSDCControllerEventDispatcher. Initialization starts the remote file delivery service by intent
 * before queueing its request. Terminate and storage-location calls are queued only while the
 * queue holds a remote file delivery connection. Capture, stop and delete calls first look up the
 * service state cached in the MSDCFileDeliveryModelImpl singleton, and an unknown handle yields an
 * error event instead of a request. Delete calls also drop matching files from that model before
 * queueing.
 */
package com.qualcomm.msdc.controller;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.qualcomm.ltebc.aidl.ILTEFileDeliveryService;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.comm.RemoteFDServiceConnection;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.FileDeliveryTerminateParams;

import java.util.ArrayList;
import java.util.List;

public class MSDCFileDeliveryController implements
		IMSDCFileDeliveryController {

	/**
	 * Created by getInstance on the first call and never cleared in this class.
	 */
	private static MSDCFileDeliveryController fileDeliveryController;
	/**
	 * The app manager's dispatcher, taken at construction; every error event and listener
	 * registration in this class goes through it.
	 */
	private MSDCControllerEventDispatcher sMsdcEventSender;

	//getsMsdcEventSender to get the MSDCControllerEventDispatcher instance
	public MSDCControllerEventDispatcher getsMsdcEventSender() {
		return sMsdcEventSender;
	}

	/**
	 * Model singleton holding per-handle service state and available file lists; every capture and
	 * delete check below reads it.
	 */
	private MSDCFileDeliveryModelImpl _fdServiceModelImpl;

	/**
	 * Both collaborators come from singletons, so every instance shares the app manager's
	 * dispatcher and the one model. The model is cast to its concrete class so its file list
	 * methods can be called.
	 */
	public MSDCFileDeliveryController() {
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		sMsdcEventSender = appManagerImpInstance.getsMsdcEventSender();
		_fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl
				.getInstance();
	}

	/**
	 * The first call builds the instance and later calls return that same one. The constructor is
	 * public, so other instances can still be made directly.
	 */
	public static MSDCFileDeliveryController getInstance() {
		MSDCLog.i("MSDCFileDeliveryController getInstance");
		if (fileDeliveryController == null) {
			fileDeliveryController = new MSDCFileDeliveryController();
		}
		return fileDeliveryController;
	}

	/**
	 * Needs MSDCInternalApplication.isMSDCInitialized; without it nothing is started or queued,
	 * and error 10001 is sent with a null handle. With an app context, the service is started and
	 * action 1001 is queued. Without a context, only action 22 is queued and no service is
	 * started.
	 */
	@Override
	public void initializeFileDeliveryService(
			FileDeliveryInitParams cancelCaptureParams) {
		MSDCLog.i("initializeFileDeliveryService");
		if (MSDCInternalApplication.isMSDCInitialized) {
			MSDCLog.i("FileDelivery service may not be running, starting LTEFileDeliveryService");
			Intent intent = null;
			if (MSDCApplication.getAppContext() != null) {
				// The intent names the ILTEFileDeliveryService interface and is limited to the
				// LTEBC package, so only that package's service can match it.
				intent = new Intent(ILTEFileDeliveryService.class.getName());
				intent.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
				MSDCLog.i("FileDelivery service may not be running, starting LTEFileDeliveryService: intent = "
						+ intent.toString());
				ApplicationInfo applicationInfo = MSDCApplication
						.getAppContext().getApplicationInfo();
				// The remote service receives the caller's package name under the key packagename.
				intent.putExtra("packagename",
						applicationInfo.packageName);
				MSDCLog.i("MSDC API App Package Name : "
						+ applicationInfo.packageName);
				// Getting packagename from the putextra and displaying
				MSDCLog.i("MSDC API App Package Name in Intent : "
						+ intent.getStringExtra("packagename"));

				MSDCApplication.getAppContext().startService(intent);
				MSDCLog.i("FileDelivery service is running ..");
				MSDCLog.i("MSDC API Release Version: 3.5.03.02.0");
				// A null argument leaves both the value set through setsCreateNewAppInstanceId and
				// the stored fileDeliveryInitParams unchanged.
				if (cancelCaptureParams != null) {
					MSDCInternalApplication
							.setsCreateNewAppInstanceId(cancelCaptureParams.cancelCaptureHistory);
				}
				if (cancelCaptureParams != null) {
					MSDCInternalApplication.fileDeliveryInitParams = cancelCaptureParams;
				}
				MSDCRequest request = new MSDCRequest();
				request.setAction(1001);
				final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
						.getAppManagerImpInstance();
				appManagerImpInstance.addToMSDCRequestQueue(request);
			} else {
				MSDCLog.i("initializeFileDeliveryService getAppContext() returned NULL ");

				MSDCRequest request = new MSDCRequest();
				request.setAction(22);
				final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
						.getAppManagerImpInstance();
				appManagerImpInstance.addToMSDCRequestQueue(request);
			}
		} else {
			sMsdcEventSender.fileDeliveryServiceError(
					10001,
					"ROOT service is not available", null);

		}
	}

	/**
	 * Without a remote file delivery connection on the request queue, the call is only logged; no
	 * error event is raised and nothing is queued.
	 */
	@Override
	public void terminateFileDeliveryService(
			FileDeliveryTerminateParams terminateParam) {
		MSDCLog.i("terminateFileDeliveryService");
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		RemoteFDServiceConnection remoteFdService = appManagerImpInstance
				.getMsdcRequestQueue().getRemoteFdService();
		if (remoteFdService != null) {

			MSDCRequest request = new MSDCRequest();
			request.setAction(1012);
			// With a null terminateParam the TTL is never set on the request. Otherwise only a
			// non-null, non-negative regTimeToLive is passed on: 30 stays 30 and 0 stays 0, while
			// -1 or null become an explicit null TTL.
			if (terminateParam != null) {

				if (terminateParam.regTimeToLive != null
						&& (terminateParam.regTimeToLive.intValue() >= 0)) {
					request.setTerminateTTL(terminateParam.regTimeToLive);
				} else {
					request.setTerminateTTL(null);
				}
			}
			appManagerImpInstance.addToMSDCRequestQueue(request);
		} else {
			MSDCLog.i(" terminateFileDeliveryService :FD Service Connection is NULL  ");
		}
	}

	/**
	 * An unknown handle sends error 40008 with that handle. A known handle queues action 1007 with
	 * the handle only and no file URI.
	 */
	@Override
	public void startFileCapture(int serviceHandle) {
		MSDCLog.i("startFDServiceById " + serviceHandle);
		if (_fdServiceModelImpl == null
				|| _fdServiceModelImpl
						.getFileDeliveryServiceState(serviceHandle) == null) {
			sMsdcEventSender.fileDeliveryServiceError(
					40008,
					"Unable to Start File Delivery Service", serviceHandle);

			return;

		}
		MSDCRequest request = new MSDCRequest();
		request.setAction(1007);
		request.setServiceId(serviceHandle);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);

	}

	/*
	 * this method queues a request to LTEFileDeliveryService to start
	 * capturing the file with the given URI
	 */
	@Override
	public void startFileCapture(int serviceHandle, String fileURI) {
		// Same checks as the handle-only variant plus a non-null fileURI; a null URI gives the
		// same error 40008, and the URI is not checked further.
		MSDCLog.i("startFDServiceById and URI " + serviceHandle + " , "
				+ fileURI);

		if (_fdServiceModelImpl == null
				|| _fdServiceModelImpl
						.getFileDeliveryServiceState(serviceHandle) == null
				|| fileURI == null) {
			sMsdcEventSender.fileDeliveryServiceError(
					40008,
					"Unable to Start File Delivery Service", serviceHandle);

			return;

		}
		MSDCRequest request = new MSDCRequest();
		request.setAction(1007);
		request.setServiceId(serviceHandle);
		request.setFileUri(fileURI);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);

	}

	/*
	 * this method checks the cached service state and queues a request to
	 * LTEFileDeliveryService to stop capturing for the service
	 */
	@Override
	public void stopFileCapture(int serviceHandle) {
		MSDCLog.i("stopFDServiceById " + serviceHandle);
		// An unknown handle sends error 40009 with the handle and nothing is queued.
		if (_fdServiceModelImpl == null
				|| _fdServiceModelImpl
						.getFileDeliveryServiceState(serviceHandle) == null) {
			sMsdcEventSender.fileDeliveryServiceError(
					40009,
					"Unable to Stop File Delivery Service", serviceHandle);
			return;

		}
		MSDCRequest request = new MSDCRequest();
		request.setAction(1008);
		request.setServiceId(serviceHandle);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);

	}

	/*
	 * this method queues a request to LTEFileDeliveryService to stop capturing
	 * a specific file of the service
	 */
	@Override
	public void stopFileCapture(int serviceHandle, String fileURI) {
		MSDCLog.i("stopFDServiceById and URI " + serviceHandle + " , "
				+ fileURI);
		// Written as the positive case, yet the outcome matches the other variants: a known handle
		// with a non-null URI queues action 1008 carrying the URI, and anything else sends error
		// 40009.
		if (_fdServiceModelImpl != null
				&& _fdServiceModelImpl
						.getFileDeliveryServiceState(serviceHandle) != null
				&& fileURI != null) {
			MSDCRequest request = new MSDCRequest();
			request.setAction(1008);
			request.setServiceId(serviceHandle);
			request.setFileUri(fileURI);
			final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
					.getAppManagerImpInstance();
			appManagerImpInstance.addToMSDCRequestQueue(request);

		} else {
			sMsdcEventSender.fileDeliveryServiceError(
					40009,
					"Unable to Stop File Delivery Service", serviceHandle);

			return;
		}

	}

	/* this method removes the file from the model and queues a delete request */
	@Override
	public void deleteFile(int serviceHandle, String fileURI) {

		// An unknown handle or a null URI sends error 40002 and leaves the model untouched.
		if (_fdServiceModelImpl == null
				|| _fdServiceModelImpl
						.getFileDeliveryServiceState(serviceHandle) == null
				|| fileURI == null) {
			sMsdcEventSender.fileDeliveryServiceError(
					40002, "Unable to Delete File",
					serviceHandle);
			return;
		}
		if (_fdServiceModelImpl != null) {
			List<FDFile> availableFiles = _fdServiceModelImpl
					.getAvailableFileList(serviceHandle);
			// Only the first available file whose URI equals fileURI is removed, and the loop
			// stops right after that removal. If none matches, the model is unchanged but the
			// delete request is still queued.
			for (FDFile oneEntry : availableFiles) {
				if ((oneEntry.getFileInfo().uri).compareTo(fileURI) == 0) {
					_fdServiceModelImpl.removeFileForFileDeliveryService(
							serviceHandle, oneEntry);
					break;
				}
			}
		} else {
			MSDCLog.e("FD model is null. ");
		}

		// Action 1009 carries the handle and URI. This variant never sets the
		// remove-from-file-system flag, so the request keeps its default.
		MSDCRequest request = new MSDCRequest();
		request.setAction(1009);
		request.setServiceId(serviceHandle);
		request.setFileUri(fileURI);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);

	}

	/**
	 * Same validation, model removal and action 1009 as the two-argument deleteFile; the extra
	 * flag is only copied onto the queued request.
	 */
	public void deleteFile(int serviceHandle, String fileURI,
			boolean isDeleteFileFromFileSystem) {

		if (_fdServiceModelImpl == null
				|| _fdServiceModelImpl
						.getFileDeliveryServiceState(serviceHandle) == null
				|| fileURI == null) {
			sMsdcEventSender.fileDeliveryServiceError(
					40002, "Unable to Delete File",
					serviceHandle);
			return;
		}
		if (_fdServiceModelImpl != null) {
			List<FDFile> availableFiles = _fdServiceModelImpl
					.getAvailableFileList(serviceHandle);
			for (FDFile oneEntry : availableFiles) {
				if ((oneEntry.getFileInfo().uri).compareTo(fileURI) == 0) {
					_fdServiceModelImpl.removeFileForFileDeliveryService(
							serviceHandle, oneEntry);
					break;
				}
			}
		} else {
			MSDCLog.e("FD model is null. ");
		}

		MSDCRequest request = new MSDCRequest();
		request.setAction(1009);
		request.setServiceId(serviceHandle);
		request.setFileUri(fileURI);
		request.setRemoveFromFileSystem(isDeleteFileFromFileSystem);
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);

	}

	@Override
	public void deleteAllCapturedFiles(int serviceHandle) {
		MSDCLog.i("deleteAllCapturedFiles for handle " + serviceHandle);
		List<FDFile> availableFiles = null;
		// An unknown handle sends error 40003 and nothing is removed or queued.
		if (_fdServiceModelImpl == null
				|| _fdServiceModelImpl
						.getFileDeliveryServiceState(serviceHandle) == null) {
			sMsdcEventSender.fileDeliveryServiceError(
					40003,
					"Unable to Delete All Files", serviceHandle);
			return;
		}
		// Copies the model's list so the loop walks a snapshot that the removals below cannot
		// alter.
		availableFiles = new ArrayList<FDFile>(
				_fdServiceModelImpl.getAvailableFileList(serviceHandle));
		if (_fdServiceModelImpl != null) {
			for (FDFile oneFDFile : availableFiles) {

				_fdServiceModelImpl.removeFileForFileDeliveryService(
						serviceHandle, oneFDFile);

			}
		} else {
			MSDCLog.e("FD model is null. ");
		}

		MSDCRequest request = new MSDCRequest();
		request.setAction(1010);
		request.setServiceId(serviceHandle);
		// A second copy goes on the request, so the request's list is separate from
		// availableFiles. For a service with three cached files, all three leave the model and the
		// same three are listed in action 1010.
		request.setDeleteFileList(new ArrayList<FDFile>(availableFiles));
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		appManagerImpInstance.addToMSDCRequestQueue(request);

	}

	/**
	 * Like terminate, queued only while a remote connection exists; the path is passed on
	 * unchecked, and without a connection the call is only logged.
	 */
	@Override
	public void setStorageLocation(String storageLocationPath) {
		final MSDCAppManagerImpl appManagerImpInstance = MSDCAppManagerImpl
				.getAppManagerImpInstance();
		RemoteFDServiceConnection remoteFdService = appManagerImpInstance
				.getMsdcRequestQueue().getRemoteFdService();
		if (remoteFdService != null) {

			MSDCRequest request = new MSDCRequest();
			request.setAction(1029);
			request.setStorageLocationPath(storageLocationPath);
			appManagerImpInstance.addToMSDCRequestQueue(request);
		} else {
			MSDCLog.i(" setStorageLocation :FD Service Connection is NULL  ");
		}
	}

	/**
	 * Registration is delegated to the shared dispatcher after the listener's class name is
	 * logged.
	 */
	@Override
	public void addFileDeliveryEventListener(
			IMSDCFileDeliveryControllerEventListener listener) {
		MSDCLog.i("MSDCFileDeliveryController addFileDeliveryEventListener: "
				+ listener.getClass().getCanonicalName());
		sMsdcEventSender.addFileDeliveryEventListener(listener);

	}

	@Override
	public void removeFileDeliveryEventListener(
			IMSDCFileDeliveryControllerEventListener listener) {
		MSDCLog.i("MSDCFileDeliveryController removeFileDeliveryEventListener: "
				+ listener.getClass().getCanonicalName());
		sMsdcEventSender.removeFileDeliveryEventListener(listener);

	}

}
