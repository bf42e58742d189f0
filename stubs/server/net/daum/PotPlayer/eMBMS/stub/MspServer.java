/**
 * Stand-in for the MSP server app (another program on the phone, started by the intent action
 * com.galtenex.embmsserver.START): the JSON-RPC 2.0 over HTTP POST that the MSP client speaks, at
 * /ewmsp on 127.0.0.1:8080, the address the client connects to (-Dmsp.server.port changes the
 * port). It keeps a list of broadcast services and the events the client fetches with get_events:
 * registration, coverage, bootstrap and acquisition, live sessions (an MPD served at /mpd/&lt;service&gt;.mpd once a session is opened
 * and buffering) and downloads that progress and complete, each file's bytes ({@link #bytes})
 * then served at the address get_downloaded_files gives.
 */
package net.daum.PotPlayer.eMBMS.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MspServer {
    public static final String PROTOCOL_VERSION = "Galtenex:MSP:11:";

    /** Coverage codes of the signal_coverage event. */
    public static final int NO_COVERAGE = 0;
    public static final int FULL_COVERAGE = 1;

    /** Error code of a call on an unknown or closed service. */
    public static final int ERROR_SERVICE = -30001;

    static class BroadcastService {
        final String id;
        final String name;
        final String serviceClass;
        final boolean live;
        final List<String> files = new ArrayList<String>();
        boolean opened;
        boolean buffering;

        BroadcastService(String id, String name, String serviceClass, boolean live) {
            this.id = id;
            this.name = name;
            this.serviceClass = serviceClass;
            this.live = live;
        }
    }

    private static MspServer shared;

    private ServerSocket server;
    private final Map<String, BroadcastService> services = new LinkedHashMap<String, BroadcastService>();
    private final List<JSONObject> events = new ArrayList<JSONObject>();
    private final Map<String, Set<String>> downloaded = new LinkedHashMap<String, Set<String>>();
    private final List<String> calls = new ArrayList<String>();
    private boolean refuseRegistration;
    private int coverage = FULL_COVERAGE;
    private int[] sai = new int[0];

    /** The phone's one MSP server app, started on first use and left running. */
    public static synchronized MspServer shared() throws IOException {
        if (shared == null) {
            shared = new MspServer();
            shared.start();
        }
        return shared;
    }

    /** The bytes of a broadcast file, as a download stores them. */
    public static byte[] bytes(String fileUri) {
        return ("LTE broadcast file " + fileUri + "\n").getBytes(StandardCharsets.UTF_8);
    }

    public synchronized void addLiveService(String id, String name) {
        services.put(id, new BroadcastService(id, name, "urn:3gpp:mbms:ds:DAUM", true));
    }

    public synchronized void addFileService(String id, String name, String... fileUris) {
        BroadcastService service = new BroadcastService(id, name, "urn:3gpp:mbms:ds:DAUM", false);
        for (String uri : fileUris) {
            service.files.add(uri);
        }
        services.put(id, service);
    }

    /** The service area the modem reports, sent with the coverage once the engine starts. */
    public synchronized void setServiceAreas(int... sai) {
        this.sai = sai;
    }

    /** Registrations answered with registration_not_allowed. */
    public synchronized void setRefuseRegistration(boolean refuse) {
        this.refuseRegistration = refuse;
    }

    /** The modem enters or leaves the broadcast area. */
    public synchronized void setCoverage(boolean covered) {
        coverage = covered ? FULL_COVERAGE : NO_COVERAGE;
        event("signal_coverage", coverage);
    }

    /** The broadcast of a live session stops (no data within the timeout). */
    public synchronized void dropSession(String serviceId) {
        BroadcastService service = services.get(serviceId);
        service.opened = false;
        service.buffering = false;
        event("live_closed", serviceId, 1);
    }

    /** The methods called so far, in order (get_events left out). */
    public synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/ewmsp";
    }

    public void start() throws IOException {
        server = new ServerSocket(Integer.getInteger("msp.server.port", 8080), 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread("MspServer") {
            public void run() {
                try {
                    for (;;) {
                        final Socket socket = server.accept();
                        new Thread("MspServer-connection") {
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    }
                } catch (IOException closed) {
                    // stopped
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // already closed
        }
        server = null;
    }

    /**
     * HTTP/1.1 with persistent connections, as the MSP client keeps its socket: POST /ewmsp
     * carries the JSON-RPC calls, GET /mpd/&lt;service&gt;.mpd the MPDs, GET /files/... the
     * downloaded files.
     */
    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            // Each pass answers one request, and the connection stays open until the client closes
            // it or sends an empty line. A Connection: close header is not honoured here, although
            // under HTTP/1.1 the server closes the connection after replying to such a request.
            for (;;) {
                String request = readLine(in);
                if (request == null || request.isEmpty()) {
                    break;
                }
                String host = "127.0.0.1";
                int length = 0;
                // Only Content-Length sets the body length. A body sent with Transfer-Encoding:
                // chunked, which HTTP/1.1 servers must accept, is taken as empty here, and its
                // chunk lines are then read as the next request.
                for (String line; !(line = readLine(in)).isEmpty();) {
                    int colon = line.indexOf(':');
                    String name = line.substring(0, colon).trim();
                    if (name.equalsIgnoreCase("Content-Length")) {
                        length = Integer.parseInt(line.substring(colon + 1).trim());
                    } else if (name.equalsIgnoreCase("Host")) {
                        host = line.substring(colon + 1).trim();
                    }
                }
                byte[] body = new byte[length];
                for (int n = 0; n < length;) {
                    n += in.read(body, n, length - n);
                }
                String path = request.split(" ")[1];
                String type;
                String reply;
                byte[] file = path.startsWith("/files/") ? downloadedFile(path) : null;
                if (file != null) {
                    type = "application/octet-stream";
                    reply = null;
                } else if (path.startsWith("/mpd/") && path.endsWith(".mpd")) {
                    type = "application/dash+xml";
                    reply = mpd(path.substring("/mpd/".length(), path.length() - ".mpd".length()));
                } else {
                    type = "application/json-rpc";
                    try {
                        // JSON-RPC 2.0 sends a batch as a JSON array and answers it with an array
                        // of replies. Here a batch fails to parse as an object and gets a single
                        // -32700 parse error.
                        reply = answer(new JSONObject(new String(body, StandardCharsets.UTF_8)), host);
                    } catch (JSONException e) {
                        reply = "{\"jsonrpc\":\"2.0\",\"id\":null,\"error\":{\"code\":-32700,\"message\":\"Parse error\"}}";
                    }
                }
                byte[] bytes = file != null ? file : reply.getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(bytes);
                out.flush();
            }
            socket.close();
        } catch (IOException e) {
            // connection closed by the client
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n';) {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static String mpd(String id) {
        return "<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"dynamic\" minBufferTime=\"PT2S\""
                + " profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">\n"
                + " <Period id=\"" + id + "\"><AdaptationSet mimeType=\"video/mp4\">"
                + "<Representation id=\"1\" bandwidth=\"1000000\"/></AdaptationSet></Period>\n</MPD>\n";
    }

    private void event(String name, Object... params) {
        try {
            JSONArray array = new JSONArray();
            for (Object param : params) {
                array.put(param);
            }
            events.add(new JSONObject().put("name", name).put("params", array));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String answer(JSONObject call, String host) throws JSONException {
        // A call without a method makes getString throw, so it is answered with -32700 Parse error
        // instead of the -32600 Invalid Request that JSON-RPC 2.0 gives it.
        String method = call.getString("method");
        JSONArray params = call.optJSONArray("params");
        if (!method.equals("get_events")) {
            calls.add(method);
        }
        // In JSON-RPC 2.0 a call with no id member is a notification and must get no reply. Here
        // it makes get throw, so it gets a -32700 parse error reply, after its method has already
        // been recorded in calls. An explicit null id is echoed as null.
        JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", call.get("id"));
        Object result = JSONObject.NULL;
        BroadcastService service = params != null && params.length() > 0 ? services.get(params.optString(0)) : null;
        if (method.equals("get_version")) {
            result = PROTOCOL_VERSION;
        } else if (method.equals("register_user")) {
            String user = params.optString(0);
            String device = params.optString(1);
            event("registration_started", user, device);
            event(refuseRegistration ? "registration_not_allowed" : "registration_success", user, device);
        } else if (method.equals("get_events")) {
            result = new JSONArray(events);
            events.clear();
        } else if (method.equals("start")) {
            event("signal_coverage", coverage);
            if (sai.length > 0) {
                event("sai_update", toArray(sai));
            }
        } else if (method.equals("acquisition_load")) {
            event("bootstrap_started");
            event("bootstrap_success");
        } else if (method.equals("acquisition_start")) {
            event("acquisition_started");
            event("acquisition_progress", 100);
            event("acquisition_ended");
        } else if (method.equals("get_services")) {
            result = servicesJson(host);
        } else if (method.startsWith("live_") || method.startsWith("download_")) {
            if (service == null || (method.startsWith("live_") != service.live)) {
                return reply.put("error", new JSONObject().put("code", ERROR_SERVICE).put("message", "Unknown service")).toString();
            }
            String error = session(method, service, params.optString(1, null), host);
            if (error != null) {
                return reply.put("error", new JSONObject().put("code", ERROR_SERVICE).put("message", error)).toString();
            }
        } else if (method.equals("get_downloaded_files")) {
            result = downloadedJson(params.isNull(0) ? null : params.optString(0), host);
        } else if (!method.equals("stop") && !method.equals("unregister_service_classes")) {
            return reply.put("error", new JSONObject().put("code", -32601).put("message", "Method not found")).toString();
        }
        return reply.put("result", result).toString();
    }

    private static Object[] toArray(int[] values) {
        Object[] array = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            array[i] = values[i];
        }
        return array;
    }

    /** Live sessions and downloads; returns an error message or null. */
    private String session(String method, BroadcastService service, String file, String host) {
        String id = service.id;
        if (method.equals("live_open")) {
            service.opened = true;
            event("live_opened", id);
        } else if (method.equals("live_buffer_start")) {
            if (!service.opened) {
                return "Service not opened";
            }
            service.buffering = true;
            event("live_mpd_ready", id, "http://" + host + "/mpd/" + id + ".mpd");
        } else if (method.equals("live_buffer_stop")) {
            service.buffering = false;
        } else if (method.equals("live_close")) {
            if (service.opened) {
                service.opened = false;
                service.buffering = false;
                event("live_closed", id, 2);
            }
        } else if (method.equals("download_start")) {
            if (!service.files.contains(file)) {
                return "Unknown file";
            }
            event("file_download_started", id, file);
            int size = bytes(file).length;
            event("file_download_progress", id, file, size / 2, size);
            event("file_download_progress", id, file, size, size);
            event("file_download_completed", id, file);
            if (!downloaded.containsKey(id)) {
                downloaded.put(id, new HashSet<String>());
            }
            downloaded.get(id).add(file);
        } else if (method.equals("download_suspend")) {
            event("file_download_stopped", id, file, 2);
        } else if (method.equals("download_cancel")) {
            if (downloaded.containsKey(id)) {
                downloaded.get(id).remove(file);
            }
            event("file_download_cancelled", id, file);
        }
        return null;
    }

    private JSONArray servicesJson(String host) throws JSONException {
        JSONArray array = new JSONArray();
        long now = System.currentTimeMillis();
        for (BroadcastService service : services.values()) {
            JSONObject json = new JSONObject().put("id", service.id).put("service_class", service.serviceClass)
                    .put("names", new JSONObject().put("en", service.name));
            JSONArray schedules = new JSONArray();
            JSONArray times = new JSONArray().put(new JSONArray().put(now - 3600000L).put(now + 3600000L));
            if (service.live) {
                json.put("mpd_uri", "http://" + host + "/mpd/" + service.id + ".mpd");
                schedules.put(new JSONObject().put("type", "session").put("times", times));
            } else {
                for (String file : service.files) {
                    schedules.put(new JSONObject().put("type", "file").put("file_uri", file).put("times", times));
                }
            }
            array.put(json.put("schedules", schedules));
        }
        return array;
    }

    /** Where a downloaded file is served: /files/&lt;service's place in the list&gt;/&lt;file name&gt;. */
    private String filePath(String serviceId, String file) {
        return "/files/" + new ArrayList<String>(services.keySet()).indexOf(serviceId) + file.substring(file.lastIndexOf('/'));
    }

    /** The bytes of the downloaded file served at that path, or null. */
    private synchronized byte[] downloadedFile(String path) {
        for (Map.Entry<String, Set<String>> entry : downloaded.entrySet()) {
            for (String file : entry.getValue()) {
                if (filePath(entry.getKey(), file).equals(path)) {
                    return bytes(file);
                }
            }
        }
        return null;
    }

    private JSONArray downloadedJson(String serviceId, String host) throws JSONException {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, Set<String>> entry : downloaded.entrySet()) {
            if (serviceId != null && !serviceId.equals(entry.getKey())) {
                continue;
            }
            BroadcastService service = services.get(entry.getKey());
            JSONArray files = new JSONArray();
            for (String file : entry.getValue()) {
                files.put(new JSONObject().put("uri", file).put("url", "http://" + host + filePath(service.id, file))
                        .put("size", bytes(file).length).put("cache_control_directive", 0));
            }
            array.put(new JSONObject().put("id", service.id).put("class", service.serviceClass)
                    .put("names", new JSONObject().put("en", service.name)).put("files", files));
        }
        return array;
    }
}
