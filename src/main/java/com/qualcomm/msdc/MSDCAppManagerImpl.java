/*
 * Acts as the process-wide entry point of the MSDC client: it hands out the streaming,
 * file-delivery and network controllers and models, starts and stops the middleware root service,
 * and feeds lifecycle requests into a lazily created MSDCRequestQueue. initializeMSDC builds the
 * app id, picks the middleware package, starts its root service and queues action 1018 on success
 * or an error action otherwise. terminateMSDC shuts the three controllers down, queues action 1019
 * and clears shared static state in MSDCInternalApplication. Connection flags, E911 values and
 * earlier file-delivery snapshots are only held here for other classes to read and write through
 * accessors.
 */
package com.qualcomm.msdc;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.ILTERootService;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.comm.MSDCRequestQueue;
import com.qualcomm.msdc.comm.RemoteRootServiceConnection;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryController;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.controller.MSDCFileDeliveryController;
import com.qualcomm.msdc.controller.MSDCNetworkController;
import com.qualcomm.msdc.controller.MSDCStreamingController;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.model.IMSDCNetworkModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;
import com.qualcomm.msdc.object.RootServiceState;

import java.util.List;
import java.util.Map;

public class MSDCAppManagerImpl implements IMSDCAppManager
{
  /**
   * Single shared instance, created on the first getAppManagerImpInstance call and kept
   * afterwards.
   */
  protected static MSDCAppManagerImpl sMsdcManager = null;
  /**
   * Listeners passed to add/removeMSDCEventListener are held by this dispatcher;
   * getsMsdcEventSender exposes it to code that sends events.
   */
  private MSDCControllerEventDispatcher sMsdcEventSender = new MSDCControllerEventDispatcher();
  /**
   * Null until the first addToMSDCRequestQueue call and again after resetMSDCRequestQueue;
   * getServerAPIVersion treats null as no connection.
   */
  private MSDCRequestQueue _msdcRequestQueue = null;
  /**
   * The two disconnect flags start differently: streaming counts as connected and file delivery as
   * disconnected until a caller sets them.
   */
  private boolean streamingServiceDisconnected = false;
  private boolean fdServiceDisconnected = true;
  /**
   * Snapshots of earlier file-delivery model state, set and read only through the accessors below;
   * nothing in this class fills them.
   */
  private List<Integer> previousModelRunningFdServices = null;
  private Map<Integer, FDService> previousserviceMapModel;
  /**
   * Current and previous E911 indication values; initializeMSDC and terminateMSDC set the current
   * one back to 0 but leave the previous one untouched.
   */
  private int e911IndicationState = 0;
  private int prevE911IndicationState = 0;

  private boolean rootServiceConnected = false;
  private RootServiceState rootServiceState = RootServiceState.IDLE;

  /**
   * Set false by initializeMSDC; everything else changes it through setMSDCTerminated.
   */
  private boolean isMSDCTerminated = false;

  /**
   * Protected, so code outside the package and its subclasses must go through
   * getAppManagerImpInstance.
   */
  protected MSDCAppManagerImpl() {

  }

  /**
   * Each of the six getters below only logs and returns what the matching class's getInstance
   * gives back; nothing is cached in this class.
   */
  @Override
  public IMSDCFileDeliveryController getFileDeliveryController() {
    MSDCLog.i("MSDCAppManagerImpl getFileDeliveryController()");
    IMSDCFileDeliveryController fileDeliveryController =
        MSDCFileDeliveryController.getInstance();

    return fileDeliveryController;
  }

  @Override
  public IMSDCStreamingController getStreamingController()
  {
    MSDCLog.i("MSDCAppManagerImpl getStreamingController()");
    IMSDCStreamingController streamingController =
        MSDCStreamingController.getInstance();
    return streamingController;
  }

  @Override
  public IMSDCNetworkController getNetworkController() {
    MSDCLog.i("MSDCAppManagerImpl getNetworkController()");
    IMSDCNetworkController networkController =
        MSDCNetworkController.getInstance();

    return networkController;
  }

