package com.lantalia.embms.exp;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;
import com.galtenex.msp.MspRegistrationParameters;
import com.galtenex.msp.Schedule;
import com.galtenex.msp.ScheduleFile;
import com.galtenex.msp.Service;
import com.galtenex.msp.event.acquisition.IAcquisitionListener;
import com.galtenex.msp.event.acquisition.IMetadataListener;
import com.galtenex.msp.event.bootstrap.IBootstrapListener;
import com.galtenex.msp.event.connection.IMspConnectionListener;
import com.galtenex.msp.event.registration.IRegistrationListener;
import com.galtenex.msp.event.service.IServiceFileCastingListener;
import com.galtenex.msp.event.service.IServiceLiveListener;
import com.galtenex.msp.event.signal.ISignalListener;
import com.galtenex.msp.event.signal.SignalCoverageEvent;
import com.lantalia.embms.exp.data.FileCastingService;
import com.lantalia.embms.exp.data.FileContent;
import com.lantalia.embms.exp.data.LiveService;
import com.lantalia.embms.exp.listener.AsyncTaskCompleteListener;
import com.lantalia.embms.exp.listener.IApiExceptionListener;
import com.lantalia.embms.exp.manager.AcquisitionManager;
import com.lantalia.embms.exp.manager.ConnectionManager;
import com.lantalia.embms.exp.manager.EsgManager;
import com.lantalia.embms.exp.manager.FileCastingManager;
import com.lantalia.embms.exp.manager.LiveManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * It is the wrapper of MSP Library. It supports live and file casting scenarios.
 */
public class MspWrapper {
	static final String logTag = MspWrapper.class.getSimpleName();
	/**
	 * Static fields initialise in textual order, so this constructor runs before the fields
	 * declared below it. The static manager fields must keep having no initialiser; an explicit "=
	 * null" would wipe what the constructor just stored.
	 */
	private static MspWrapper instance = new MspWrapper();
	private static final String[] emptyServiceClasses = new String[] {};
	
	/**
	 * reference to the MSP object
	 */
	private static MspControl mspControl;
	
	private static LiveManager liveManager;
	
	private static FileCastingManager fileCastingManager;
	
	static AcquisitionManager acquisitionManager;
	
	private static ConnectionManager connectionManager;
	
	private static EsgManager esgManager;
	
	/**
	 * the default working directory passed to the eMBMS server
	 */
	private File workDirectory = new File(Environment.getExternalStorageDirectory(),
			".EweMBMSServerWorkdir");
	
	/**
	 * the listener for service connection change event
	 */
	private ServiceConnection serviceConnection = new MspServiceConnection();
	static boolean serviceConnected = false;
	private static boolean serviceBound = false;
	static boolean bootstrapReady = false;
	
	/**
	 * the represent the IP address of the MSP Server
	 */
	private String mspServerIp = "127.0.0.1";
	
	/**
	 * The represent the port value of the MSP Server
	 */
	private int mspServerPort = 8080;
	
	/**
	 * The represent the service identifier which will be documented into the registration
	 * parameters
	 */
	private String serviceClass;
	
	/**
	 * The represent the signature which will be documented into the registration parameters
	 */
	private String signatureString;
	
	/**
	 * The represent the url of the application server which will be documented into the
	 * registration parameters
	 */
	private String aspUrl;
	
	/**
	 * The represent the name of the Android package which will be documented into the registration
	 * parameters
	 */
	private String packageName;
	
	/**
	 * The registration parameters for the current Android application
	 */
	private MspRegistrationParameters registrationParameters;
	
	public static MspWrapper getInstance() {
		return instance;
	}
	
