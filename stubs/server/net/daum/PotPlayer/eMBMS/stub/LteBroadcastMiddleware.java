/**
 * Stand-in for the LTE-broadcast middleware (a device service of another app, package
 * com.qualcomm.ltebc): its root, streaming, network and file-delivery services over the AIDL
 * interfaces, bound for the app the way the phone's system binds them (Robolectric's bind-service
 * registry, {@link #install}). It keeps one group of streaming services with their states,
 * answers the registrations, the service list and start/stop with the callbacks the SDK waits for
 * (started, stopped, stalled, errors), reports coverage and signal, and serves each service's MPD
 * over HTTP on 127.0.0.1 (any free port). A captured file's bytes ({@link #bytes}) are written in
 * the middleware's own storage (a directory of its own) where it announces them.
 */
package net.daum.PotPlayer.eMBMS.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.DeleteFile;
import com.qualcomm.ltebc.aidl.DeregisterFdApp;
import com.qualcomm.ltebc.aidl.DeregisterNetwork;
import com.qualcomm.ltebc.aidl.DeregisterStreamingApp;
import com.qualcomm.ltebc.aidl.DisableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.EnableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.FdServices;
import com.qualcomm.ltebc.aidl.FileAvailableNotification;
import com.qualcomm.ltebc.aidl.FileInfo;
import com.qualcomm.ltebc.aidl.FileList;
import com.qualcomm.ltebc.aidl.GetCapturedFileList;
import com.qualcomm.ltebc.aidl.GetFileDeliveryServices;
import com.qualcomm.ltebc.aidl.GetFileDownloadState;
import com.qualcomm.ltebc.aidl.GetRunningFdServices;
import com.qualcomm.ltebc.aidl.GetStreamingServices;
import com.qualcomm.ltebc.aidl.GroupInfo;
import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryService;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryServiceCallback;
import com.qualcomm.ltebc.aidl.ILTENetworkService;
import com.qualcomm.ltebc.aidl.ILTENetworkServiceCallback;
import com.qualcomm.ltebc.aidl.ILTERootService;
import com.qualcomm.ltebc.aidl.ILTERootServiceCallback;
import com.qualcomm.ltebc.aidl.ILTEStreamingService;
import com.qualcomm.ltebc.aidl.ILTEStreamingServiceCallback;
import com.qualcomm.ltebc.aidl.InitializeRoot;
import com.qualcomm.ltebc.aidl.MpdUpdateNotification;
import com.qualcomm.ltebc.aidl.RegisterFdApp;
import com.qualcomm.ltebc.aidl.RegisterNetwork;
import com.qualcomm.ltebc.aidl.RegisterStreamingApp;
import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.RunningFdServiceList;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceStalledNotification;
import com.qualcomm.ltebc.aidl.ServiceStartedNotification;
import com.qualcomm.ltebc.aidl.ServiceStoppedNotification;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.SetStorageLocation;
import com.qualcomm.ltebc.aidl.SignalLevelNotification;
import com.qualcomm.ltebc.aidl.StartCapture;
import com.qualcomm.ltebc.aidl.StartStreamingService;
import com.qualcomm.ltebc.aidl.StopCapture;
import com.qualcomm.ltebc.aidl.StopStreamingService;
import com.qualcomm.ltebc.aidl.StreamingServices;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LteBroadcastMiddleware {
    public static final String PACKAGE = "com.qualcomm.ltebc";
    /** Coverage states of the notifications: 0 in the broadcast area, 1 out of it. */
    public static final int IN_COVERAGE = 0;
    public static final int OUT_OF_COVERAGE = 1;

    private final String group;
    private final Map<Integer, ServiceInfo> services = new LinkedHashMap<Integer, ServiceInfo>();
    private final Map<Integer, Boolean> running = new HashMap<Integer, Boolean>();
    private final Map<Integer, List<FileInfo>> captured = new HashMap<Integer, List<FileInfo>>();
    private final List<String> calls = new ArrayList<String>();
    private int coverage = IN_COVERAGE;
    private HttpServer mpdServer;
    private File storage;
    private final Registration<ILTEStreamingServiceCallback> streaming = new Registration<ILTEStreamingServiceCallback>("streaming");
    private final Registration<ILTENetworkServiceCallback> network = new Registration<ILTENetworkServiceCallback>("network");
    private final Registration<ILTEFileDeliveryServiceCallback> fd = new Registration<ILTEFileDeliveryServiceCallback>("fd");

    /** The group (service area) the modem is camped on. */
    public LteBroadcastMiddleware(String group) {
        this.group = group;
    }

    public synchronized void addStreamingService(int handle, String serviceId, String serviceClass) {
        ServiceInfo info = new ServiceInfo();
        info.serviceHandle = handle;
        info.serviceId = serviceId;
        info.serviceClass = serviceClass;
        info.serviceLanguage = "ko";
        services.put(handle, info);
    }

    public synchronized void addFileService(int handle, String serviceId, String serviceClass, String... fileUris) {
        addStreamingService(handle, serviceId, serviceClass);
        for (String uri : fileUris) {
            services.get(handle).fileUriList.add(uri);
        }
    }

    /** The bytes of a broadcast file, as a capture stores them. */
    public static byte[] bytes(String fileUri) {
        return ("LTE broadcast file " + fileUri + "\n").getBytes(StandardCharsets.UTF_8);
    }

    public synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    public synchronized boolean isRunning(int handle) {
        return Boolean.TRUE.equals(running.get(handle));
    }

    /** Starts the MPD server and registers the four services for the middleware's intents. */
    public void install(Application app) throws IOException {
        storage = Files.createTempDirectory("ltebc").toFile();
        mpdServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mpdServer.createContext("/mpd/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("<?xml version=\"1.0\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"dynamic\""
                        + " profiles=\"urn:mpeg:dash:profile:isoff-live:2011\"><Period/></MPD>\n").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/dash+xml");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mpdServer.start();
        synchronized (this) {
            for (ServiceInfo info : services.values()) {
                info.mpdUri = "http://127.0.0.1:" + mpdServer.getAddress().getPort() + "/mpd/" + info.serviceHandle + ".mpd";
            }
        }
        bind(app, ILTERootService.class.getName(), "LTERootService", new Root());
        bind(app, ILTEStreamingService.class.getName(), "LTEStreamingService", new Streaming());
        bind(app, ILTENetworkService.class.getName(), "LTENetworkService", new Network());
        bind(app, ILTEFileDeliveryService.class.getName(), "LTEFileDeliveryService", new FileDelivery());
    }

    public void stop() {
        if (mpdServer != null) {
            mpdServer.stop(0);
        }
    }

    /**
     * The binder handed over is the Stub object itself, so the app's generated asInterface finds
     * it as a local interface. Every AIDL call below is then a plain Java call on the caller's own
     * thread, with no Parcel marshalling, and any callback it fires reaches the app before the
     * call returns. With the real middleware in another process, the calls cross Binder and run on
     * that process's binder threads.
     */
    private static void bind(Application app, String action, String name, android.os.IBinder service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(PACKAGE),
                new ComponentName(PACKAGE, PACKAGE + "." + name), service);
    }

    /** The modem enters or leaves the broadcast area; a service playing out of it stalls. */
    public void setCoverage(boolean covered) throws RemoteException {
        List<Integer> stalled = new ArrayList<Integer>();
        synchronized (this) {
            coverage = covered ? IN_COVERAGE : OUT_OF_COVERAGE;
            for (Map.Entry<Integer, Boolean> entry : running.entrySet()) {
                if (entry.getValue() && !covered) {
                    stalled.add(entry.getKey());
                }
            }
        }
        if (network.callback != null) {
            network.callback.broadcastCoverageNotification(new BroadcastCoverageNotification(null, coverage));
        }
        for (int handle : stalled) {
            streaming.callback.serviceStalled(new ServiceStalledNotification(null, handle, 0, null));
        }
    }

    /** A streaming service fails with the middleware's error code. */
    public void failService(int handle, int errorId, String message) throws RemoteException {
        synchronized (this) {
            running.put(handle, false);
        }
        streaming.callback.serviceError(new ServiceErrorNotification(null, handle, errorId, message));
    }

    private synchronized void call(String name) {
        calls.add(name);
    }

    /** A service's app instance ids and the callback its app registered (null once deregistered). */
    private class Registration<C> {
        private final String name;
        C callback;

        Registration(String name) {
            this.name = name;
        }

        int createAppInstanceId(String appId, String[] appInstanceId) {
            appInstanceId[0] = name + "-" + appId;
            return 0;
        }

        int register(C callback) {
            call(name + ".register");
            this.callback = callback;
            return 0;
        }

        int deregister() {
            callback = null;
            return 0;
        }
    }

    /** The services with files (file delivery) or without (streaming) into the list; the group camped on, of their handles. */
    private synchronized GroupInfo listServices(boolean files, List<ServiceInfo> list) {
        List<Integer> handles = new ArrayList<Integer>();
        for (ServiceInfo info : services.values()) {
            if (info.fileUriList.isEmpty() != files) {
                list.add(info);
                handles.add(info.serviceHandle);
            }
        }
        GroupItem camped = new GroupItem(group, handles);
        List<GroupItem> groups = new ArrayList<GroupItem>();
        groups.add(camped);
        return new GroupInfo(camped, groups);
    }

    private class Root extends ILTERootService.Stub {
        @Override
        public int initialize(InitializeRoot initialize, ILTERootServiceCallback callback) {
            call("initialize");
            return 0;
        }

        @Override
        public String getVersion() {
            return com.qualcomm.ltebc.aidl.Version.getAidlversion();
        }
    }

    private class Streaming extends ILTEStreamingService.Stub {
        @Override
        public int createAppInstanceId(String appId, String[] appInstanceId) {
            return streaming.createAppInstanceId(appId, appInstanceId);
        }

        @Override
        public int register(RegisterStreamingApp register, ILTEStreamingServiceCallback callback) {
            return streaming.register(callback);
        }

        @Override
        public int deregister(DeregisterStreamingApp deregister, ILTEStreamingServiceCallback callback) {
            return streaming.deregister();
        }

        @Override
        public int setServiceClassFilter(SetServiceClassFilter filter) {
            return 0;
        }

        @Override
        public int setOptIn(SetOptIn optIn) {
            return 0;
        }

        @Override
        public StreamingServices getStreamingServices(GetStreamingServices request) {
            call("getStreamingServices");
            List<ServiceInfo> list = new ArrayList<ServiceInfo>();
            GroupInfo groups = listServices(false, list);
            return new StreamingServices(request.getAppInstanceId(), list, groups);
        }

        @Override
        public int startStreamingService(StartStreamingService request) throws RemoteException {
            int handle = request.getServiceHandle();
            call("startStreamingService " + handle);
            synchronized (LteBroadcastMiddleware.this) {
                if (!services.containsKey(handle) || coverage != IN_COVERAGE) {
                    return -1;
                }
                running.put(handle, true);
            }
            streaming.callback.serviceStarted(new ServiceStartedNotification(request.getAppInstanceId(), handle));
            streaming.callback.mpdUpdated(new MpdUpdateNotification(request.getAppInstanceId(), handle));
            return 0;
        }

        @Override
        public int stopStreamingService(StopStreamingService request) throws RemoteException {
            int handle = request.getServiceHandle();
            call("stopStreamingService " + handle);
            synchronized (LteBroadcastMiddleware.this) {
                running.put(handle, false);
            }
            streaming.callback.serviceStopped(new ServiceStoppedNotification(request.getAppInstanceId(), handle));
            return 0;
        }
    }

    private class Network extends ILTENetworkService.Stub {
        @Override
        public int createAppInstanceId(String appId, String[] appInstanceId) {
            return network.createAppInstanceId(appId, appInstanceId);
        }

        @Override
        public int register(RegisterNetwork register, ILTENetworkServiceCallback callback) throws RemoteException {
            network.register(callback);
            callback.broadcastCoverageNotification(new BroadcastCoverageNotification(register.getAppInstanceId(), coverage));
            return 0;
        }

        @Override
        public int deregister(DeregisterNetwork deregister, ILTENetworkServiceCallback callback) {
            return network.deregister();
        }

        @Override
        public int enableSignalLevelMonitoring(EnableSignalLevelMonitoring request) throws RemoteException {
            network.callback.signalLevelNotification(new SignalLevelNotification(request.getAppInstanceId(), 3, 10.0));
            return 0;
        }

        @Override
        public int disableSignalLevelMonitoring(DisableSignalLevelMonitoring request) {
            return 0;
        }
    }

    private class FileDelivery extends ILTEFileDeliveryService.Stub {
        @Override
        public int createAppInstanceId(String appId, String[] appInstanceId) {
            return fd.createAppInstanceId(appId, appInstanceId);
        }

        @Override
        public int register(RegisterFdApp register, ILTEFileDeliveryServiceCallback callback) {
            return fd.register(callback);
        }

        @Override
        public int deregister(DeregisterFdApp deregister, ILTEFileDeliveryServiceCallback callback) {
            return fd.deregister();
        }

        @Override
        public int setServiceClassFilter(SetServiceClassFilter filter) {
            return 0;
        }

        @Override
        public int setOptIn(SetOptIn optIn) {
            return 0;
        }

        @Override
        public FdServices getFileDeliveryServices(GetFileDeliveryServices request) {
            List<ServiceInfo> list = new ArrayList<ServiceInfo>();
            GroupInfo groups = listServices(true, list);
            return new FdServices(request.getAppInstanceId(), list, groups);
        }

        @Override
        public synchronized FileList getCapturedFileList(GetCapturedFileList request) {
            return new FileList(new HashMap<Integer, List<FileInfo>>(captured));
        }

        @Override
        public RunningFdServiceList getRunningFdServices(GetRunningFdServices request) {
            return new RunningFdServiceList(new HashMap<Integer, List<RunningFdServiceInfo>>());
        }

        /** Captures the file (all the service's files without a URI) and announces each one. */
        @Override
        public int startCapture(StartCapture request) throws RemoteException {
            int handle = request.getServiceHandle();
            call("startCapture " + handle);
            List<FileInfo> files = new ArrayList<FileInfo>();
            synchronized (LteBroadcastMiddleware.this) {
                ServiceInfo info = services.get(handle);
                if (info == null) {
                    return -1;
                }
                for (String uri : info.fileUriList) {
                    if (request.getFileUri() == null || request.getFileUri().isEmpty() || request.getFileUri().equals(uri)) {
                        FileInfo file = new FileInfo();
                        file.uri = uri;
                        File stored = new File(storage, uri.substring(uri.lastIndexOf('/') + 1));
                        try {
                            Files.write(stored.toPath(), bytes(uri));
                        } catch (IOException e) {
                            throw new RemoteException(e.toString());
                        }
                        file.downloadedLocation = stored.getPath();
                        file.fileSize = stored.length();
                        files.add(file);
                    }
                }
                if (!captured.containsKey(handle)) {
                    captured.put(handle, new ArrayList<FileInfo>());
                }
                captured.get(handle).addAll(files);
            }
            for (FileInfo file : files) {
                fd.callback.fileAvailable(new FileAvailableNotification(handle, file));
            }
            return 0;
        }

        @Override
        public int stopCapture(StopCapture request) {
            call("stopCapture " + request.getServiceHandle());
            return 0;
        }

        @Override
        public int deleteFile(DeleteFile request) {
            call("deleteFile " + request.getFileUri());
            synchronized (LteBroadcastMiddleware.this) {
                List<FileInfo> files = captured.get(request.getServiceHandle());
                for (int i = 0; files != null && i < files.size(); i++) {
                    if (files.get(i).uri.equals(request.getFileUri())) {
                        files.remove(i);
                        return 0;
                    }
                }
            }
            return -1;
        }

        @Override
        public int setStorageLocation(SetStorageLocation request) {
            return 0;
        }

        @Override
        public int getFileDownloadState(GetFileDownloadState request) {
            return 0;
        }
    }
}