  @Override
  public IMSDCStreamingModel getStreamingModel() {
    MSDCLog.i("MSDCAppManagerImpl getStreamingModel()");
    IMSDCStreamingModel streamingModel =
        MSDCStreamingModelImpl.getInstance();

    return streamingModel;
  }

  @Override
  public IMSDCFileDeliveryModel getFileDeliveryModel() {
    MSDCLog.i("MSDCAppManagerImpl getFileDeliveryModel()");
    IMSDCFileDeliveryModel fdModel =
        MSDCFileDeliveryModelImpl.getInstance();
    return fdModel;
  }

  @Override
  public IMSDCNetworkModel getNetworkModel() {
    MSDCLog.i("MSDCAppManagerImpl getNetworkModel()");
    IMSDCNetworkModel networkModel =
        MSDCNetworkModelImpl.getInstance();
    return networkModel;
  }

  /**
   * Resets connection, termination and E911 state first so a repeated call starts clean, then
   * builds the app id, chooses the middleware package and tries to start its root service. The
   * outcome is reported only by queuing a request: 1018 when the service starts, 10020 when
   * startService matches nothing, 1020 when there is no application context.
   */
  @Override
  public void initializeMSDC(final MSDCAppManagerInitParams params) {
    MSDCLog.i("initializeMSDC");
    this.setRootServiceConnected(false);
    this.setMSDCTerminated(false);

    // Reset any previous E911 state
    MSDCLog.i("initializeMSDC reset E911 state");
    this.setE911IndicationState(0);
    /*
     * app_id is computed on MSDC client by
     * appId = uid+package name + Signature.HashCode
     */
    if (MSDCApplication.getAppContext() != null) {
      // Binder.getCallingUid gives the uid of the process in the current binder call, or this
      // process's own uid when not inside one.
      int uid = Binder.getCallingUid();
      MSDCLog.i("initializeMSDC : uid = " + uid);
      String packageName = MSDCApplication.getAppContext().getPackageName();
      MSDCLog.i("initializeMSDC : packageName = " + packageName);

      Signature sig = fetchAppSignature(packageName, uid);
      MSDCLog.i("initializeMSDC : sig = " + sig);

      // int + String concatenates as text, e.g. uid 10123, package "a.b" and hash 42 give
      // "10123a.b42"; a negative hash keeps its minus sign.
      String appId = uid + packageName + sig.hashCode();

      MSDCInternalApplication.appId = appId;

      MSDCLog.i("AppId is now :" + MSDCInternalApplication.appId);
    }

    MSDCLog.i("middlewarePackageName :" + params.middlewarePackageName);
    // A supplied name is trimmed, so " a.b " becomes "a.b"; null or empty falls back to the
    // default package name.
    if (params.middlewarePackageName != null && !params.middlewarePackageName.isEmpty()) {
      MSDCInternalApplication.LTEBC_PACKAGE_NAME = params.middlewarePackageName.trim();
    } else {
      MSDCInternalApplication.LTEBC_PACKAGE_NAME = "com.qualcomm.ltebc";
    }
    MSDCLog.i(" LTEBC_PACKAGE_NAME  = " + MSDCInternalApplication.LTEBC_PACKAGE_NAME);
    // The action string is the AIDL interface name and setPackage pins the intent to the chosen
    // middleware package, so only that package's service can match it.
    Intent i = new Intent(ILTERootService.class.getName());
    i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
    MSDCLog.i("Root service may not be running, "
        + "starting LTERootService: intent = "
        + i.toString());

    if (MSDCApplication.getAppContext() != null) {
      MSDCApplication.getAppContext().getExternalFilesDirs(null);
      MSDCLog.i(
          "initializeMSDC getAppContext(): success ");

      // startService returns null when no matching service exists, which is the case the else
      // branch reports as middleware not installed.
      ComponentName componentName =
          MSDCApplication.getAppContext().startService(i);
      if (componentName != null) {
        MSDCLog.i(
            "initializeMSDC startService returned componentName : "
            + componentName.getClassName());

        MSDCRequest req = new MSDCRequest();
        // Init params are stored for later use only on this success path.
        if (params != null)
          MSDCInternalApplication.mSDCAppManagerInitParams = params;

        req.setAction(1018);

        addToMSDCRequestQueue(req);
      } else {
        MSDCLog.i(
            "initializeMSDC startService returned componentName : NULL, sending error ERROR_MSDC_MIDDLEWARE_NOT_INSTALLED");
        MSDCRequest req = new MSDCRequest();
        req.setAction(10020);

        addToMSDCRequestQueue(req);
      }
    } else {
      MSDCLog.i(
          "initializeMSDC getAppContext() returned NULL ");
      MSDCRequest req = new MSDCRequest();
      req.setAction(1020);

      addToMSDCRequestQueue(req);
    }
  }