	/**
	 * Starts and binds to the eMBMS service, then registers the application.
	 */
	public void startServer(Context context) {
		// An IOException from queryServiceIntent ends the call: mspErrorListener is told, and the
		// log line written there gives the detail.
		try {
			Intent explicitIntent = queryServiceIntent(context,
					"com.galtenex.embmsserver.START");
			if (explicitIntent != null) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				String workDirPath = preferences.getString(
						"pref_key_msp_workdir", workDirectory.getPath());
				// getString already returns the default when the key is missing. This also maps a
				// stored empty string to the default directory.
				if (workDirPath != null && workDirPath.isEmpty()) {
					workDirPath = workDirectory.getPath();
				}
				// The same path goes under both extra keys, so either key reads the same
				// directory.
				explicitIntent.putExtra("com.galtenex.embmsserver.EweMBMSServerWorkdir", workDirPath);
				explicitIntent.putExtra("EweMBMSServerWorkdir", workDirPath);
				
				ComponentName service = context.startService(explicitIntent);
				if (service == null) {
					Log.e(logTag, "eMBMS service not found!");
				} else {
					Log.v(logTag, "Bind to eMBMS service");
					// serviceConnected is static and becomes true as soon as bindService returns
					// true, before onServiceConnected arrives. Registration therefore starts
					// without waiting for the connection callback.
					if (!serviceConnected) {
						boolean res = context.bindService(explicitIntent,
								serviceConnection, Context.BIND_AUTO_CREATE);
						if (res) {
							Log.i(logTag, "eMBMS service started.");
							serviceConnected = true;
							serviceBound = true;
							registerApplication(context);
						} else {
							String errMsg = "Impossible to bind to the eMBMS service";
							Log.e(logTag, errMsg + "!");
							if (mspErrorListener != null) {
								mspErrorListener.onError(errMsg, null);
							}
						}
					} else {
						Log.i(logTag, "Already bound to the eMBMS service.");
						serviceConnected = true;
						registerApplication(context);
					}
				}
			} else {
				String errMsg = "Cannot get Explicit Intent to start and bind to the eMBMS service";
				Log.e(logTag, errMsg + "!");
				if (mspErrorListener != null) {
					mspErrorListener.onError(errMsg, null);
				}
			}
		} catch (IOException e1) {
			if (mspErrorListener != null) {
				mspErrorListener.onError(
						"Cannot get Explicit Intent to start and bind to the eMBMS service", null);
			}
		}
	}
	
	/**
	 * Unbinds from the eMBMS service if this client is bound to it.
	 * 
	 * @param context
	 *            the Context
	 */
	public void unbindServer(Context context) {
		// The flags are cleared before unbinding, so a repeated call does nothing.
		if (serviceConnected || serviceBound) {
			serviceConnected = false;
			serviceBound = false;
			context.unbindService(serviceConnection);
			Log.i(logTag, "unbindServer");
		}
	}
	
	/**
	 * Use an Explicit Intent to stop the eMBMS service, then unbind from it.
	 * 
	 * @param context
	 *            the Context
	 */
	public void stopServer(Context context) {
		Log.v(logTag, "stopServer() start");
		bootstrapReady = false;
		
		// Use an Explicit Intent to stop the eMBMS service.
		try {
			// If the query throws, stopService does not run, but unbindServer still does.
			Intent explicitIntent = queryServiceIntent(context,
					"com.galtenex.embmsserver.STOP");
			context.stopService(explicitIntent);
			
			unbindServer(context);
		} catch (IOException e) {
			Log.e(logTag, "Cannot get Explicit Intent to stop the eMBMS service");
			unbindServer(context);
		}
		
		Log.v(logTag, "stopServer() end");
	}
	
	/**
	 * The managers and the MspControl reference are static and built only by the first instance.
	 * Later instances skip the managers but still add their own forwarders to the shared
	 * MspControl, so each new MspWrapper registers another set of listeners. The forwarder fields
	 * are instance field initialisers, so they are already set when this body runs.
	 */
	public MspWrapper() {
		mspControl = MspControl.getInstance();
		
		if (acquisitionManager == null) {
			acquisitionManager = new AcquisitionManager(mspControl);
			acquisitionManager.addApiExceptionListener(apiExceptionListener);
		}
		
		if (esgManager == null) {
			esgManager = new EsgManager(mspControl);
			esgManager.addApiExceptionListener(apiExceptionListener);
		}
		
		if (liveManager == null) {
			liveManager = new LiveManager(mspControl);
			liveManager.addApiExceptionListener(apiExceptionListener);
		}
		
		if (fileCastingManager == null) {
			fileCastingManager = new FileCastingManager(mspControl);
			fileCastingManager.addApiExceptionListener(apiExceptionListener);
		}
		
		mspControl.getAcquisitionInterface().addAcquisitionListener(acquisitionListener);
		mspControl.getAcquisitionInterface().addBootstrapListener(bootstrapListener);
		mspControl.getAcquisitionInterface().addMetadataListener(metadataListener);
		mspControl.getEngineInterface().addConnectionListener(connectionListener);
		mspControl.getEngineInterface().addRegistrationListener(registrationListener);
		mspControl.getEngineInterface();
		mspControl.getLiveManagerInterface().addServiceLiveListener(liveServiceListener);
		mspControl.getFileCastingManagerInterface().addServiceFileCastingListener(fileCastingServiceListener);
	}
	
	/**
	 * Check if this client is bound to the eMBMS service
	 * 
	 * @return true if client is bound to the eMBMS service otherwise return false
	 */
	public boolean isServiceConnected() {
		return serviceConnected;
	}
	
	/**
	 * Initialize the connection with the MSP server
	 * 
	 * @param serverIp
	 *            the ip address of the MSP server
	 * @param serverPort
	 *            the port value of the MSP server
	 * @return the ConnectionManager Object that represents the connection to the MSP server, or
	 *         null if the parameters are invalid
	 */
	private static ConnectionManager connectToServer(String serverIp, int serverPort) {
		// Returns null when the port or host is rejected. The caller then skips connect, and the
		// next registration pass tries again.
		ConnectionManager connected = null;
		try {
			connected = ConnectionManager.createConnectionManager(mspControl, serverIp, serverPort);
		} catch (NumberFormatException nfex) {
			Log.e(logTag, "Invalid MSP server port number. Will retry with default parameters.");
		} catch (MalformedURLException muex) {
			Log.e(logTag, "Invalid MSP server hostname. Will retry with default parameters.");
		}
		
		return connected;
	}
	
	/**
	 * Open the MBMS live service.
	 * 
	 * @param serviceId
	 *            specifies the ID of the MBMS service you want to open
	 */
	public void openService(String serviceId) {
		if (liveManager != null) {
			liveManager.openService(serviceId);
		}
	}
	
	/**
	 * Close the service.
	 * 
	 * @param serviceId
	 *            specifies the MBMS service ID of the service which will be closed
	 */
	public void closeService(String serviceId) {
		if (liveManager != null) {
			liveManager.closeService(serviceId);
		}
	}
	
	/**
	 * Starts buffering data from the service.
	 * 
	 * @param serviceId
	 *            specifies the ID of the service which has to receive a buffering order
	 */
	public void startBuffering(String serviceId) {
		if (liveManager != null) {
			liveManager.startBuffering(serviceId);
		}
	}
	
	/**
	 * Stops buffering data from the service.
	 * 
	 * @param serviceId
	 *            specifies the ID of the service which has to be stopped from buffering data
	 */
	public void stopBuffering(String serviceId) {
		if (liveManager != null) {
			liveManager.stopBuffering(serviceId);
		}
	}
	
	/**
	 * Each update method cancels and then starts its timer, so the countdown restarts at full
	 * length from the latest request.
	 */
	CountDownTimer liveUpdateTimer = new LiveServiceUpdateTimer(this);
	CountDownTimer fileCastingUpdateTimer = new FileCastingServiceUpdateTimer(this);
	
	/**
	 * The callback when the list of services of the live type were obtained from MSP.
	 */
	private AsyncTaskCompleteListener<Service[]> liveServicesCallback = new LiveServiceListBuilder(this);
	
	/**
	 * The callback when the list of services of the file casting type were obtained from MSP.
	 */
	private AsyncTaskCompleteListener<Service[]> fileCastingServicesCallback = new FileCastingServiceListBuilder(this);
	
	/**
	 * Request an update of the live services list and restart the live update timer.
	 */
	public void updateLiveServiceList() {
		Log.v(logTag, "updateLiveServiceList");
		// The list arrives later through liveServicesCallback; this call only requests it.
		esgManager.serviceList(liveServicesCallback);
		if (liveUpdateTimer != null) {
			liveUpdateTimer.cancel();
			liveUpdateTimer.start();
		}
	}
	
	/**
	 * Request an update of the file casting services list and restart the file casting update
	 * timer.
	 */
	public void updateFileCastingServiceList() {
		Log.v(logTag, "updateFileCastingServiceList");
		esgManager.serviceList(fileCastingServicesCallback);
		if (fileCastingUpdateTimer != null) {
			fileCastingUpdateTimer.cancel();
			fileCastingUpdateTimer.start();
		}
	}
	
	/**
	 * Start the download of a content.
	 * 
	 * @param serviceId
	 *            specifies the ID of the service to which the content belongs
	 * @param contentId
	 *            specifies the ID of content which will be downloaded
	 */
	public void startDownload(String serviceId, String contentId) {
		Log.v(logTag, "startDownload");
		fileCastingManager.startDownload(serviceId, contentId);
	}
	
	/**
	 * Suspend a running download.
	 * 
	 * @param serviceId
	 *            specifies the ID of the service to which the content belongs
	 * @param contentId
	 *            specifies the ID of the content whose download is suspended
	 */
	public void suspendDownload(String serviceId, String contentId) {
		Log.v(logTag, "suspendDownload");
		fileCastingManager.suspendDownload(serviceId, contentId);
	}
	
	/**
	 * Cancel a running download.
	 * 
	 * @param serviceId
	 *            specifies the ID of the service to which the content belongs
	 * @param contentId
	 *            specifies the ID of the content whose download is cancelled
	 */
	public void cancelDownload(String serviceId, String contentId) {
		Log.v(logTag, "cancelDownload");
		fileCastingManager.cancelDownload(serviceId, contentId);
	}
	
	/**
	 * Get all contents which are being downloaded or have been downloaded via file casting.
	 * 
	 * @param callback
	 *            the callback function which will return the list of contents
	 */
	public void getDownloadedContent(AsyncTaskCompleteListener<Service[]> callback) {
		Log.v(logTag, "getDownloadedContent");
		getDownloadedContent(callback, null, null);
	}
	
	/**
	 * Get contents of a service which are being downloaded or have been downloaded via file
	 * casting.
	 * 
	 * @param callback
	 *            the callback function which will return the list of contents
	 * @param serviceId
	 *            specifies the ID of the service to which a content belongs
	 * @param contentId
	 *            specifies the ID of the content
	 */
	public void getDownloadedContent(
			AsyncTaskCompleteListener<Service[]> callback, String serviceId, String contentId) {
		Log.v(logTag, "getDownloadedContent");
		fileCastingManager.getDownloadedContent(callback, serviceId, contentId);
	}
	
	private ISignalListener signalListener = new SignalEventForwarder(this);
	private IAcquisitionListener acquisitionListener = new AcquisitionEventForwarder(this);
	private IBootstrapListener bootstrapListener = new BootstrapEventForwarder(this);
	private IMspConnectionListener connectionListener = new ConnectionEventForwarder(this);
	private IRegistrationListener registrationListener = new RegistrationEventForwarder(this);
	private IApiExceptionListener apiExceptionListener = new ApiExceptionForwarder(this);
	private IServiceLiveListener liveServiceListener = new ServiceLiveEventForwarder(this);
	private IMetadataListener metadataListener = new MetadataEventForwarder(this);
	private IServiceFileCastingListener fileCastingServiceListener = new ServiceFileCastingForwarder(this);
	
	OnLiveServiceUpdatedListener liveServiceUpdatedListener;
	OnFileCastingServiceUpdatedListener fileCastingServiceUpdatedListener;
	OnMspErrorListener mspErrorListener;
	OnSignalCoverageChangedListener signalCoverageListener;
	IServiceLiveListener externalLiveListener;
	IServiceFileCastingListener externalFileCastingListener;
	
	// notification callbacks declaration.
	static void bootstrapReadyChanged() {
		// Set to true here. Once it is true, registerApplication only reloads the bootstrap until
		// stopServer clears it.
		bootstrapReady = true;
	}
	
	/**
	 * The registration is accepted: the bootstrap is loaded next.
	 */
	void setRegistered() {
		loadBootstrap();
	}

	/**
	 * The bootstrap is loaded: the acquisition of the service guide starts.
	 */
	void onBootstrapLoaded() {
		bootstrapReadyChanged();
		startAcquisition();
	}

	/**
	 * The engine is started: the signal events (coverage) reach this wrapper from now on.
	 */
	void addUrlListener() {
		mspControl.getEngineInterface().removeSignalListener(signalListener);
		mspControl.getEngineInterface().addSignalListener(signalListener);
	}

	static void loadBootstrap() {
		acquisitionManager.loadBootstrap();
	}
	
	static void startAcquisition() {
		acquisitionManager.acquisitionStart();
	}
	
	public interface OnLiveServiceUpdatedListener {
		public void onUpdated(List<LiveService> liveServiceList);
		
		public void onUpdateError();
	}
	
	public interface OnFileCastingServiceUpdatedListener {
		public void onUpdated(List<FileCastingService> fileCastingServiceList);
		
		public void onUpdateError();
	}
	
	public interface OnMspErrorListener {
		public void onError(String message, MspException exception);
	}
	
	public interface OnSignalCoverageChangedListener {
		public void onCoverageChanged(SignalCoverageEvent ev);
	}
	
	public void setOnLiveServiceUpdatedListener(OnLiveServiceUpdatedListener liveServiceListener) {
		this.liveServiceUpdatedListener = liveServiceListener;
	}
	
	public void setOnFileCastingServiceUpdatedListener(OnFileCastingServiceUpdatedListener fileCastingServiceListener) {
		this.fileCastingServiceUpdatedListener = fileCastingServiceListener;
	}
	
	public void setOnMspErrorListener(OnMspErrorListener mspErrorListener) {
		this.mspErrorListener = mspErrorListener;
	}
	
	public void setOnSignalCoverageChangedListener(
			OnSignalCoverageChangedListener signalCoverageListener) {
		this.signalCoverageListener = signalCoverageListener;
	}
	
	public void setIServiceLiveListener(IServiceLiveListener liveServiceListener) {
		this.externalLiveListener = liveServiceListener;
	}
	
	public void setIServiceFileCastingListener(
			IServiceFileCastingListener fileCastingServiceListener) {
		this.externalFileCastingListener = fileCastingServiceListener;
	}
	
	public FileCastingService getFileCastringService(Service mbmsService, int serviceType) {
		FileCastingService fileCastingService = null;
		// Only a non-null service without an MPD URI becomes a FileCastingService; otherwise the
		// result is null. Of its schedules, only ScheduleFile entries become contents.
		if (mbmsService != null && mbmsService.getMpdUri() == null) {
			List<FileContent> contentList = new ArrayList<FileContent>();
			if (mbmsService.getSchedules() != null) {
				for (Schedule schedule : mbmsService.getSchedules()) {
					if (schedule instanceof ScheduleFile) {
						ScheduleFile fileSchedule = (ScheduleFile) schedule;
						contentList.add(new FileContent(fileSchedule.getFileUri().toString()));
					}
				}
			}
			// Only for -3 is the MSP Service object itself kept in the result.
			if (serviceType == -3) {
				fileCastingService = new FileCastingService(mbmsService.getIdentifier(),
						mbmsService.getName("EN"),
						contentList,
						serviceType,
						mbmsService);
			} else {
				fileCastingService = new FileCastingService(mbmsService.getIdentifier(),
						mbmsService.getName("EN"),
						contentList,
						serviceType);
			}
		}
		return fileCastingService;
	}
	
	/**
	 * Resolves an action to an explicit Intent for the one service that handles it. Exactly one
	 * service must answer. With none or several, an IOException is thrown.
	 */
	private static Intent queryServiceIntent(Context context, String action) throws IOException {
		Intent intentServiceQueryPacket = new Intent(action);
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(
				intentServiceQueryPacket, 0);
		
		int resolveInfoCount = resolveInfos.size();

		if (resolveInfos == null || (resolveInfoCount != 1)) {
			Log.e(logTag, resolveInfoCount <= 0 ? "No service found!"
					: "Multiple services found! [count: " + resolveInfoCount + "]");
			throw new IOException("Impossible to query Intent Services to start MSP server!");
		}
		
		ResolveInfo resolveInfo = resolveInfos.get(0);
		String serviceInfoPakageName = resolveInfo.serviceInfo.packageName;
		String serviceInfoName = resolveInfo.serviceInfo.name;
		Log.v(logTag, "[serviceInfo.packageName: " + serviceInfoPakageName
				+ "] [serviceInfo.name: " + serviceInfoName + "]");
		
		ComponentName comp = new ComponentName(serviceInfoPakageName,
				serviceInfoName);
		
		// The returned Intent carries only the component, not the action. Start and stop each
		// resolve their own action, and both use the component found for that action.
		Intent explicitIntent = new Intent();
		explicitIntent.setComponent(comp);
		
		return explicitIntent;
	}
	
	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}
	
	public void setSignatureString(String signature) {
		this.signatureString = signature;
	}
	
	public void setAspUrl(String aspUrl) {
		this.aspUrl = aspUrl;
	}
	
	public void setMspServerIp(String mspServerIp) {
		this.mspServerIp = mspServerIp;
	}
	
	public void setMspServerPort(int mspServerPort) {
		this.mspServerPort = mspServerPort;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getServiceClass() {
		return serviceClass;
	}
	
	public String getSignatureString() {
		return signatureString;
	}
	
	public String getAspUrl() {
		return aspUrl;
	}
	
	public String getMspServerIp() {
		return mspServerIp;
	}
	
	public int getMspServerPort() {
		return mspServerPort;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * initialize MspServer with given registration information
	 * 
	 * @param context
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void registerApplication(Context context) {
		// All registration strings must be non-null and the port non-negative. Otherwise the error
		// listener is told and nothing connects. Empty strings pass this check and are handled
		// below.
		if (serviceClass == null || signatureString == null ||
				packageName == null || aspUrl == null ||
				mspServerIp == null || mspServerPort < 0) {
			// Configuration is invalid or missing
			Log.e(logTag, "initApplicationId error");
			if (mspErrorListener != null) {
				String errorMessage = "initApplicationId error";
				mspErrorListener.onError(errorMessage, null);
			}
			return;
		}

		// The static bootstrapReady flag decides between a bootstrap reload and a full
		// registration with a connect.
		if (bootstrapReady) {
			acquisitionManager.loadBootstrap();
		} else {
			//connect to the server
			//registration of the application
			String scid = serviceClass;
			try {
				// The user id is the process uid as a decimal string, for example "10123".
				String userId = new String("" + android.os.Process.myUid());
				String deviceId = Build.SERIAL;
				String fixedSignature = signatureString;
				byte[] tmpsignature = null;
				
				// A non-empty configured signature string wins. Its bytes come from the platform
				// default charset.
				if (fixedSignature != null && !fixedSignature.isEmpty()) {
					tmpsignature = fixedSignature.getBytes();
				}
				
				if (tmpsignature != null) {
					Log.i(logTag, "Fixed signature is used: "
							+ new String(tmpsignature) + "(" + tmpsignature + ")");
				}

				PackageManager packageManager = context.getPackageManager();
				Signature[] sig = null;
				// If the package is not found, sig stays null. With an empty signature string,
				// registration then goes ahead with a null signature.
				try {
					PackageInfo pi = packageManager.getPackageInfo(
							packageName,
							PackageManager.GET_SIGNATURES);
					sig = pi.signatures;
				} catch (PackageManager.NameNotFoundException nnfe) {
					//ignore exception
				}
				// Falls back to the first signing certificate of the package, and only when no
				// configured string was used.
				if (sig != null && sig.length > 0 && tmpsignature == null) {
					tmpsignature = sig[0].toByteArray();
				}
				
				URL appServerURL = null;
				// An empty aspUrl yields a null URL rather than an error. A malformed one jumps to
				// the catch below.
				if (aspUrl != null && !aspUrl.isEmpty()) {
					appServerURL = new URL(aspUrl);
				}
				Log.i(logTag, "User_id " + userId);
				Log.i(logTag, "Device_id " + deviceId);
				if (appServerURL != null) {
					Log.i(logTag, "appServerURL " + appServerURL.toString());
				} else {
					Log.w(logTag, "appServerURL is null");
				}
				if (packageName != null) {
					Log.i(logTag, "packageName " + packageName);
				} else {
					Log.w(logTag, "packageName is null");
				}
				if (tmpsignature != null) {
					Log.i(logTag, "signature " + tmpsignature.toString());
				} else {
					Log.w(logTag, "signature is null");
				}
				
				// The service class is a comma-separated list, so "a,b" becomes {"a", "b"}. An
				// empty string takes the shared empty array, because "".split(",") gives {""}, one
				// empty element.
				if (!scid.isEmpty()) {
					String sc[] = scid.split(",");
					Log.v(logTag, "ServiceClass:");
					for (String serviceClassItem : sc) {
						Log.v(logTag, serviceClassItem);
					}
					registrationParameters = new MspRegistrationParameters(
							userId, deviceId, appServerURL, packageName, tmpsignature,
							sc);
				} else {
					Log.v(logTag, "No element in scid");
					registrationParameters = new MspRegistrationParameters(
							userId, deviceId, appServerURL, packageName, tmpsignature,
							emptyServiceClasses);
				}
			} catch (MalformedURLException e) {
				// registrationParameters is reset on this path, so the connect step below is
				// skipped.
				registrationParameters = null;
				String errorMessage = "initApplicationId error -> MalformedURLException";
				if (mspErrorListener != null) {
					mspErrorListener.onError(errorMessage, null);
				}
			}
			if (registrationParameters != null) {
				// reuse the connection manager if one was already created
				if (connectionManager == null) {
					connectionManager = connectToServer(mspServerIp, mspServerPort);
				}
				if (connectionManager != null) {
					connectionManager.addApiExceptionListener(apiExceptionListener);
					connectionManager.connect(registrationParameters);
				}
			}
		}
	}
	
	/**
	 * Implementation of ServiceConnection that will be used to get status changes for the eMBMS
	 * server.
	 */
	class MspServiceConnection implements ServiceConnection {
		public void onServiceConnected(final ComponentName className,
		                               final IBinder service) {
			// Also set here because the binding can be re-established by the system.
			// onServiceDisconnected clears it, so the next startServer binds afresh.
			serviceConnected = true;
			
			if (MspControl.getInstance().getMspServController() != null) {
				Log.v(logTag, "EweMBMS Service connected (MspServController is not null).");
			} else {
				Log.v(logTag, "EweMBMS Service connected (MspServerController is null).");
			}
		}
		
		public void onServiceDisconnected(final ComponentName className) {
			serviceConnected = false;
			
			if (MspControl.getInstance().getMspServController() == null) {
				Log.v(logTag, "EweMBMS Service disconnected (MspServController is null).");
			} else {
				Log.v(logTag, "EweMBMS Service disconnected (MspServerController is not null).");
			}
		}
	}
}