  /**
   * Returns the first non-null signature of the package, or null when the package is not found or
   * lists none; GET_SIGNATURES makes PackageManager fill info.signatures. Needs a non-null
   * application context, which initializeMSDC checks before calling.
   */
  protected Signature fetchAppSignature(String packageName, int uid)
  {
    PackageManager packageManager =
        MSDCApplication.getAppContext().getPackageManager();
    try {
      PackageInfo info = packageManager.getPackageInfo(packageName,
                  PackageManager.GET_SIGNATURES);
      Signature[] signatures = info.signatures;
      MSDCLog.i("Num Signatures: " + signatures.length);
      for (Signature signature : signatures) {
        MSDCLog.i("Signature is: " +
                    signature.toCharsString());
        if (signature != null) return signature;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Sets the root state to IDLE, tells all three controllers to terminate whether or not the app
   * used them, and queues action 1019 before the shared params are cleared. cleanMSDCApplication
   * does not touch the initialized flags, so they are reset here explicitly; appId and
   * LTEBC_PACKAGE_NAME keep their values.
   */
  @Override
  public void terminateMSDC() {
    MSDCLog.i("MSDCAppManagerImpl terminateMSDC() ");
    this.setRootServiceState(RootServiceState.IDLE);
    /*
     * There could be three types of app, 1. App which only uses
     * File Delivery services without Streaming 2. App which only uses
     * streaming service without File Delivery 3.App which uses both
     */
    getStreamingController().terminateStreamingService();
    // null is passed as the terminate params.
    getFileDeliveryController().terminateFileDeliveryService(null);
    getNetworkController().terminateNetworkService();

    MSDCRequest req = new MSDCRequest();
    req.setAction(1019);


    addToMSDCRequestQueue(req);
    MSDCInternalApplication.cleanMSDCApplication();

    /* Reset the Initialized states */
    MSDCInternalApplication.isMSDCInitialized = false;
    MSDCInternalApplication.isStreamingInitialized = false;
    MSDCInternalApplication.isFDInitialized = false;
    MSDCInternalApplication.isNetworkInitialized = false;

    // MSDC Terminate will reset E911 state
    MSDCLog.i("MSDCAppManagerImpl terminateMSDC() reset E911 state");
    this.setE911IndicationState(0);
  }

  @Override
  public void addMSDCEventListener(IMSDCAppManagerEventListener listener) {
    MSDCLog.i(
        "MSDCAppManagerImpl addMSDCEventListener: "
            + listener.getClass().getCanonicalName());
    sMsdcEventSender.addMSDCEventListener(listener);
  }

  @Override
  public void removeMSDCEventListener(IMSDCAppManagerEventListener listener) {
    MSDCLog.i(
        "MSDCAppManagerImpl removeMSDCEventListener: "
            + listener.getClass().getCanonicalName());
    sMsdcEventSender.removeMSDCEventListener(listener);
  }

  @Override
  public boolean isMSDCInitialized() {
    return MSDCInternalApplication.isMSDCInitialized;
  }

  @Override
  public String getAPIVersion() {
    MSDCLog.i( "MSDCAppManagerImpl getAPIVersion() : "
        + Version.VERSION);
    return Version.VERSION;
  }

  public int getE911IndicationState() {
    MSDCLog.i( "MSDCAppManagerImpl getE911IndicationState() : "
        + this.e911IndicationState);
    return this.e911IndicationState;
  }

  /**
   * Asks the remote root service for its version over binder; returns null if no queue exists yet,
   * the queue has no root connection, the remote interface is not bound, or the call throws
   * RemoteException.
   */
  @Override
  public String getServerAPIVersion() {
    String serverVersion = null;
    RemoteRootServiceConnection root =
        _msdcRequestQueue == null ? null : _msdcRequestQueue.getRootService();
    if (root == null || root.remoteLTEService == null) return serverVersion;

    try {
      serverVersion = root.remoteLTEService.getVersion();
      MSDCLog.i("MSDCAppManagerImpl::getServerAPIVersion serverVersion:"
          + serverVersion);
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    return serverVersion;
  }

  /**
   * The first call creates the instance; later calls return that same one.
   */
  public static MSDCAppManagerImpl getAppManagerImpInstance() {
    MSDCLog.i("MSDCAppManagerImpl  getInstance ");
    if (sMsdcManager == null) {
      sMsdcManager = new MSDCAppManagerImpl();
    }

    return sMsdcManager;
  }

  public MSDCRequestQueue getMsdcRequestQueue() {
    return this._msdcRequestQueue;
  }

  /**
   * Dropping the queue means the next addToMSDCRequestQueue builds a new, empty one.
   */
  public void resetMSDCRequestQueue() {
    this._msdcRequestQueue = null;
  }

  /**
   * Creates the queue on demand, so callers never need to check for null before adding.
   */
  public void addToMSDCRequestQueue(MSDCRequest req) {
    if (this._msdcRequestQueue == null) {
      this._msdcRequestQueue = new MSDCRequestQueue();
    }

    this._msdcRequestQueue.add(req);
  }

  public MSDCControllerEventDispatcher getsMsdcEventSender() {
    return sMsdcEventSender;
  }

  public Map<Integer, FDService> getPreviousserviceMapModel() {
    return previousserviceMapModel;
  }

  public void setPreviousserviceMapModel(
      Map<Integer, FDService> previousserviceMapModel) {
    this.previousserviceMapModel = previousserviceMapModel;
  }

  public List<Integer> getPreviousModelRunningFdServices() {
    return previousModelRunningFdServices;
  }

  public void setPreviousModelRunningFdServices(
      List<Integer> previousModelRunningFdServices) {
    this.previousModelRunningFdServices = previousModelRunningFdServices;
  }

  public boolean isStreamingServiceDisconnected() {
    return streamingServiceDisconnected;
  }

  public void setStreamingServiceDisconnected(
      boolean streamingServiceDisconnected) {
    this.streamingServiceDisconnected = streamingServiceDisconnected;
  }

  public boolean isFdServiceDisconnected() {
    return fdServiceDisconnected;
  }

  public void setFdServiceDisconnected(boolean fdServiceDisconnected) {
    this.fdServiceDisconnected = fdServiceDisconnected;
  }

  public void setE911IndicationState(int state) {
    this.e911IndicationState = state;
  }

  public int getPrevE911IndicationState() {
    return prevE911IndicationState;
  }

  public void setPrevE911IndicationState(int prevE911IndicationState) {
    this.prevE911IndicationState = prevE911IndicationState;
  }

  /**
   * Only this flag's two accessors synchronize on the instance; the other fields here are read and
   * written without locking.
   */
  public synchronized boolean isRootServiceConnected() {
    return rootServiceConnected;
  }

  public synchronized void setRootServiceConnected(boolean rootServiceConnected) {
    this.rootServiceConnected = rootServiceConnected;
  }

  public RootServiceState getRootServiceState() {
    return rootServiceState;
  }

  public void setRootServiceState(RootServiceState rootServiceState) {
    this.rootServiceState = rootServiceState;
  }
  /**
   * Logs each read as well as returning the flag.
   */
  public boolean isMSDCTerminated() {
    MSDCLog.i("isMSDCTerminated : " + this.isMSDCTerminated);
    return isMSDCTerminated;
  }

  public void setMSDCTerminated(boolean isMSDCTerminated) {
    MSDCLog.i("setMSDCTerminated : " + isMSDCTerminated);
    this.isMSDCTerminated = isMSDCTerminated;
  }
}
